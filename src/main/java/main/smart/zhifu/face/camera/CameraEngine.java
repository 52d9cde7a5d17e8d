/*
 * Lazily keeps one shared instance and turns a display rotation into the degrees by which camera
 * 0's preview must be turned. The camera's mounted orientation is taken into account, and
 * front-facing cameras are mirrored.
 */
package main.smart.zhifu.face.camera;

import android.hardware.Camera;
import android.view.Surface;

public class CameraEngine {

    private static CameraEngine instance;

    public static CameraEngine getInstance() {
        if (instance == null) {
            instance = new CameraEngine();
        }
        return instance;
    }

    public int getCameraOrientation(int rotation) {
        int degrees = 0;
        // A value other than the four Surface constants leaves degrees at 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For a front camera at 270 with the display at ROTATION_90: (270+90)%360 = 0, and the
            // next line gives (360-0)%360 = 0.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // For a back camera at 90 with the display at ROTATION_90: (90-90+360)%360 = 0. The
            // +360 keeps the result from going negative.
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

}
