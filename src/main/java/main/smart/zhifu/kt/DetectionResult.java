package main.smart.zhifu.kt;

import android.graphics.Rect;

/**
 * One frame's detection: the face box (frame pixels, then screen pixels after updateLocation), its
 * confidence and the threshold it must reach. A new result has no face and passes no threshold.
 */
public class DetectionResult {
    public int left, top, right, bottom;
    public float confidence;
    public float threshold = 1f;

    public DetectionResult updateLocation(Rect rect) {
        left = rect.left;
        top = rect.top;
        right = rect.right;
        bottom = rect.bottom;
        return this;
    }
}
