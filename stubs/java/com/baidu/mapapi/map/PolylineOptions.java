/* Stand-in for the Baidu map SDK's PolylineOptions. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private int mWidth, mColor;
    private List<LatLng> mPoints;

    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        // Accepts null or fewer than two points, which the SDK rejects with
        // IllegalArgumentException.
        mPoints = points;
        return this;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }
}
