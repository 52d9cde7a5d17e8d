/* Stand-in for the Baidu map SDK's BaiduMap: records the overlays and map status asked for, reports the map loaded once its view is laid out, and hands marker taps to the listener. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final MapView mView;
    private final List<Overlay> mOverlays = new ArrayList<>();
    private OnMarkerClickListener mMarkerListener;
    private MapStatusUpdate mStatus;
    private boolean mTraffic;

    BaiduMap(MapView view) {
        mView = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options instanceof MarkerOptions ? new Marker(this, (MarkerOptions) options) : new Overlay(this, options);
        mOverlays.add(o);
        return o;
    }

    void remove(Overlay overlay) {
        mOverlays.remove(overlay);
    }

    /** Stand-in only: the overlays on the map, in drawing order. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(mOverlays);
    }

    /** Stand-in only: a tap on a marker, as the renderer reports it. */
    public boolean performMarkerClick(Marker marker) {
        return mMarkerListener != null && mMarkerListener.onMarkerClick(marker);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mView.post(callback::onMapLoaded);
    }

    public void setTrafficEnabled(boolean enabled) {
        mTraffic = enabled;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mStatus = update;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mStatus = update;
    }
}
