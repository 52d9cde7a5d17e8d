/*
 * Exercises the face capture screens with fake cameras and synthetic NV21 preview frames made of
 * bright rectangles on a dark picture. Each test registers the cameras first, then start() plays
 * the surface callbacks so the screen opens its camera and previews, and feed() hands over a frame
 * and waits until the binding holds a new detection result and work has stopped. Clicking the
 * verify view then checks the face and posts it, and results are read from toasts, the finishing
 * state and FaceRoutes, whose cards record posted operation codes and whose photo map keeps
 * uploaded images by file name. Further tests cover the menu entry, the threshold dialog, camera
 * orientation, screen rotation of the box, and engine release on resume.
 */
package com.hysoft.jnzhengyi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.hysoft.jnzhengyi.databinding.ActivityMainBinding;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import main.smart.activity.MenuActivity;
import main.smart.common.bean.SwitchCity;
import main.smart.common.util.CityManager;
import main.smart.zhifu.face.camera.CameraEngine;
import main.smart.zhifu.face.kt.FaceOpenCVActivity;
import main.smart.zhifu.face.kt.FaceOpenCVNewActivity;
import main.smart.zhifu.kt.EngineWrapper;
import stubserver.FaceRoutes;

@RunWith(AppRunner.class)
public class FaceTest {
    /**
     * Per test instance; granted or denied permissions are set on it before a screen is built.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private static final String CAMERA = Manifest.permission.CAMERA;

    /** A 640x480 NV21 preview frame: a dark picture with bright rectangles {left, top, right, bottom}. */
    private static byte[] frame(int... rects) {
        // NV21 holds 640*480 luma bytes followed by half as many interleaved chroma bytes, 460800
        // in all.
        byte[] f = new byte[640 * 480 * 3 / 2];
        // Luma 16 gives the dark background; chroma 128 keeps every pixel grey.
        Arrays.fill(f, 0, 640 * 480, (byte) 16);
        Arrays.fill(f, 640 * 480, f.length, (byte) 128);
        // Values come in groups of four; each row y from top up to bottom-1 has its luma set to
        // 200 from left up to right-1, so callers pass a multiple of four values.
        for (int i = 0; i < rects.length; i += 4)
            for (int y = rects[i + 1]; y < rects[i + 3]; y++) Arrays.fill(f, y * 640 + rects[i], y * 640 + rects[i + 2], (byte) 200);
        return f;
    }

    /**
     * FACE is a 200x200 square around the frame centre (320,240) and SMALL a 40x40 square there;
     * TURNED joins a 150x240 block to a 150x80 block on its right. The verify test expects SMALL
     * to fail with the avatar toast and TURNED with the unfit-face toast.
     */
    private static final byte[] FACE = frame(220, 140, 420, 340), SMALL = frame(300, 220, 340, 260),
            TURNED = frame(170, 120, 320, 360, 320, 200, 470, 280);

    @Before
    public void cameras() {
        Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
        // Camera 0 is the back camera with its sensor at 90 degrees, camera 1 the front one at
        // 270; they are registered again before every test.
        back.orientation = 90;
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // External storage is reported as mounted for the screens that need it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The surface appears: the screen opens the camera and starts its preview. */
    private static Camera start(Object activity, ActivityMainBinding b) {
        // Robolectric's fake holder stores the screen's callbacks, which are played by hand below.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(b.surface)).getFakeSurfaceHolder();
        Surface surface = new Surface(new SurfaceTexture(false));
        // The proxy answers getSurface with a real Surface and returns null from every other
        // method, so a callback calling a method with a primitive return type would get a
        // NullPointerException.
        SurfaceHolder shown = (SurfaceHolder) Proxy.newProxyInstance(FaceTest.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (p, m, a) -> "getSurface".equals(m.getName()) ? surface : null);
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
            // Width 480 and height 640 make the surface portrait.
            cb.surfaceChanged(shown, 0, 480, 640);
        }
        surface.release();
        // Read through reflection, so renaming the screen's "camera" field breaks every test that
        // uses this helper.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        return camera;
    }

    /** The camera delivers a frame; waits until it is detected. */
    private static void feed(Camera camera, ActivityMainBinding b, BooleanSupplier working, byte[] frame) {
        // The result is compared by reference: any new result object counts, even one equal to the
        // old one.
        Object before = b.getResult();
        shadowOf(camera).invokePreviewCallback(frame);
        // Waiting for working to turn false as well makes sure the frame is fully processed; a
        // frame that never yields a new result fails after 15 s.
        AppRunner.await(() -> b.getResult() != before && !working.getAsBoolean());
    }

    private FaceOpenCVActivity faceScreen(Intent intent) {
        // Granted before building, so the screen opens without asking for the camera.
        shadowOf(app).grantPermissions(CAMERA);
        return Robolectric.buildActivity(FaceOpenCVActivity.class, intent).setup().get();
    }

    @Test
    public void asksForCameraThenShowsDetection() {
        shadowOf(app).denyPermissions(CAMERA);
        FaceOpenCVActivity a = Robolectric.buildActivity(FaceOpenCVActivity.class).setup().get();
        // A denied permission makes the screen request exactly the camera permission.
        assertArrayEquals(new String[]{CAMERA}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        a.onRequestPermissionsResult(FaceOpenCVActivity.permissionReqCode, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请授权相机权限", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(CAMERA);
        // Sending the granted result again after the grant is what lets the camera start.
        a.onRequestPermissionsResult(FaceOpenCVActivity.permissionReqCode, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ActivityMainBinding b = a.getBinding();
        feed(start(a, b), b, a::getWorking, FACE);
        // The box view draws on a 480x800 canvas; the last rectangle must have a positive size, be
        // green and be labelled with a confidence of 1.000.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        b.rectView.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        ShadowCanvas.RectPaintHistoryEvent box = drawn.getLastDrawnRect();
        assertTrue(box.right > box.left && box.bottom > box.top);
        assertEquals(Color.GREEN, box.paint.getColor());
        assertEquals("置信度 1.000", drawn.getDrawnTextEvent(0).text);
    }

    @Test
    public void verifyPostsTheFaceOfItsType() throws Exception {
        // The logged-in number is read from the "user" preferences under "uname".
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("uname", "13900000002").commit();
        Intent intent = new Intent().putExtra("type", "addentity").putExtra("cardno", "370800009")
                .putExtra("cardname", "张三").putExtra("identity", "370800199001010011").putExtra("phoneno", "13900000002");
        FaceOpenCVActivity a = faceScreen(intent);
        ActivityMainBinding b = a.getBinding();
        Camera camera = start(a, b);
        View verify = a.findViewById(R.id.to_veri);

        // Each attempt first feeds a new frame, then clicks verify, so the check uses the latest
        // result.
        feed(camera, b, a::getWorking, SMALL);
        verify.performClick();
        assertEquals("获取头像失败", ShadowToast.getTextOfLatestToast());
        feed(camera, b, a::getWorking, TURNED);
        verify.performClick();
        assertEquals("人脸不合格，请重新采集", ShadowToast.getTextOfLatestToast());

        feed(camera, b, a::getWorking, FACE);
        verify.performClick();
        // A good face for a card the server does not know gives this toast and keeps the screen
        // open.
        AppRunner.await(() -> "卡号不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        // Issuing the card on the stub server lets the same steps succeed.
        FaceRoutes.issue("370800009", "3", "老年卡", "1", "2026-12-31");
        feed(camera, b, a::getWorking, FACE);
        verify.performClick();
        AppRunner.await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
        // Type "addentity" must post operation code "3" with the holder name from the "cardname"
        // extra.
        assertEquals(List.of("3"), FaceRoutes.CARDS.get("370800009").ops);
        assertEquals("张三", FaceRoutes.CARDS.get("370800009").name);
        BufferedImage photo = ImageIO.read(new ByteArrayInputStream(FaceRoutes.PHOTOS.get("370800009.jpg")));
        // The uploaded photo must be at most 500 pixels on its longer side.
        assertTrue(Math.max(photo.getWidth(), photo.getHeight()) <= 500);
    }

    @Test
    public void settingsDialogSetsTheThreshold() {
        FaceOpenCVActivity a = faceScreen(new Intent());
        a.findViewById(R.id.setting).performClick();
        // The dialog shows after the main looper runs, and the threshold is applied only after it
        // runs again.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.threshold_input)).setText("0.5");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.5f, a.getThreshold(), 0f);
        ActivityMainBinding b = a.getBinding();
        feed(start(a, b), b, a::getWorking, FACE);
        // Detection after the change carries the new threshold in its result.
        assertEquals(0.5f, b.getResult().threshold, 0f);
    }

    private static EditText edit(View v) {
        // Depth-first search that returns the first EditText found, or null when the tree has
        // none; the dialog's field is reached this way without an id.
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = edit(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    @Test
    public void menuFaceEntryAddsTheCloudCardFace() throws Exception {
        SwitchCity city = new SwitchCity();
        // City code 272000 plus LoadInterface(true) fill MenuActivity.mInterfaceList before the
        // menu is built.
        city.setCityCode(272000);
        CityManager.getInstance().setSelectedCity(city);
        CityManager.getInstance().LoadInterface(true);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        GridView grid = menu.findViewById(R.id.main_page_grid);
        Runnable tap = () -> {
            for (int i = 0; i < MenuActivity.mInterfaceList.size(); i++)
                if ("人脸录入".equals(MenuActivity.mInterfaceList.get(i).getTitle())) grid.performItemClick(null, i, i);
        };
        tap.run();
        // Without permissions the tap shows this toast and requests a set that includes the
        // camera.
        assertEquals("请授予相机和存储权限", ShadowToast.getTextOfLatestToast());
        assertTrue(Arrays.asList(shadowOf(menu).getLastRequestedPermission().requestedPermissions).contains(CAMERA));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                CAMERA, Manifest.permission.ACCESS_WIFI_STATE);
        // Earlier intents are cleared so the next one read comes from the second tap.
        shadowOf(app).clearNextStartedActivities();
        tap.run();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The number typed into the dialog becomes the card number the new face screen works on.
        edit(d.getWindow().getDecorView()).setText("13900000003");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FaceOpenCVNewActivity.class.getName(), next.getComponent().getClassName());
        // The menu entry opens FaceOpenCVNewActivity with type "addyun".
        assertEquals("addyun", next.getStringExtra("type"));

        // The card is bound with an owner that is not the entered number, so the first attempt
        // must be refused.
        FaceRoutes.Card taken = FaceRoutes.bind("13900000004", "13900000003", "163", "云公交卡", "", "");
        FaceOpenCVNewActivity face = Robolectric.buildActivity(FaceOpenCVNewActivity.class, next).setup().get();
        ActivityMainBinding b = face.getBinding();
        Camera camera = start(face, b);
        feed(camera, b, face::getWorking, FACE);
        face.findViewById(R.id.to_veri).performClick();
        AppRunner.await(() -> "该卡不属于此账户".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(camera).isPreviewing()); // refused: the user can capture again
        // Clearing the owner lets the second attempt through, posting code "0" and saving the
        // photo under the card number plus ".jpg".
        taken.owner = "";
        feed(camera, b, face::getWorking, FACE);
        face.findViewById(R.id.to_veri).performClick();
        AppRunner.await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(face.isFinishing());
        assertEquals(List.of("0"), FaceRoutes.CARDS.get("13900000003").ops);
        assertTrue(FaceRoutes.PHOTOS.containsKey("13900000003.jpg"));
    }

    /** Yaw exactly 10 degrees (pitch and roll 0), then a little over 10. */
    private static final byte[] YAW10 = frame(140, 170, 500, 310, 320, 130, 500, 170, 320, 310, 500, 350),
            YAW10_4 = frame(140, 170, 500, 310, 320, 128, 500, 170, 320, 310, 500, 352);

    @Test
    public void editTypesPostOneAndFourUpToTenDegreesAndARefusalKeepsTheScreen() {
        String phone = "13900000311";
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("uname", phone).commit();
        FaceRoutes.Card yun = FaceRoutes.bind("13900000399", "E5001", "45", "优惠卡", "0005", "2027-01-31");
        FaceOpenCVActivity a = faceScreen(new Intent().putExtra("type", "edityun").putExtra("cardno", "E5001")
                .putExtra("KB", "45").putExtra("KXH", "0005"));
        ActivityMainBinding b = a.getBinding();
        Camera camera = start(a, b);
        View verify = a.findViewById(R.id.to_veri);
        // YAW10_4 differs from YAW10 only in its top rectangle starting 2 pixels higher and its
        // bottom one ending 2 pixels lower; per the javadoc it passes 10 degrees of yaw and is
        // refused.
        feed(camera, b, a::getWorking, YAW10_4);
        verify.performClick();
        assertEquals("人脸不合格，请重新采集", ShadowToast.getTextOfLatestToast());
        feed(camera, b, a::getWorking, YAW10);
        verify.performClick();
        // Exactly 10 degrees passes the face check, so the refusal now comes from the card owner.
        AppRunner.await(() -> "该卡不属于此账户".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // After a refusal the verify view stays visible and the preview keeps running, so the user
        // can capture again.
        assertEquals(View.VISIBLE, verify.getVisibility());
        assertTrue(shadowOf(camera).isPreviewing());
        yun.owner = phone;
        feed(camera, b, a::getWorking, YAW10);
        verify.performClick();
        AppRunner.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
        // Type "edityun" posts operation code "1" once the owner matches the logged-in number.
        assertEquals(List.of("1"), yun.ops);

        FaceRoutes.Card entity = FaceRoutes.bind(phone, "E5002", "2", "老年卡", "0006", "2027-01-31");
        a = faceScreen(new Intent().putExtra("type", "editentity").putExtra("cardno", "E5002").putExtra("cardname", "李四"));
        b = a.getBinding();
        feed(start(a, b), b, a::getWorking, FACE);
        a.findViewById(R.id.to_veri).performClick();
        // Waits on the card's operation list rather than a toast.
        AppRunner.await(() -> !entity.ops.isEmpty());
        // Type "editentity" posts operation code "4".
        assertEquals(List.of("4"), entity.ops);
    }

    @Test
    public void cameraOrientationFollowsHowTheDeviceIsHeld() {
        // back camera, sensor at 90 degrees
        assertEquals(270, CameraEngine.getInstance().getCameraOrientation(Surface.ROTATION_180));
        // The values fit (90 - 180 + 360) % 360 = 270 and (90 - 270 + 360) % 360 = 180.
        assertEquals(180, CameraEngine.getInstance().getCameraOrientation(Surface.ROTATION_270));
    }

    @Test
    public void newFaceScreenWaitsForTheCameraPermission() {
        shadowOf(app).denyPermissions(CAMERA);
        // A screen destroyed while the permission request is still open must not fail.
        Robolectric.buildActivity(FaceOpenCVNewActivity.class).setup().destroy();
        ActivityController<FaceOpenCVNewActivity> c = Robolectric.buildActivity(FaceOpenCVNewActivity.class).setup();
        shadowOf(app).grantPermissions(CAMERA);
        // The granted result alone must set up the screen so its verify view can be read.
        c.get().onRequestPermissionsResult(FaceOpenCVNewActivity.permissionReqCode, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(R.id.to_veri, c.get().getTo_veri().getId());
        c.destroy();
    }

    @Test
    public void aResumeReleasesTheEngineItReplaces() {
        shadowOf(app).grantPermissions(CAMERA);
        for (Class<? extends Activity> k : List.of(FaceOpenCVActivity.class, FaceOpenCVNewActivity.class)) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(k).setup();
            // The engine is read through reflection before and after pause and resume; the old one
            // must answer with confidence 0 and the new one detect the face.
            EngineWrapper first = ReflectionHelpers.getField(c.get(), "engineWrapper");
            c.pause().resume();
            EngineWrapper now = ReflectionHelpers.getField(c.get(), "engineWrapper");
            assertEquals(0f, first.detect(FACE, 640, 480, 7).confidence, 0f);
            assertTrue(now.detect(FACE, 640, 480, 7).confidence > 0);
            c.destroy();
        }
    }

    @Test
    public void frontCameraFaceBoxIsMirroredAndTurnedOnScreen() {
        FaceOpenCVActivity a = faceScreen(new Intent());
        ActivityMainBinding b = a.getBinding();
        // a face in the top left of the sensor frame shows in the bottom right of the portrait screen
        feed(start(a, b), b, a::getWorking, frame(40, 40, 120, 120));
        android.util.DisplayMetrics m = app.getResources().getDisplayMetrics();
        // Both the box's left and top must fall past the middle of the display metrics.
        assertTrue(b.getResult().left > m.widthPixels / 2 && b.getResult().top > m.heightPixels / 2);
    }
}
