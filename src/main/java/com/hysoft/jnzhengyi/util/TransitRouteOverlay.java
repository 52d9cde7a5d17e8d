/*
 * Draws one transit route on a Baidu map. Each step gets a marker at its entrance and a polyline
 * through its way points, and a finish marker goes at the last step's exit. Every overlay added is
 * tracked so removeFromMap can clear them. Markers are kept in a list parallel to their texts, so
 * a click on a marker shows the matching text as a single label. The usual order is setData, then
 * addToMap, then optionally zoomToSpan. onMarkerClick only runs once this object is registered as
 * the map's marker click listener.
 */
package com.hysoft.jnzhengyi.util;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.hysoft.jnzhengyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上画一条换乘路线：每一步的上车点和线路，终点；点上车点或终点显示说明
 */
public class TransitRouteOverlay implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap mBaiduMap;
    private TransitRouteLine mRouteLine;
    /**
     * Every marker and polyline this overlay added; removeFromMap removes each one from the map.
     */
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    /**
     * mNodes and mNodeTexts always grow together in addNode, so index i of one matches index i of
     * the other.
     */
    private final List<Marker> mNodes = new ArrayList<Marker>();
    private final List<String> mNodeTexts = new ArrayList<String>();
    private Overlay mLabel;

    public TransitRouteOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(TransitRouteLine line) {
        mRouteLine = line;
    }

    public void addToMap() {
        // Clearing first means a second addToMap call replaces the route instead of drawing it
        // twice.
        removeFromMap();
        if (mRouteLine == null) return;
        List<TransitRouteLine.TransitStep> steps = mRouteLine.getAllStep();
        for (int i = 0; i < steps.size(); i++) {
            TransitRouteLine.TransitStep step = steps.get(i);
            // The first step's boarding point gets the start icon, and every later one gets the
            // transfer icon.
            int icon = i == 0 ? R.drawable.sketch_start : R.drawable.bustransfer_busway;
            addNode(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(icon)).position(step.getEntrance().getLocation()), step.getInstructions());
            mOverlays.add(mBaiduMap.addOverlay(new PolylineOptions().width(10).color(0xAA0000FF).points(step.getWayPoints())));
        }
        // A route with no steps gets no finish marker. With three steps, the map ends up with four
        // markers and three polylines.
        if (!steps.isEmpty()) {
            TransitRouteLine.TransitStep last = steps.get(steps.size() - 1);
            addNode(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.sketch_finish)).position(last.getExit().getLocation()), last.getExit().getTitle());
        }
    }

    private void addNode(MarkerOptions options, String text) {
        // The cast relies on MarkerOptions producing a Marker overlay.
        Marker marker = (Marker) mBaiduMap.addOverlay(options);
        mOverlays.add(marker);
        mNodes.add(marker);
        mNodeTexts.add(text);
    }

    public void removeFromMap() {
        for (Overlay o : mOverlays) o.remove();
        mOverlays.clear();
        mNodes.clear();
        mNodeTexts.clear();
        // Any visible label is removed too, because it belongs to a marker that is being cleared.
        if (mLabel != null) mLabel.remove();
        mLabel = null;
    }

    /** 缩放地图到整条路线 */
    public void zoomToSpan(int width, int height) {
        // With no markers there is nothing to bound, so the map view is left unchanged.
        if (mNodes.isEmpty()) return;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker m : mNodes) builder.include(m.getPosition());
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(), width, height));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A marker not created by this overlay is not in the list, so false is returned and the
        // click is left to other handling.
        int i = mNodes.indexOf(marker);
        if (i < 0) return false;
        // Only one label is shown at a time; the previous one is removed before the new one is
        // added.
        if (mLabel != null) mLabel.remove();
        mLabel = mBaiduMap.addOverlay(new TextOptions().fontSize(24).fontColor(0xFF222222).text(mNodeTexts.get(i)).position(marker.getPosition()));
        return true;
    }
}
