/*
 * Robolectric tests for the start-up screen and the main menu, run against the routes in
 * CityRoutes. The first test goes through the privacy dialog and the real start-up. The others
 * call startUp, which loads the same city, menu, notice date and advert pictures directly, and
 * then build MenuActivity. Menu entries are found by title in the grid adapter and clicked with
 * performItemClick, and the activity each click starts is read back from the shadow. Tests that
 * change CityRoutes' static menu list or version undo the change in a finally block, because the
 * other tests expect the default menu and version "14_0".
 */
package com.hysoft.jnzhengyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import main.smart.activity.AgreementActivity;
import main.smart.activity.InitActivity;
import main.smart.activity.MenuActivity;
import main.smart.activity.SettingActivity;
import main.smart.activity.ShengmingActivity;
import main.smart.activity.TreatyActivity;
import main.smart.activity.YinfsiActivity;
import main.smart.activity.YonghuActivity;
import main.smart.bus.activity.HelpNoticeActivity;
import main.smart.bus.activity.HelpWebActivity;
import main.smart.bus.bean.InterfaceBean;
import main.smart.bus.view.SlideShowView;
import main.smart.common.bean.SwitchCity;
import main.smart.common.util.CityManager;
import main.smart.common.util.ConstData;
import main.smart.common.util.PreferencesHelper;
import main.smart.common.view.SPUtil;
import main.smart.zhifu.ORcodeNewActivity;
import main.smart.zhifu.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.CityRoutes;

@RunWith(AppRunner.class)
public class StartMenuTest {
    /**
     * Toast text expected when a card-related entry is opened before an account is bound.
     */
    private static final String BIND_FIRST = "请先点击“云公交卡”绑定账户信息";

    /**
     * Refusing the privacy dialog closes the app. Accepting it, after both linked pages have been
     * opened, runs start-up and opens the menu, and a later launch skips the dialog.
     */
    @Test
    public void firstLaunchAsksPrivacyThenStartsUpAndOpensMenu() throws Exception {
        InitActivity refused = Robolectric.buildActivity(InitActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Advances the main looper three seconds so any delayed close has time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(refused.isFinishing());

        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        TextView tips = privacy.findViewById(R.id.tv_privacy_tips);
        Spanned text = (Spanned) tips.getText();
        assertTrue(text.toString().contains("《用户协议》") && text.toString().contains("《隐私政策》"));
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Sorting the links by their start in the text makes index 0 the first link and index 1
        // the second, matching the order of pages.
        Arrays.sort(links, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        String[] pages = {"/xy/yhxy.html", "/xy/yszc.html"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(tips);
            // Each link click must start a TreatyActivity, taken from the shadow's queue of
            // started intents.
            Intent treaty = shadowOf(init).getNextStartedActivity();
            assertEquals(TreatyActivity.class.getName(), treaty.getComponent().getClassName());
            TreatyActivity page = Robolectric.buildActivity(TreatyActivity.class, treaty).setup().get();
            String url = shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl();
            // startsWith lets the loaded URL carry anything after the page path.
            assertTrue(url, url.startsWith(ConstData.PAGEURL + pages[i]));
        }

        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        // Start-up works in the background. next is a one-element array so the lambda can store
        // the intent it finds.
        AppRunner.await(() -> (next[0] = shadowOf(init).getNextStartedActivity()) != null);
        assertEquals(MenuActivity.class.getName(), next[0].getComponent().getClassName());
        // Accepting stores the privacy flag. Start-up then fills the static state the menu needs:
        // the city, the query URL, the menu entries, the main-page adverts and the notice flag.
        assertTrue((Boolean) SPUtil.get(init, "sp_privacy", false));
        assertEquals(272000, CityManager.getInstance().getSelectCityCode());
        assertEquals("http://" + ConstData.HOST + ":7006/sdhyschedule/PhoneQueryAction", ConstData.URL);
        assertFalse(CityManager.getInstance().getInterface().isEmpty());
        assertNotNull(ConstData.adPageMap.get("mainPage"));
        assertTrue(ConstData.bUpdateNotice);

        ShadowAlertDialog.reset(); // launched again in the same process
        InitActivity again = Robolectric.buildActivity(InitActivity.class).setup().get();
        // With the privacy flag stored, no dialog is expected.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AppRunner.await(() -> (next[0] = shadowOf(again).getNextStartedActivity()) != null);
        assertEquals(MenuActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /**
     * Twelve entries are expected: the default ones plus the 声明 entry added here. Version "99_1"
     * is newer and carries the flag, so an update dialog that can't be cancelled appears, and the
     * back key asks for exit confirmation.
     */
    @Test
    public void menuShowsEntriesAdsVersionAndAsksOnBack() throws Exception {
        CityRoutes.MENU.add(new String[]{"声明", "icon_bikefavor.png", "0", ""});
        CityRoutes.version = "99_1";
        try {
            startUp();
            MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
            GridView grid = menu.findViewById(R.id.main_page_grid);
            // Entry 8's picture arrives in the background. Waiting for it lets the pictures load
            // before every entry is checked.
            AppRunner.await(() -> item(grid, 8).getBmp() != null);
            assertEquals(Arrays.asList("实时公交", "公告", "云公交卡", "实体卡充值", "年审", "交易记录",
                    "云公交卡充值", "人脸录入", "出行服务", "帮助", "调查问卷", "声明"), titles(grid));
            for (int i = 0; i < grid.getAdapter().getCount(); i++)
                assertTrue(item(grid, i).getDrawable() != 0 || item(grid, i).getBmp() != null);

            ViewPager ads = (ViewPager) ((ViewGroup) menu.findViewById(R.id.main_slideshowView)).getChildAt(0);
            assertEquals(ConstData.adPageMap.get("mainPage").getList().size(), ads.getAdapter().getCount());
            assertEquals("版本: v1.4", ((TextView) menu.findViewById(R.id.tv_varsion)).getText().toString());

            AppRunner.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("软件版本更新", shadowOf(update).getTitle().toString());
            assertFalse(shadowOf(update).isCancelable());

            // onKeyDown is called directly with a back-key down event.
            menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals("确认退出?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            // Removes the last menu entry, which is the one added above, and restores the default
            // version.
            CityRoutes.MENU.remove(CityRoutes.MENU.size() - 1);
            CityRoutes.version = "14_0";
        }
    }

    /**
     * Follows each entry's click into the activity it starts. The card entries start nothing and
     * show the bind-first toast while no account is bound.
     */
    @Test
    public void menuEntriesOpenTheirScreens() throws Exception {
        startUp();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        GridView grid = menu.findViewById(R.id.main_page_grid);

        // The settings screen is built from the intent the 设置 click started. Choosing refresh
        // option 3 is expected to store 1 as the bus-refresh setting.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, click(menu, grid, "设置")).setup().get();
        setting.findViewById(R.id.setting_refresh_3).performClick();
        assertEquals(1, PreferencesHelper.getInstance().getBusrefresh());

        ShengmingActivity sm = Robolectric.buildActivity(ShengmingActivity.class, click(menu, grid, "声明")).setup().get();
        sm.findViewById(R.id.shengming_yonghu).performClick();
        assertEquals(YonghuActivity.class.getName(), shadowOf(sm).getNextStartedActivity().getComponent().getClassName());
        sm.findViewById(R.id.shengming_yinsi).performClick();
        assertEquals(YinfsiActivity.class.getName(), shadowOf(sm).getNextStartedActivity().getComponent().getClassName());

        Intent help = click(menu, grid, "帮助");
        assertEquals(HelpWebActivity.class.getName(), help.getComponent().getClassName());
        HelpWebActivity web = Robolectric.buildActivity(HelpWebActivity.class, help).setup().get();
        assertEquals(ConstData.HELPURL, shadowOf((WebView) web.findViewById(R.id.help_web)).getLastLoadedUrl());
        Intent survey = click(menu, grid, "调查问卷");
        assertEquals("调查问卷", survey.getStringExtra("head"));
        // 出行服务 hands its page to the web screen through the "URL" extra.
        assertEquals(ConstData.PAGEURL + "/xy/chuxing.html", click(menu, grid, "出行服务").getStringExtra("URL"));

        // The menu image opens the notice list directly, without going through the grid.
        menu.findViewById(R.id.menu_img).performClick();
        assertEquals(HelpNoticeActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        HelpNoticeActivity notice = Robolectric.buildActivity(HelpNoticeActivity.class, click(menu, grid, "公告")).setup().get();
        android.widget.ListView list = notice.findViewById(R.id.notice_list);
        // Opening the notices lists every notice from CityRoutes, clears the update-notice flag
        // and stores the first notice's date as the last one read.
        AppRunner.await(() -> list.getAdapter() != null);
        assertEquals(CityRoutes.NOTICES.size(), list.getAdapter().getCount());
        assertFalse(ConstData.bUpdateNotice);
        assertEquals(CityRoutes.NOTICES.get(0)[0], PreferencesHelper.getInstance().getNoticeLastDate());

        for (String title : new String[]{"云公交卡充值", "实体卡充值", "年审", "交易记录"}) {
            // Each card entry is clicked at its title's position. Nothing may start, and the
            // bind-first toast must show.
            grid.performItemClick(null, titles(grid).indexOf(title), 0);
            assertNull(shadowOf(menu).getNextStartedActivity());
            assertEquals(BIND_FIRST, ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * A stored "tiaozhuan" value of 1, 2 or 3 makes the menu open one of three pages when it
     * resumes. It does this only once: the next resume starts nothing.
     */
    @Test
    public void storedRedirectOpensItsPageOnce() throws Exception {
        startUp();
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        Class<?>[] pages = {ORcodeNewActivity.class, AgreementActivity.class, RechargeActivity.class};
        ActivityController<MenuActivity> c = Robolectric.buildActivity(MenuActivity.class).setup();
        // Drops any activity started during setup, so the checks below see only the redirect.
        shadowOf(c.get()).getNextStartedActivity();
        for (int i = 0; i < 3; i++) {
            // commit writes the value before resume reads it.
            app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("tiaozhuan", "" + (i + 1)).commit();
            c.pause().resume();
            Intent next = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(pages[i].getName(), next.getComponent().getClassName());
            // Value 3 opens the top-up page together with a low-balance toast.
            if (i == 2) assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
            c.pause().resume();
            assertNull(shadowOf(c.get()).getNextStartedActivity());
            if (i == 1) {
                // Value 2's agreement page must load AGREEMENTURL in its WebView.
                Activity agreement = Robolectric.buildActivity(AgreementActivity.class, next).setup().get();
                assertEquals(ConstData.AGREEMENTURL,
                        shadowOf((WebView) agreement.findViewById(R.id.agreement_web)).getLastLoadedUrl());
            }
        }
    }

    /**
     * A server 帮助 entry with a page path is expected to go last, and a 声明 entry whose icon is "2"
     * stays hidden. Once the icon is a file name, reloading the entries and rebuilding the menu
     * adds 设置 and 声明 before 帮助.
     */
    @Test
    public void serverStatementAndHelpDecideTheOptionalEntries() throws Exception {
        String[] help = {"帮助", "icon_traffic.png", "0", "/xy/yunka.html"}, hidden = {"声明", "2", "0", ""};
        CityRoutes.MENU.add(help);
        CityRoutes.MENU.add(hidden);
        try {
            startUp();
            MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
            GridView grid = menu.findViewById(R.id.main_page_grid);
            // 帮助 counts 2, a 声明 with icon "2" counts nothing: only 声明 is added, the server's 帮助 goes last
            List<String> t = titles(grid);
            assertEquals(Arrays.asList("云公交卡充值", "人脸录入", "出行服务", "声明", "帮助"), t.subList(6, t.size()));
            assertEquals(ConstData.PAGEURL + "/xy/yunka.html", click(menu, grid, "帮助").getStringExtra("URL"));
            // hidden is the same array object that sits in CityRoutes.MENU, so this edit changes
            // what the next load returns.
            hidden[1] = "icon_bikefavor.png";
            CityManager.getInstance().LoadInterface(true);
            // The entries are reloaded before the menu is rebuilt, so addMenu2 sees the changed
            // icon.
            menu.addMenu2();
            t = titles(grid);
            assertEquals(Arrays.asList("云公交卡充值", "人脸录入", "出行服务", "设置", "声明", "帮助"), t.subList(6, t.size()));
        } finally {
            // Arrays compare by identity, so remove drops exactly the two arrays added above.
            CityRoutes.MENU.remove(help);
            CityRoutes.MENU.remove(hidden);
        }
    }

    /**
     * "14_1" is not newer, so no dialog appears even with the flag. "15" is newer without the
     * flag, so its dialog can be cancelled, offers 以后再说 (later), and its positive button opens the
     * download link.
     */
    @Test
    public void updateOfferedOnlyForANewerVersionAndForcedOnlyByTheFlag() throws Exception {
        startUp();
        // mVer is read through reflection to tell when the version reply has reached the activity.
        java.lang.reflect.Field ver = MenuActivity.class.getDeclaredField("mVer");
        ver.setAccessible(true);
        try {
            CityRoutes.version = "14_1";
            MenuActivity same = Robolectric.buildActivity(MenuActivity.class).setup().get();
            AppRunner.await(() -> {
                try {
                    return ver.get(same) != null;
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
            // Waits briefly and drains the looper, so any dialog the reply would post has appeared
            // before the check that there is none.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            CityRoutes.version = "15";
            MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
            AppRunner.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(update).isCancelable());
            assertEquals("以后再说", update.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The expected link keeps ConstData.URL up to its last '/' and replaces the final path
            // segment with download/jnzhengyi.apk.
            assertEquals(ConstData.URL.substring(0, ConstData.URL.lastIndexOf('/')) + "/download/jnzhengyi.apk",
                    shadowOf(menu).getNextStartedActivity().getDataString());
        } finally {
            CityRoutes.version = "14_0";
        }
    }

    /**
     * The badge on entry 1 shows only when the stored last-read date is earlier than the server's
     * newest notice. An equal or later date hides it.
     */
    @Test
    public void noticeBadgeOnlyWhenTheServersNoticeIsLater() throws Exception {
        startUp();
        GridView grid = Robolectric.buildActivity(MenuActivity.class).setup().get().findViewById(R.id.main_page_grid);
        // the server's newest notice is 2024-06-01 08:00:00
        String[][] read = {{"2024-06-01 07:59:59", "true"}, {"2024-06-01 08:00:00", "false"}, {"2024-06-02 00:00:00", "false"}};
        for (String[] r : read) {
            // Each case stores a read date and reloads the server's date before the row is
            // rebuilt.
            PreferencesHelper.getInstance().updateNoticeLastDate(r[0]);
            CityManager.getInstance().LoadNoticeLastDate();
            // Builds entry 1's view fresh, with no convertView, so it reflects the dates just set.
            android.view.View badge = grid.getAdapter().getView(1, null, grid).findViewById(R.id.grid_badge);
            assertEquals(r[0], Boolean.parseBoolean(r[1]), badge.getVisibility() == android.view.View.VISIBLE);
        }
    }

    /** What the start-up leaves behind: the city chosen, its menu, notices date and ads with their pictures. */
    private static void startUp() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Advert pictures are kept in a folder under the app's files directory.
        ConstData.adFolder = app.getFilesDir().getAbsolutePath() + "/adImages";
        CityManager cm = CityManager.getInstance();
        SwitchCity city = new SwitchCity();
        city.setCityCode(272000);
        cm.setSelectedCity(city);
        // Loads the menu entries, then the newest notice date, then the advert list for the
        // selected city, in that order.
        cm.LoadInterface(true);
        cm.LoadNoticeLastDate();
        cm.getAdvertInfo();
        // Saves each main-page advert picture from its icon to its path, so the menu's slideshow
        // has files to show.
        for (InterfaceBean b : ConstData.adPageMap.get("mainPage").getList())
            SlideShowView.getAndSaveHttpBitmp(b.getIcon(), b.getPath());
    }

    /**
     * The cast expects the grid adapter to hold InterfaceBean items.
     */
    private static InterfaceBean item(GridView grid, int i) {
        return (InterfaceBean) grid.getAdapter().getItem(i);
    }

    private static List<String> titles(GridView grid) {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) t.add(item(grid, i).getTitle());
        return t;
    }

    /**
     * Clicks the entry with this title and returns the activity it started, or null if it started
     * none. A title not in the grid gives position -1.
     */
    private static Intent click(MenuActivity menu, GridView grid, String title) {
        grid.performItemClick(null, titles(grid).indexOf(title), 0);
        return shadowOf(menu).getNextStartedActivity();
    }
}
