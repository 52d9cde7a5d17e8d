/*
 * Robolectric tests for several separate screens and widgets: the four-bar trip feedback form and
 * its upload, the advert pager with its page dots and animated pictures, the order-history row
 * adapter, a feedback RecyclerView adapter and the tab cursor helper. Each test builds its
 * activity or views directly. It drives them with clicks, main-looper idling or Robolectric's
 * clock, then checks visible text, toasts and log lines. Both feedback tests depend on the static
 * click time kept in UIUtils, so the one that moves the clock resets that field before it returns.
 */
package com.hysoft.jnzhengyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import main.smart.activity.LinearAdapter;
import main.smart.activity.Suggest2Activity;
import main.smart.advert.AdvertImageBase;
import main.smart.advert.AdvertPagerAdapter;
import main.smart.advert.AdvertViewPager;
import main.smart.chongzhi.adapter.Orderadapter;
import main.smart.chongzhi.bean.OrderListBean;
import main.smart.common.util.MD5;
import main.smart.common.util.UIUtils;
import main.smart.common.view.PageIndicator;
import main.wheel.widget.adapters.CursorPostUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppRunner.class)
public class MiscPartsTest {

    /**
     * Returns the text of the view with this id under root. That view must be a TextView, and an
     * id that isn't found fails with a NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the bar's child at index stars - 1, so stars counts from 1. A value of 0, or one
     * above the bar's child count, gives a null child and a NullPointerException.
     */
    private static void rate(Activity a, int barId, int stars) {
        ((ViewGroup) a.findViewById(barId)).getChildAt(stars - 1).performClick();
    }

    /**
     * The submit button names the first unrated bar in a toast, checking bars 1 to 4 in turn, and
     * then asks for advice text. Only when all four bars and the text are set does it upload and
     * close the screen.
     */
    @Test
    public void feedbackNamesWhatIsMissingThenLogsOnceAndCloses() {
        Suggest2Activity a = Robolectric.buildActivity(Suggest2Activity.class).setup().get();
        assertEquals("员工姓名：李华", text(a.getWindow().getDecorView(), R.id.employee_name));
        View submit = a.findViewById(R.id.btn_suggest2);
        // With no bar rated, the first item the toast asks for is bar 1's.
        submit.performClick();
        assertEquals("请对驾驶员进行评价！", ShadowToast.getTextOfLatestToast());
        rate(a, R.id.simpleRatingBar1, 5);
        rate(a, R.id.simpleRatingBar2, 3);
        rate(a, R.id.simpleRatingBar3, 1);
        submit.performClick();
        assertEquals("请对文明用语进行评价！", ShadowToast.getTextOfLatestToast());
        rate(a, R.id.simpleRatingBar4, 4);
        submit.performClick();
        assertEquals("请留下你的宝贵意见和建议！", ShadowToast.getTextOfLatestToast());
        // The advice text is still empty, so the form stays open.
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.provide_advice)).setText("车很干净");
        // Two clicks in a row. The log count below expects a single upload from them.
        submit.performClick();
        submit.performClick();
        assertTrue(a.isFinishing());
        // The logged upload carries an MD5 of this query. It shows 5 and 4 stars both mapping to
        // 非常满意 (very satisfied), 3 stars to 满意 (satisfied) and 1 star to 不满意 (dissatisfied),
        // followed by the advice text.
        String code = MD5.md5("evaluate1=非常满意&evaluate2=满意&evaluate3=不满意&evaluate4=非常满意&advice=车很干净");
        assertEquals(1, ShadowLog.getLogs().stream()
                .filter(l -> l.msg.startsWith("上传乘车建议") && l.msg.contains(code)).count());
    }

    /**
     * Three pages each hold a two-frame animation. Only the current page's animation runs, its dot
     * uses the "on" drawable and the others use "off", and a screen-off broadcast stops the
     * animation that is running.
     */
    @Test
    public void advertPagerMarksTurnsAndPausesPages() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric's window session leaves the window hidden: show it as the window manager does
        a.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        a.setContentView(new AdvertViewPager(a)); // taken off the window before it gets an adapter
        AdvertViewPager pager = new AdvertViewPager(a);
        // This second pager stays in the window and is the one checked below.
        a.setContentView(pager);
        List<AdvertImageBase> pages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            AnimationDrawable gif = new AnimationDrawable();
            gif.addFrame(new ColorDrawable(Color.RED), 100);
            gif.addFrame(new ColorDrawable(Color.BLUE), 100);
            AdvertImageBase page = new AdvertImageBase(a);
            page.setImageDrawable(gif);
            pages.add(page);
        }
        pager.setAdapter(new AdvertPagerAdapter(pages));
        pager.setCurrentPage(1);
        // The page change reaches the views through main-looper messages, so the queue is drained
        // before any check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentPage());
        // The indicator is looked up through the activity, so the pager must have placed it in the
        // window's view tree.
        PageIndicator dots = a.findViewById(R.id.advert_page_indicator);
        assertEquals(3, dots.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 1 ? R.drawable.page_indicator_on : R.drawable.page_indicator_off,
                    shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        assertTrue(((AnimationDrawable) pages.get(1).getDrawable()).isRunning());
        assertFalse(((AnimationDrawable) pages.get(0).getDrawable()).isRunning());
        // No idle is needed here: moving from page 1 to page 2 stops one animation and starts the
        // other straight away.
        pager.setCurrentPage(2);
        assertFalse(((AnimationDrawable) pages.get(1).getDrawable()).isRunning());
        assertTrue(((AnimationDrawable) pages.get(2).getDrawable()).isRunning());
        a.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The screen-off receiver runs on the main looper, so the queue is drained before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((AnimationDrawable) pages.get(2).getDrawable()).isRunning());
    }

    /**
     * A fixed 360dp-wide mdpi screen makes one dp equal one pixel, so the cursor sizes below can
     * be worked out by hand.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void orderRowsFeedbackRowsAndTabCursor() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        OrderListBean paid = new OrderListBean();
        paid.setRemark1("公交卡充值");
        paid.setOrderId("20240101001");
        paid.setOrderDate("2024-01-01 08:00");
        paid.setPayment(50);
        paid.setStatus("5");
        OrderListBean odd = new OrderListBean();
        // This order has only status 1 set, and the adapter must still fill a row for it, showing
        // 未知状态 (unknown status).
        odd.setStatus("1");
        Orderadapter orders = new Orderadapter(a, Arrays.asList(paid, odd));
        View row = orders.getView(0, null, null);
        assertEquals("公交卡充值", text(row, R.id.xudesc_titleww2));
        assertEquals("20240101001", text(row, R.id.xudesc_wages2));
        assertEquals("2024-01-01 08:00", text(row, R.id.xudesc_time2));
        assertEquals("50元", text(row, R.id.xudesc_outtime2));
        assertEquals("补登成功，交易完成", text(row, R.id.Statu_time2));
        // The row built for position 0 is passed back as convertView, and its status text must be
        // replaced.
        assertEquals("未知状态", text(orders.getView(1, row, null), R.id.Statu_time2));

        LinearLayout box = new LinearLayout(a);
        box.setOrientation(LinearLayout.VERTICAL);
        ImageView cursor = new ImageView(a);
        cursor.setScaleType(ImageView.ScaleType.MATRIX);
        cursor.setImageResource(R.drawable.register_login_indicator);
        box.addView(cursor, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The four-argument constructor is looked up and made accessible through reflection before
        // it is called.
        Constructor<LinearAdapter> make = LinearAdapter.class.getDeclaredConstructor(
                Context.class, Activity.class, ArrayList.class, ArrayList.class);
        make.setAccessible(true);
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        // Both lists passed in are empty, yet five rows are expected below, so the rows come from
        // the adapter itself.
        list.setAdapter(make.newInstance(a, a, new ArrayList<String>(), new ArrayList<String>()));
        box.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        a.setContentView(box);
        // The RecyclerView lays out and binds its rows on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, list.getChildCount());
        assertEquals("车开的很稳,老司机了！", text(list.getChildAt(4), R.id.feedbook));
        assertEquals("17:30", text(list.getChildAt(4), R.id.time));

        // Three tabs across 360 px make each tab 120 px wide. With a 24 px cursor bitmap, offset =
        // (120 - 24) / 2 = 48, which centres the cursor in one tab.
        Map<String, Integer> pos = new CursorPostUtil(a, 3, cursor, 0).initCursorPos();
        assertEquals(24, (int) pos.get("bmpw"));
        assertEquals((360 / 3 - 24) / 2, (int) pos.get("offset"));
        float[] m = new float[9];
        cursor.getImageMatrix().getValues(m);
        // The cursor's image matrix is expected to shift x by 48 × 3 + 24 = 168 px.
        assertEquals(48 * 3 + 24, m[Matrix.MTRANS_X], 0.01);
    }

    /**
     * Two stars on every bar maps to the middle label, and each empty bar is still named in turn.
     * A second send is accepted only once a full 1000 ms have passed since the last accepted send.
     */
    @Test
    public void middleRatingsAreAskedForAndASecondSendWaitsAFullSecond() {
        Suggest2Activity a = Robolectric.buildActivity(Suggest2Activity.class).setup().get();
        View submit = a.findViewById(R.id.btn_suggest2);
        rate(a, R.id.simpleRatingBar1, 2);
        submit.performClick();
        assertEquals("请对车辆卫生进行评价！", ShadowToast.getTextOfLatestToast());
        rate(a, R.id.simpleRatingBar2, 2);
        submit.performClick();
        assertEquals("请对服务设施进行评价！", ShadowToast.getTextOfLatestToast());
        rate(a, R.id.simpleRatingBar3, 2);
        rate(a, R.id.simpleRatingBar4, 2);
        ((EditText) a.findViewById(R.id.provide_advice)).setText("好");
        // Every bar at 2 stars gives 满意 in all four fields.
        String code = MD5.md5("evaluate1=满意&evaluate2=满意&evaluate3=满意&evaluate4=满意&advice=好");
        try {
            ShadowSystemClock.advanceBy(Duration.ofHours(1)); // past any send of an earlier test
            submit.performClick();
            // This click comes 999 ms after the accepted send, so it is refused.
            ShadowSystemClock.advanceBy(Duration.ofMillis(999));
            submit.performClick();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1)); // a refused send does not restart the second
            submit.performClick();
            // The first and third clicks upload; the refused second click does not.
            assertEquals(2, ShadowLog.getLogs().stream()
                    .filter(l -> l.msg.startsWith("上传乘车建议") && l.msg.contains(code)).count());
        } finally {
            ReflectionHelpers.setStaticField(UIUtils.class, "lastClickTime", -1000L); // as at start-up
        }
    }
}
