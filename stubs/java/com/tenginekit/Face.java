/*
 * Stand-in for TengineKit's face API (com.tenginekit.Face); no model weights exist here. detect()
 * finds at most one face by a plain rule on the NV21 frame's luminance: the pixels that differ by
 * more than 40 from the mean of the frame border are the face, its box is their bounding box, its
 * confidence grows with their count (1 from an eighth of the frame). Yaw and pitch come from how far
 * their centre lies from the box centre (left/right, top/bottom symmetry), roll from their tilt
 * (second moments). A quarter-turn rotation (Camera.setRotation) swaps yaw and pitch.
 */
package com.tenginekit;

import android.content.Context;

import com.tenginekit.model.FaceDetectInfo;
import com.tenginekit.model.FaceLandmarkInfo;
import com.tenginekit.model.FaceLandmarkPoint;

import java.util.ArrayList;
import java.util.List;

public final class Face {
    private static volatile int width, height, rotation;

    public static void init(Context context, AndroidConfig config) {
        width = config.width;
        height = config.height;
    }

    public static FaceDetect detect(byte[] nv21) {
        int w = width, h = height;
        long border = 0;
        for (int x = 0; x < w; x++) border += (nv21[x] & 255) + (nv21[(h - 1) * w + x] & 255);
        for (int y = 1; y < h - 1; y++) border += (nv21[y * w] & 255) + (nv21[y * w + w - 1] & 255);
        int bg = (int) (border / (2L * w + 2L * h - 4));
        int n = 0, l = w, t = h, r = -1, b = -1;
        double sx = 0, sy = 0, sxx = 0, syy = 0, sxy = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Math.abs((nv21[y * w + x] & 255) - bg) <= 40) continue;
                n++;
                l = Math.min(l, x);
                r = Math.max(r, x);
                t = Math.min(t, y);
                b = Math.max(b, y);
                sx += x;
                sy += y;
                sxx += (double) x * x;
                syy += (double) y * y;
                sxy += (double) x * y;
            }
        }
        FaceDetect d = new FaceDetect();
        if (n == 0) return d;
        double mx = sx / n, my = sy / n;
        double mu20 = sxx / n - mx * mx, mu02 = syy / n - my * my, mu11 = sxy / n - mx * my;
        FaceDetectInfo info = new FaceDetectInfo();
        info.left = l;
        info.top = t;
        info.right = r;
        info.bottom = b;
        info.confidence = Math.min(1f, 8f * n / (w * h));
        FaceLandmarkInfo mark = new FaceLandmarkInfo();
        float yaw = (float) (90 * (mx - (l + r) / 2.0) / ((r - l + 1) / 2.0));
        float pitch = (float) (90 * (my - (t + b) / 2.0) / ((b - t + 1) / 2.0));
        boolean quarter = rotation % 180 != 0;
        mark.yaw = quarter ? pitch : yaw;
        mark.pitch = quarter ? yaw : pitch;
        mark.roll = mu20 + mu02 == 0 ? 0 : (float) Math.toDegrees(Math.atan2(2 * mu11, mu20 + mu02));
        mark.landmarks.add(new FaceLandmarkPoint((float) mx, (float) my));
        d.detectInfos.add(info);
        d.landmarks.add(mark);
        return d;
    }

    public static final class FaceDetect {
        final List<FaceDetectInfo> detectInfos = new ArrayList<>();
        final List<FaceLandmarkInfo> landmarks = new ArrayList<>();

        public int getFaceCount() {
            return detectInfos.size();
        }

        public List<FaceDetectInfo> getDetectInfos() {
            return detectInfos;
        }

        public List<FaceLandmarkInfo> landmark2d() {
            return landmarks;
        }
    }

    public static final class Camera {
        public static void setRotation(int ori, boolean isScreenRotate, int outputW, int outputH) {
            rotation = ori;
        }
    }
}
