/*
 * Robolectric tests of the annual review screens against stub routes. They cover the card list
 * with its add-card dialog, and the card detail screen that stops and restarts a card and opens
 * face capture. They also cover the review history, filtered by year and card number. Each test
 * first stores a phone as uname, the account the screens load cards for. FaceRoutes and
 * ReviewRoutes hold the server data, and FaceRoutes.Card records the state changes and operations
 * the app sends.
 */
package com.hysoft.jnzhengyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;


import main.smart.activity.YearCheckCardActivity;
import main.smart.activity.YearCheckListActivity;
import main.smart.zhifu.face.kt.FaceOpenCVActivity;
import main.smart.zhifu.verify.EditCouponCardActivity;
import stubserver.FaceRoutes;
import stubserver.ReviewRoutes;

@RunWith(AppRunner.class)
public class AnnualReviewTest {
    /**
     * commit is synchronous, so the phone is stored before the activity under test reads it.
     */
    private static void login(String phone) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("uname", phone).commit();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void fill(AlertDialog d, int id, String s) {
        ((EditText) d.findViewById(id)).setText(s);
    }

    @Test
    public void yearCheckListsCardsAndAddsOneThroughTheFaceScreen() {
        login("13900000001");
        // Two cards of kinds 2 and 8 are bound, and the list's first row reads name then number,
        // as "老年卡 E1001".
        FaceRoutes.Card first = FaceRoutes.bind("13900000001", "E1001", "2", "老年卡", "0001", "2026-12-31");
        FaceRoutes.Card second = FaceRoutes.bind("13900000001", "E1003", "8", "残疾人卡", "0004", "2027-03-31");
        YearCheckCardActivity a = Robolectric.buildActivity(YearCheckCardActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lv_card);
        AppRunner.await(() -> list.getAdapter().getCount() == 2);
        assertTrue(list.getAdapter().getItem(0).toString().contains("老年卡 E1001"));

        a.findViewById(R.id.btn_add_card).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        fill(d, R.id.et_card_name, "张三");
        fill(d, R.id.et_card_no, "E1002");
        fill(d, R.id.et_identity, "370101195001011234");
        // The phone field is still empty on this press, so the dialog refuses with 请填写完整信息 and
        // starts nothing.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        fill(d, R.id.et_phone, "13900000001");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With all four fields filled, the face screen starts with type addentity and the typed
        // card number and identity.
        Intent face = shadowOf(a).getNextStartedActivity();
        assertEquals(FaceOpenCVActivity.class.getName(), face.getComponent().getClassName());
        assertEquals("addentity", face.getStringExtra("type"));
        assertEquals("E1002", face.getStringExtra("cardno"));
        assertEquals("370101195001011234", face.getStringExtra("identity"));

        // Row 1 is the second bound card, E1003, which EditCouponCardActivity then loads.
        list.performItemClick(null, 1, 1);
        Intent row = shadowOf(a).getNextStartedActivity();
        assertEquals(EditCouponCardActivity.class.getName(), row.getComponent().getClassName());
        EditCouponCardActivity e = Robolectric.buildActivity(EditCouponCardActivity.class, row).setup().get();
        AppRunner.await(() -> "E1003".equals(text(e, R.id.tv_cardno)));
        assertEquals("残疾人卡", text(e, R.id.tv_cardname));
        e.findViewById(R.id.stop_use).performClick();
        AppRunner.await(() -> "启用".contentEquals(((Button) e.findViewById(R.id.stop_use)).getText()));
        assertEquals("E1003", text(e, R.id.tv_cardno));
        // Stopping E1003 set its use state to "0", while E1001 keeps "1".
        assertEquals(Arrays.asList("0", "1"), Arrays.asList(second.syzt, first.syzt));
        a.findViewById(R.id.btn_check_list).performClick();
        assertEquals(YearCheckListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void couponCardStopsStartsAndOpensTheFaceScreen() {
        login("13900000005");
        // This card is kind 45, and its fresh server states show as 正常使用, 审核中 and 待上传.
        FaceRoutes.Card card = FaceRoutes.bind("13900000005", "E2001", "45", "优惠卡", "0002", "2026-06-30");
        // With no intent extras, the screen finds the account's card on its own.
        EditCouponCardActivity a = Robolectric.buildActivity(EditCouponCardActivity.class).setup().get();
        Button stop = a.findViewById(R.id.stop_use);
        AppRunner.await(() -> "E2001".equals(text(a, R.id.tv_cardno)));
        assertEquals("优惠卡", text(a, R.id.tv_cardname));
        assertEquals("2026-06-30", text(a, R.id.tv_indate));
        assertEquals("正常使用", text(a, R.id.tv_syzt));
        assertEquals("审核中", text(a, R.id.tv_shzt));
        assertEquals("待上传", text(a, R.id.tv_zpzt));

        stop.performClick();
        AppRunner.await(() -> "启用".contentEquals(stop.getText()));
        assertEquals("已停用", text(a, R.id.tv_syzt));
        stop.performClick();
        AppRunner.await(() -> "停用".contentEquals(stop.getText()));
        // For kind 45, a stop is sent as operation 2 and a restart as 6, whereas the kind 2 card
        // below uses 5 and 7.
        assertEquals(Arrays.asList("2", "6"), card.ops);

        a.findViewById(R.id.edit_face).performClick();
        Intent face = shadowOf(a).getNextStartedActivity();
        assertEquals("edityun", face.getStringExtra("type"));
        assertEquals("E2001", face.getStringExtra("cardno"));

        login("13900000006"); // no card: the failure is told and both buttons wait for a card
        EditCouponCardActivity none = Robolectric.buildActivity(EditCouponCardActivity.class).setup().get();
        AppRunner.await(() -> "获取信息失败！".equals(ShadowToast.getTextOfLatestToast()));
        none.findViewById(R.id.edit_face).performClick();
        none.findViewById(R.id.stop_use).performClick();
        // With no card loaded, neither button finishes the screen or starts another.
        assertFalse(none.isFinishing());
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void reviewListFollowsYearCardNumberAndRefresh() {
        String phone = "13900000003";
        login(phone);
        // The dates are built from the current year, so the first load shows only this year's two
        // records.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        ReviewRoutes.add(phone, "E3001", "老年卡", year + "-03-01", "已通过");
        ReviewRoutes.add(phone, "E3002", "优惠卡", year + "-04-01", "审核中");
        ReviewRoutes.add(phone, "E3001", "老年卡", (year - 1) + "-03-01", "已通过");
        YearCheckListActivity a = Robolectric.buildActivity(YearCheckListActivity.class).setup().get();
        RecyclerView.Adapter<?> rows = ((RecyclerView) a.findViewById(R.id.rv_order)).getAdapter();
        // Last year's E3001 record is left out of the first load.
        AppRunner.await(() -> rows.getItemCount() == 2);

        ((EditText) a.findViewById(R.id.tv_cardno)).setText("E3002");
        // The card number narrows this year to E3002's single record.
        a.findViewById(R.id.btn_search).performClick();
        AppRunner.await(() -> rows.getItemCount() == 1);

        ((EditText) a.findViewById(R.id.tv_cardno)).setText("");
        Calendar c = Calendar.getInstance();
        c.set(year - 2, Calendar.JUNE, 1);
        // onDateSet is called directly, and the label shows only the year.
        a.onDateSet(null, c.getTimeInMillis());
        assertEquals(String.valueOf(year - 2), text(a, R.id.tv_time));
        a.findViewById(R.id.btn_search).performClick();
        // Two years back has no records.
        AppRunner.await(() -> rows.getItemCount() == 0);

        c.set(Calendar.YEAR, year - 1);
        a.onDateSet(null, c.getTimeInMillis());
        a.findViewById(R.id.btn_search).performClick();
        AppRunner.await(() -> rows.getItemCount() == 1);
        // A record added after the search appears only once onRefresh reloads the same filter, so
        // last year then has two.
        ReviewRoutes.add(phone, "E3002", "优惠卡", (year - 1) + "-05-01", "已通过");
        a.onRefresh();
        AppRunner.await(() -> rows.getItemCount() == 2);
    }

    @Test
    public void otherCardKindUses5And7AndKeepsItsStateWhenRefused() {
        String phone = "13900000301";
        login(phone);
        FaceRoutes.Card card = FaceRoutes.bind(phone, "E4001", "2", "老年卡", "0003", "2027-01-31");
        // shzt 2 and requestZT -2 show as 未通过 and 已退回.
        card.shzt = "2";
        card.requestZT = "-2";
        EditCouponCardActivity a = Robolectric.buildActivity(EditCouponCardActivity.class).setup().get();
        Button stop = a.findViewById(R.id.stop_use);
        View face = a.findViewById(R.id.edit_face);
        AppRunner.await(() -> "E4001".equals(text(a, R.id.tv_cardno)));
        assertEquals("未通过", text(a, R.id.tv_shzt));
        assertEquals("已退回", text(a, R.id.tv_zpzt));

        card.owner = "13900000399"; // moved to another account: refused, the screen keeps its state
        stop.performClick();
        AppRunner.await(() -> "该卡不属于此账户".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("停用", stop.getText().toString());
        assertEquals("正常使用", text(a, R.id.tv_syzt));
        // The refused request records no operation.
        assertTrue(card.ops.isEmpty());

        card.owner = phone;
        stop.performClick();
        AppRunner.await(() -> "启用".contentEquals(stop.getText()));
        // While the card is stopped, the face button is hidden, and it returns once the card is
        // started.
        assertEquals(View.GONE, face.getVisibility());
        stop.performClick();
        AppRunner.await(() -> "停用".contentEquals(stop.getText()));
        assertEquals(View.VISIBLE, face.getVisibility());
        // Kind 2 sends 5 to stop and 7 to start, where the kind 45 card sent 2 and 6.
        assertEquals(Arrays.asList("5", "7"), card.ops);
        face.performClick();
        // This card opens the face screen as editentity, where the kind 45 card opened it as
        // edityun.
        assertEquals("editentity", shadowOf(a).getNextStartedActivity().getStringExtra("type"));
    }
}
