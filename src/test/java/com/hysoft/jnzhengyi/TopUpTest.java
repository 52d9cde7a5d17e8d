/*
 * Drives the recharge screens under Robolectric. Each test stores its own phone number as the
 * "uname" preference and opens a screen either by tapping the home menu grid (tap) or by building
 * the activity directly (cardTopUp). It then waits with AppRunner.await for asynchronous loads
 * before checking toasts, tab colours, adapter rows and the orders in RecordRoutes, which tests
 * also seed or empty directly.
 */
package com.hysoft.jnzhengyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;
import java.util.Map;

import main.smart.activity.MenuActivity;
import main.smart.chongzhi.MainActivity;
import main.smart.chongzhi.ui.RecordListActivity;
import main.smart.common.bean.SwitchCity;
import main.smart.common.util.CityManager;
import main.smart.zhifu.OrderActivity;
import main.smart.zhifu.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.RecordRoutes;

@RunWith(AppRunner.class)
public class TopUpTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * commit() writes synchronously, so an activity built right after already sees the number.
     */
    private void bind(String phone) {
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("uname", phone).commit();
    }

    /** Taps a menu entry and returns the screen it starts. */
    private Intent tap(String title) {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Without this, an activity started while the menu sets up would be returned instead of
        // the one the tapped entry starts.
        shadowOf(app).clearNextStartedActivities();
        GridView grid = menu.findViewById(R.id.main_page_grid);
        // Clicks each entry whose title matches, with its index as both position and id; with no
        // match nothing starts and null is returned.
        for (int i = 0; i < MenuActivity.mInterfaceList.size(); i++)
            if (title.equals(MenuActivity.mInterfaceList.get(i).getTitle())) grid.performItemClick(null, i, i);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Searches depth-first, the view itself before its children, and returns the first TextView
     * whose text equals the string, styled text included, or null when no view shows it.
     */
    static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    private MainActivity cardTopUp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // findViewById gives null until a view is in the hierarchy, so the helper waits until both
        // the top-up card field and the query card field exist.
        AppRunner.await(() -> main.findViewById(R.id.et_card_no) != null && main.findViewById(R.id.et_record_card) != null);
        return main;
    }

    private void toast(String text) {
        // An order's toast follows a server reply, so the latest toast is polled until it matches
        // rather than read once.
        AppRunner.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cardTopUpOpensTwoTabs() {
        bind("13900000001");
        Intent i = tap("实体卡充值");
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        ViewPager pager = main.findViewById(R.id.vp_service);
        View tabs = main.findViewById(R.id.tab_service);
        TextView pay = find(tabs, "空中充值"), query = find(tabs, "充值查询");
        // The selected tab is drawn in AppColor; clicking the query label also moves the pager to
        // page 1.
        int on = ContextCompat.getColor(main, R.color.AppColor);
        assertEquals(on, pay.getCurrentTextColor());
        query.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(on, query.getCurrentTextColor());
        // Paging back without a click must move the highlight too, so the colour follows the pager
        // and not only clicks.
        pager.setCurrentItem(0);
        assertEquals(on, pay.getCurrentTextColor());
        assertNotEquals(on, query.getCurrentTextColor());
    }

    @Test
    public void airTopUpLeavesOrderUnpaid() {
        bind("13900000002");
        MainActivity main = cardTopUp();
        main.findViewById(R.id.btn_pay).performClick();
        // Read at once: with the card empty the card message comes first, and with a card but no
        // amount the amount message comes next.
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.et_card_no)).setText("31000002");
        main.findViewById(R.id.btn_pay).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        RecyclerView methods = main.findViewById(R.id.rv_pay);
        AppRunner.await(() -> methods.getChildCount() == 2);
        // Choosing the second row checks its radio and unchecks the first; the stored type "ZFB"
        // shows which method that row is.
        methods.getChildAt(1).performClick();
        AppRunner.await(() -> ((RadioButton) methods.getChildAt(1).findViewById(R.id.radioBtn)).isChecked());
        assertFalse(((RadioButton) methods.getChildAt(0).findViewById(R.id.radioBtn)).isChecked());
        ((EditText) main.findViewById(R.id.et_money)).setText("50");
        main.findViewById(R.id.btn_pay).performClick();
        toast("等待付款");
        // The order is stored unpaid: status "0", payment 50 from the typed amount, and type from
        // the chosen row.
        List<RecordRoutes.Order> orders = RecordRoutes.orders("31000002");
        assertEquals(1, orders.size());
        assertEquals("0", orders.get(0).status);
        assertEquals(50, orders.get(0).payment);
        assertEquals("ZFB", orders.get(0).type);
    }

    @Test
    public void queryListsCardOrders() {
        bind("13900000003");
        // Seeded before the screen opens, so the first load lists exactly one row.
        RecordRoutes.addOrder("31000003", "", 20, "WX", "0", RecordRoutes.now(1));
        MainActivity main = cardTopUp();
        ((EditText) main.findViewById(R.id.et_record_card)).setText("31000003");
        main.findViewById(R.id.btn_query).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals("31000003", i.getStringExtra("cardNo"));
        RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class, i).setup().get();
        RecyclerView.Adapter<?> rows = ((RecyclerView) list.findViewById(R.id.rv_order)).getAdapter();
        AppRunner.await(() -> rows.getItemCount() == 1);
        RecordRoutes.addOrder("31000003", "", 30, "WX", "0", RecordRoutes.now(0));
        list.onRefresh();
        AppRunner.await(() -> rows.getItemCount() == 2);
        // A card with no orders still gives one adapter item, BaseQuickAdapter's empty view, which
        // only its view type tells apart.
        i.putExtra("cardNo", "31000099");
        RecordListActivity none = Robolectric.buildActivity(RecordListActivity.class, i).setup().get();
        RecyclerView.Adapter<?> empty = ((RecyclerView) none.findViewById(R.id.rv_order)).getAdapter();
        AppRunner.await(() -> empty.getItemCount() == 1 && empty.getItemViewType(0) == BaseQuickAdapter.EMPTY_VIEW);
    }

    @Test
    public void cloudTopUpListedInRecords() throws Exception {
        bind("13900000004");
        SwitchCity city = new SwitchCity();
        // City 272000 is selected and LoadInterface(true) is run before the menu is built; the tap
        // below needs "云公交卡充值" among the menu titles.
        city.setCityCode(272000);
        CityManager.getInstance().setSelectedCity(city);
        CityManager.getInstance().LoadInterface(true);
        Intent i = tap("云公交卡充值");
        assertEquals(RechargeActivity.class.getName(), i.getComponent().getClassName());
        Activity top = Robolectric.buildActivity(RechargeActivity.class, i).setup().get();
        ((EditText) top.findViewById(R.id.et_money)).setText("30");
        top.findViewById(R.id.btn_pay).performClick();
        toast("等待付款");
        OrderActivity records = Robolectric.buildActivity(OrderActivity.class).setup().get();
        ListView lv = records.findViewById(R.id.chongzhi_lv);
        AppRunner.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        Map<?, ?> row = (Map<?, ?>) lv.getAdapter().getItem(0);
        // Rows are maps of strings: payment "30" as typed and status "0", which the row view shows
        // as "等待付款".
        assertEquals("30", row.get("payment"));
        assertEquals("0", row.get("status"));
        assertTrue(find(lv.getAdapter().getView(0, null, lv), "等待付款") != null);
    }

    @Test
    public void refusedOrdersAndEmptyLists() {
        bind("13900000005");
        MainActivity main = cardTopUp();
        // With both card fields empty, querying is refused with the card message.
        main.findViewById(R.id.btn_query).performClick();
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.et_card_no)).setText("31000005");
        ((EditText) main.findViewById(R.id.et_money)).setText("0");
        // Amount 0 with a card number ends in the failure toast and no stored order.
        main.findViewById(R.id.btn_pay).performClick();
        toast("下单失败");
        assertTrue(RecordRoutes.orders("31000005").isEmpty());
        // Kept so the same object can be removed from ORDERS below.
        RecordRoutes.Order o = RecordRoutes.addOrder("31000006", "", 20, "WX", "0", RecordRoutes.now(0));
        // rows shown before go when a refresh finds no orders
        Intent i = new Intent(app, RecordListActivity.class).putExtra("cardNo", "31000006");
        RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class, i).setup().get();
        RecyclerView.Adapter<?> rows = ((RecyclerView) list.findViewById(R.id.rv_order)).getAdapter();
        AppRunner.await(() -> rows.getItemCount() == 1 && rows.getItemViewType(0) != BaseQuickAdapter.EMPTY_VIEW);
        RecordRoutes.ORDERS.remove(o);
        list.onRefresh();
        // The count stays 1 after the order is removed, so only the view type, now the empty view,
        // shows that the old row went.
        AppRunner.await(() -> rows.getItemCount() == 1 && rows.getItemViewType(0) == BaseQuickAdapter.EMPTY_VIEW);
    }
}
