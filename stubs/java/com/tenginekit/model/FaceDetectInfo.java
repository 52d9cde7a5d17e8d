/* Stand-in for TengineKit's FaceDetectInfo: a face box in frame pixels and its confidence (0-1). */
package com.tenginekit.model;

import android.graphics.Rect;

public class FaceDetectInfo {
    public int left, top, right, bottom;
    public float confidence;

    public Rect asRect() {
        return new Rect(left, top, right, bottom);
    }
}
