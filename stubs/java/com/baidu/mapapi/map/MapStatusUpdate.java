/* Stand-in for the Baidu map SDK's MapStatusUpdate: a requested zoom, centre or bounds. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    final float zoom;
    final LatLng target;
    final LatLngBounds bounds;
    final int width, height;

    MapStatusUpdate(float zoom, LatLng target, LatLngBounds bounds, int width, int height) {
        this.zoom = zoom;
        this.target = target;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
    }
}
