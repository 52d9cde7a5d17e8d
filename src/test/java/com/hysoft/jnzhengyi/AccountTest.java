/*
 * Robolectric tests of the WeChat account flow against a stub server. They cover tapping the
 * cloud-card menu entry, WeChat's answer delivered through its SDK channel to WXEntryActivity, and
 * TiaozhuanActivity's sign-in request. They also check the screen that follows: phone
 * registration, the riding QR code, or the menu. The helpers chain these steps in order: tap first
 * so a sign-in is pending, then wechatAnswers drives both activities and waits for the next
 * started screen. Nested shadows replace the HTTP client or the signature function for the offline
 * and wrong-signature paths, and AccountRoutes holds the accounts each test binds.
 */
package com.hysoft.jnzhengyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hysoft.jnzhengyi.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.apache.http.client.HttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import main.smart.activity.MenuActivity;
import main.smart.activity.Register2Activity;
import main.smart.activity.TiaozhuanActivity;
import main.smart.activity.YearCheckCardActivity;
import main.smart.common.http.HttpUtils;
import main.smart.common.http.SHAActivity;
import main.smart.zhifu.ORcodeNewActivity;
import main.smart.zhifu.OrderActivity;
import stubserver.AccountRoutes;
import stubserver.StubServer;

/**
 * AppRunner runs each test, and its await waits for a condition that the app's background requests
 * make true.
 */
@RunWith(AppRunner.class)
public class AccountTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences user() {
        return app.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * Pops the next activity the app started, or null when none is queued, so each call consumes
     * one intent.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the menu and taps an entry; WeChat counts as installed when asked. */
    private void tap(String title, boolean wechat) {
        if (wechat) {
            PackageInfo wx = new PackageInfo();
            wx.packageName = "com.tencent.mm";
            // A com.tencent.mm package with one signature lets the app find WeChat. Without it,
            // the tap only shows the 请下载微信 toast that withoutWechatAsksToDownloadIt checks.
            wx.signatures = new Signature[]{new Signature(new byte[]{1})};
            shadowOf(app.getPackageManager()).installPackage(wx);
        }
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Clears the intents queued during menu setup, so next() then sees only what the tap
        // started.
        shadowOf(app).clearNextStartedActivities();
        GridView grid = menu.findViewById(R.id.main_page_grid);
        // Clicks each grid position whose entry title matches, passing the index as both position
        // and id.
        for (int i = 0; i < MenuActivity.mInterfaceList.size(); i++)
            if (title.equals(MenuActivity.mInterfaceList.get(i).getTitle())) grid.performItemClick(null, i, i);
    }

    /** WeChat answers the sign-in with a code through the SDK's channel; returns the screen the answer leads to. */
    private Intent wechatAnswers(String code) {
        // For ERR_OK, WXEntryActivity starts TiaozhuanActivity with the code, and the next lines
        // check that code before running the activity.
        Robolectric.buildActivity(WXEntryActivity.class, wechat(BaseResp.ErrCode.ERR_OK, code)).setup();
        Intent tiaozhuan = next();
        assertEquals(code, tiaozhuan.getStringExtra("code"));
        Robolectric.buildActivity(TiaozhuanActivity.class, tiaozhuan).setup();
        // TiaozhuanActivity signs in on a background request, so the test waits until it has
        // started the following screen.
        AppRunner.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return next();
    }

    /** The intent WeChat sends back to the app's WXEntryActivity with its answer to the sign-in. */
    private Intent wechat(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.launchMode = 0;
        args.bundle = b;
        // Cleared first, so the intent returned below is the one that send started.
        shadowOf(app).clearNextStartedActivities();
        MMessageActV2.send(app, args);
        return next();
    }

    /**
     * Builds a fresh Register2Activity on each call, types the phone and taps OK. The caller
     * checks isFinishing to see whether the phone was accepted.
     */
    private Register2Activity typePhone(Intent register, String phone) {
        Register2Activity r = Robolectric.buildActivity(Register2Activity.class, register).setup().get();
        ((EditText) r.findViewById(R.id.register2_phone)).setText(phone);
        r.findViewById(R.id.register2_ok).performClick();
        return r;
    }

    @Test
    public void withoutWechatAsksToDownloadIt() {
        tap("云公交卡", false);
        assertEquals("请下载微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownCodeRegistersPhone() {
        tap("云公交卡", true);
        Intent register = wechatAnswers("acct-new");
        assertEquals(Register2Activity.class.getName(), register.getComponent().getClassName());
        // An empty phone is refused with a toast, and the screen stays open.
        assertFalse(typePhone(register, "").isFinishing());
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // A valid phone closes the screen and sets weixin to "2". The binding is checked only
        // after the next sign-in with the same code, which leads to the menu.
        assertTrue(typePhone(register, "13800000002").isFinishing());
        assertEquals("2", user().getString("weixin", ""));
        assertEquals(MenuActivity.class.getName(), wechatAnswers("acct-new").getComponent().getClassName());
        assertEquals("13800000002", AccountRoutes.BOUND.get("acct-new"));
        assertEquals("13800000002", user().getString("uname", ""));
        // The same phone registered again and then signed in under another code is refused with
        // 该手机号已被绑定.
        typePhone(register, "13800000002");
        wechatAnswers("acct-other");
        assertEquals("该手机号已被绑定", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boundCodeShowsRidingCode() throws Exception {
        // Binding before the tap makes acct-bound known to the stub, so the sign-in goes straight
        // to the QR screen.
        AccountRoutes.bind("acct-bound", "13800000003");
        tap("云公交卡", true);
        Intent qr = wechatAnswers("acct-bound");
        assertEquals("13800000003", user().getString("uname", ""));
        String code = qr.getStringExtra("result");
        // The riding code begins with card kind 141 followed by the phone: "141" + "13800000003".
        assertTrue(code.startsWith("14113800000003"));
        ImageView img = Robolectric.buildActivity(ORcodeNewActivity.class, qr).setup().get().findViewById(R.id.orcode_img);
        Bitmap bmp = ((BitmapDrawable) img.getDrawable()).getBitmap();
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        // Decodes the drawn bitmap with ZXing to prove the image encodes exactly the result extra.
        RGBLuminanceSource src = new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px);
        assertEquals(code, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(src))).getText());
        // Once this phone has no riding code, the same bound sign-in lands on the menu and stores
        // uname again after its removal.
        AccountRoutes.NO_RIDE_CODE.add("13800000003");
        user().edit().remove("uname").commit();
        assertEquals(MenuActivity.class.getName(), wechatAnswers("acct-bound").getComponent().getClassName());
        assertEquals("13800000003", user().getString("uname", ""));
    }

    @Test
    public void boundAccountOpensAccountEntries() {
        AccountRoutes.bind("acct-menu", "13800000004");
        // With no riding code, the sign-in ends on the menu, and the account entries below open
        // their screens directly.
        AccountRoutes.NO_RIDE_CODE.add("13800000004");
        tap("云公交卡", true);
        wechatAnswers("acct-menu");
        tap("年审", false);
        assertEquals(YearCheckCardActivity.class.getName(), next().getComponent().getClassName());
        tap("交易记录", false);
        assertEquals(OrderActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void refusedWechatSignInBindsNothing() {
        AccountRoutes.bind("acct-refused", "13800000005");
        tap("云公交卡", true);
        // Both a cancel and a denial finish WXEntryActivity without starting any screen.
        for (int err : new int[]{BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED}) {
            assertTrue(Robolectric.buildActivity(WXEntryActivity.class, wechat(err, "acct-refused")).setup().get().isFinishing());
            assertNull(next());
        }
        // ORcodeNewActivity opened without a result extra resets weixin to "1" and finishes, and
        // still no account name is stored.
        user().edit().putString("weixin", "2").commit();
        assertTrue(Robolectric.buildActivity(ORcodeNewActivity.class).setup().get().isFinishing());
        assertEquals("1", user().getString("weixin", ""));
        assertEquals("", user().getString("uname", ""));
    }

    @Test
    public void otherSignInAnswerAsksToRetry() throws Exception {
        // The stub answers login_app with a reply of no known type, so TiaozhuanActivity shows the
        // retry toast.
        StubServer.signa("login_app", r -> StubServer.Reply.text("FFFB"));
        try {
            tap("云公交卡", true);
            Robolectric.buildActivity(WXEntryActivity.class, wechat(BaseResp.ErrCode.ERR_OK, "acct-odd")).setup();
            Robolectric.buildActivity(TiaozhuanActivity.class, next()).setup();
            AppRunner.await(() -> "未知类型，请重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The private register method is invoked reflectively in finally, so AccountRoutes'
            // routes replace the override even when the test fails.
            Method register = AccountRoutes.class.getDeclaredMethod("register");
            register.setAccessible(true);
            register.invoke(null);
        }
    }

    /** No network: every request fails. */
    @Implements(HttpUtils.class)
    public static class Offline {
        @Implementation
        protected static HttpClient getNewHttpClient(Context context) {
            // A dynamic proxy throws IOException from every HttpClient call, so each request the
            // app makes fails.
            return (HttpClient) Proxy.newProxyInstance(HttpClient.class.getClassLoader(), new Class<?>[]{HttpClient.class},
                    (p, m, a) -> {
                        throw new IOException("offline");
                    });
        }
    }

    @Test
    @Config(shadows = Offline.class)
    public void signInWithoutNetworkIsToldAndTheWaitEnds() {
        // weixin "1" marks a sign-in as pending, the same value ORcodeNewActivity stores before
        // asking WeChat.
        user().edit().putString("weixin", "1").commit();
        Robolectric.buildActivity(TiaozhuanActivity.class, new Intent().putExtra("code", "acct-offline")).setup();
        AppRunner.await(() -> "网络异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the progress dialog must be dismissed rather than left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A client whose signature does not match the token the server holds. */
    @Implements(SHAActivity.class)
    public static class WrongSignature {
        @Implementation
        protected static String valueSequence(String a, String b, String c) {
            // Appending "x" makes the client's signature differ from the one the stub checks.
            return a + b + c + "x";
        }
    }

    @Test
    @Config(shadows = WrongSignature.class)
    public void badSignatureIsRefusedAndNothingIsStored() {
        AccountRoutes.bind("acct-signed", "13800000006");
        tap("云公交卡", true);
        Robolectric.buildActivity(WXEntryActivity.class, wechat(BaseResp.ErrCode.ERR_OK, "acct-signed")).setup();
        TiaozhuanActivity t = Robolectric.buildActivity(TiaozhuanActivity.class, next()).setup().get();
        // Waits for the progress dialog to close. Then it checks that no screen started, that the
        // activity stayed open and that no uname was stored.
        AppRunner.await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(next());
        assertFalse(t.isFinishing());
        assertEquals("", user().getString("uname", ""));
    }
}
