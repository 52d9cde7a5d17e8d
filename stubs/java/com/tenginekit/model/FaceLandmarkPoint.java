/* Stand-in for TengineKit's FaceLandmarkPoint: a point in frame pixels. */
package com.tenginekit.model;

public class FaceLandmarkPoint {
    public float X, Y;

    public FaceLandmarkPoint(float x, float y) {
        X = x;
        Y = y;
    }
}
