/* Stand-in for the Baidu map SDK's Overlay: something drawn on a BaiduMap, removable. */
package com.baidu.mapapi.map;

public class Overlay {
    private final BaiduMap mMap;
    private final OverlayOptions mOptions;

    Overlay(BaiduMap map, OverlayOptions options) {
        mMap = map;
        mOptions = options;
    }

    public void remove() {
        mMap.remove(this);
    }

    /** Stand-in only: what was drawn. */
    public OverlayOptions getOptions() {
        return mOptions;
    }
}
