/*
 * Robolectric tests for the records screen. Its pager holds a top-up page and a rides page, each
 * filled from the routes in RecordRoutes. Each test adds orders or rides under its own phone
 * number, stores that number as the logged-in user and only then opens the activity, so tests
 * don't see each other's rows. The lists load in the background, so every list check first waits
 * for the adapter to reach the expected row count. Refunds and refreshes are then driven through
 * row buttons and checked both on screen and in the order status that RecordRoutes keeps.
 */
package com.hysoft.jnzhengyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;


import java.text.SimpleDateFormat;
import java.util.Date;

import main.smart.zhifu.OrderActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.RecordRoutes;

@RunWith(AppRunner.class)
public class RecordsTest {
    /**
     * Header text colours for the selected page and the unselected one.
     */
    private static final int ON = Color.parseColor("#00BFFF"), OFF = Color.parseColor("#808080");

    /**
     * The phone number is committed to the "user" preferences before the activity is built,
     * because the activity reads it while starting up. An empty string counts as not logged in.
     */
    private OrderActivity open(String phone) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("uname", phone).commit();
        return Robolectric.buildActivity(OrderActivity.class).setup().get();
    }

    /**
     * Waits until the adapter holds exactly this many rows. A list that settles at any other count
     * keeps the test waiting.
     */
    private static ListView list(OrderActivity a, int id, int rows) {
        ListView lv = a.findViewById(id);
        AppRunner.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
        return lv;
    }

    /**
     * Builds a fresh row with no convertView each time, so the text reflects the adapter's current
     * data rather than a reused view.
     */
    private static String text(ListView lv, int row, int id) {
        return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
    }

    /** Taps 退款 on a row and 确认退款 in the dialog. */
    private static void refund(ListView lv, int row) {
        // The positive button is taken from the latest AlertDialog, so the refund confirmation
        // must be the most recent dialog shown.
        lv.getAdapter().getView(row, null, lv).findViewById(R.id.adapter_tuikuan).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * An empty phone number gives the login toast and leaves the pager without an adapter. Once
     * logged in, the top-up header starts selected, and each header click moves the pager and
     * swaps the two colours.
     */
    @Test
    public void headersSwitchPages() {
        OrderActivity none = open("");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(((ViewPager) none.findViewById(R.id.order_vp)).getAdapter());
        OrderActivity a = open("13900000010");
        ViewPager pages = a.findViewById(R.id.order_vp);
        TextView topUps = a.findViewById(R.id.order_tv_chongzhi), rides = a.findViewById(R.id.order_tv_xiaofei);
        assertEquals(ON, topUps.getCurrentTextColor());
        a.findViewById(R.id.layout_xiaofeiLayout).performClick();
        assertEquals(1, pages.getCurrentItem());
        assertEquals(ON, rides.getCurrentTextColor());
        assertEquals(OFF, topUps.getCurrentTextColor());
        a.findViewById(R.id.layout_chongzhi).performClick();
        assertEquals(0, pages.getCurrentItem());
        assertEquals(ON, topUps.getCurrentTextColor());
        assertEquals(OFF, rides.getCurrentTextColor());
    }

    @Test
    public void topUpsRefreshAndRefund() {
        String u = "13900000011";
        RecordRoutes.Order paid = RecordRoutes.addOrder(u, "141", 50, "WX", "2", RecordRoutes.now(1));
        RecordRoutes.addOrder(u, "163", 10, "WX", "14", RecordRoutes.now(2));
        RecordRoutes.addOrder(u, "150", 99, "WX", "2", RecordRoutes.now(3));
        // Of the three orders, only those with codes 141 and 163 are listed, so two rows are
        // expected rather than three.
        ListView lv = list(open(u), R.id.chongzhi_lv, 2);
        assertEquals("50元", text(lv, 0, R.id.adapter_chongzhi_jiaoyijine));
        assertEquals(paid.id, text(lv, 0, R.id.adapter_chongzhi_chongzhidanhao));
        assertEquals(paid.date, text(lv, 0, R.id.adapter_chongzhi_jiaoyishijian));
        assertEquals("支付成功", text(lv, 0, R.id.adapter_chongzhi_jiaoyizhuangtai));
        assertEquals("退款", text(lv, 0, R.id.adapter_tuikuan));
        // The order with status 14 is shown as already refunded.
        assertEquals("已退款", text(lv, 1, R.id.adapter_tuikuan));
        View recycled = lv.getAdapter().getView(1, null, lv); // its button disabled
        // Passing the disabled row back as convertView must enable the button again for the
        // refundable order.
        assertTrue(lv.getAdapter().getView(0, recycled, lv).findViewById(R.id.adapter_tuikuan).isEnabled());
        refund(lv, 0);
        AppRunner.await(() -> "退款申请中,等待审核".equals(text(lv, 0, R.id.adapter_tuikuan)));
        // The refund request reaches RecordRoutes, which sets the order's status to 11.
        assertEquals("11", paid.status);
        // The refund now pending must not turn the other row's label into a refund offer.
        assertNotEquals("退款", text(lv, 1, R.id.adapter_tuikuan));

        RecordRoutes.Order unpaid = RecordRoutes.addOrder("13900000012", "141", 20, "WX", "0", RecordRoutes.now(0));
        ListView lv2 = list(open("13900000012"), R.id.chongzhi_lv, 1);
        assertEquals("等待付款", text(lv2, 0, R.id.adapter_chongzhi_jiaoyizhuangtai));
        View refresh = lv2.getAdapter().getView(0, null, lv2).findViewById(R.id.adapter_refush);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        unpaid.status = "2"; // paid meanwhile
        // Refresh reloads from the server: there is still one row, now shown as paid, and the
        // latest dialog is no longer showing.
        refresh.performClick();
        AppRunner.await(() -> lv2.getAdapter().getCount() == 1 && "支付成功".equals(text(lv2, 0, R.id.adapter_chongzhi_jiaoyizhuangtai)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        RecordRoutes.addOrder("13900000013", "141", 40, "WX", "2", RecordRoutes.now(100));
        ListView lv3 = list(open("13900000013"), R.id.chongzhi_lv, 1);
        // The order from now(100) is expected to fall past the 90-day limit, so the button
        // explains why no refund is offered.
        assertEquals("订单超过90天,无法退款", text(lv3, 0, R.id.adapter_tuikuan));

        RecordRoutes.Order late = RecordRoutes.addOrder("13900000014", "141", 60, "WX", "2", RecordRoutes.now(1));
        ListView lv4 = list(open("13900000014"), R.id.chongzhi_lv, 1);
        late.status = "13"; // a refund got under way elsewhere
        // The row still shows the offer it had when it loaded. The server now refuses the refund,
        // and a failure toast is expected.
        refund(lv4, 0);
        AppRunner.await(() -> "退款失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Rides are listed like top-ups: the ride with code 150 is left out, and fares show the 元
     * suffix. When the rides route fails, a toast reports it.
     */
    @Test
    public void ridesListedAndServerErrorTold() {
        String u = "13900000015";
        String when = RecordRoutes.now(1);
        RecordRoutes.addRide(u, "141", "2", "1路", "鲁H10001", when);
        RecordRoutes.addRide(u, "163", "1", "2路", "鲁H10002", RecordRoutes.now(2));
        RecordRoutes.addRide(u, "150", "3", "3路", "鲁H10003", RecordRoutes.now(3));
        ListView lv = list(open(u), R.id.xiaofei_lv, 2);
        assertEquals("2元", text(lv, 0, R.id.adapter_xiaofei_jiaoyijine));
        assertEquals("1路", text(lv, 0, R.id.adapter_xiaofei_xianlu));
        assertEquals("鲁H10001", text(lv, 0, R.id.adapter_xiaofei_chehao));
        assertEquals(when, text(lv, 0, R.id.adapter_xiaofei_jiaoyishijian));
        assertEquals("1元", text(lv, 1, R.id.adapter_xiaofei_jiaoyijine));
        // Makes the rides route fail on the next load. The finally block clears this static flag
        // so later tests get a working route.
        RecordRoutes.ridesDown = true;
        try {
            open(u);
            AppRunner.await(() -> "请求消费订单失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            RecordRoutes.ridesDown = false;
        }
    }

    /**
     * Detaching and attaching each page fragment rebuilds its views. Each list must then hold one
     * row again, not the earlier rows added a second time.
     */
    @Test
    public void recreatedPagesListEachOrderOnce() {
        String u = "13900000020";
        RecordRoutes.addOrder(u, "141", 50, "WX", "2", RecordRoutes.now(1));
        RecordRoutes.addRide(u, "141", "2", "1路", "鲁H10001", RecordRoutes.now(1));
        OrderActivity a = open(u);
        list(a, R.id.chongzhi_lv, 1);
        list(a, R.id.xiaofei_lv, 1);
        FragmentManager fm = a.getSupportFragmentManager();
        for (Fragment f : fm.getFragments()) { // as a pager does with pages out of reach
            fm.beginTransaction().detach(f).commitNow();
            fm.beginTransaction().attach(f).commitNow();
        }
        list(a, R.id.chongzhi_lv, 1);
        list(a, R.id.xiaofei_lv, 1);
    }

    /**
     * Formats the local time ms milliseconds before now in the pattern used for order dates, so an
     * order can be given an exact age.
     */
    private static String ago(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - ms));
    }

    @Test
    public void refundOfferRules() {
        // day is a long, so 90 * day = 7,776,000,000 is computed without int overflow.
        long day = 86400000L;
        // One hour short of 90 days, the order still offers a refund, and the refund goes through
        // to status 11.
        RecordRoutes.Order edge = RecordRoutes.addOrder("13900000016", "141", 30, "WX", "2", ago(90 * day - 3600000));
        ListView lv = list(open("13900000016"), R.id.chongzhi_lv, 1);
        assertEquals("退款", text(lv, 0, R.id.adapter_tuikuan));
        refund(lv, 0);
        AppRunner.await(() -> "11".equals(edge.status));
        // One minute past 90 days, the refund is no longer offered.
        RecordRoutes.addOrder("13900000017", "141", 30, "WX", "2", ago(90 * day + 60000));
        lv = list(open("13900000017"), R.id.chongzhi_lv, 1);
        assertEquals("订单超过90天,无法退款", text(lv, 0, R.id.adapter_tuikuan));
        // only the newest paid order offers a refund; a cancelled order shows no buttons
        String u = "13900000018";
        RecordRoutes.addOrder(u, "141", 10, "WX", "8", RecordRoutes.now(1));
        RecordRoutes.addOrder(u, "141", 20, "WX", "2", RecordRoutes.now(2));
        RecordRoutes.addOrder(u, "141", 30, "WX", "2", RecordRoutes.now(3));
        ListView lv3 = list(open(u), R.id.chongzhi_lv, 3);
        View cancelled = lv3.getAdapter().getView(0, null, lv3);
        assertEquals("订单取消", text(lv3, 0, R.id.adapter_chongzhi_jiaoyizhuangtai));
        assertEquals(View.GONE, cancelled.findViewById(R.id.adapter_tuikuan).getVisibility());
        assertEquals(View.GONE, cancelled.findViewById(R.id.adapter_refush).getVisibility());
        assertEquals("退款", text(lv3, 1, R.id.adapter_tuikuan));
        // Row 2 is paid too, but as the second paid row it gets no refund button at all.
        assertEquals(View.GONE, lv3.getAdapter().getView(2, null, lv3).findViewById(R.id.adapter_tuikuan).getVisibility());
        // a newer refund under way hides the offer on the paid order below it
        RecordRoutes.addOrder("13900000019", "141", 10, "WX", "12", RecordRoutes.now(1));
        RecordRoutes.addOrder("13900000019", "141", 20, "WX", "2", RecordRoutes.now(2));
        ListView lv4 = list(open("13900000019"), R.id.chongzhi_lv, 2);
        // Status 12 shows the approved-refund label on its own row.
        assertEquals("退款已审核,等待退款", text(lv4, 0, R.id.adapter_tuikuan));
        assertEquals(View.GONE, lv4.getAdapter().getView(1, null, lv4).findViewById(R.id.adapter_tuikuan).getVisibility());
    }
}
