/*
 * Stand-in for the Baidu search SDK's RoutePlanSearch (transit search only). There is no route service here:
 * it plans bus routes, direct or with one change, from the lines the city server lists (host from the
 * system property app.server.host, as the app's), and answers on the main thread.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.utils.CoordinateConverter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {
    private static final int MAX_ROUTES = 5;
    private OnGetRoutePlanResultListener mListener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    public void destroy() {
        mListener = null;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<TransitRouteLine> routes = null;
            try {
                routes = plan(lines(), option.mFrom.getName(), option.mTo.getName());
            } catch (Exception e) {
                Log.w("RoutePlanSearch", e);
            }
            // Unlike the SDK, which reports a failed search through the result's error code, a
            // failed fetch or parse here is only logged; the listener still gets a result with
            // null routes, as when nothing matches.
            TransitRouteResult result = new TransitRouteResult(routes == null || routes.isEmpty() ? null : routes);
            main.post(() -> {
                if (mListener != null) mListener.onGetTransitRouteResult(result);
            });
        }).start();
        return true;
    }

    private static JSONArray lines() throws Exception {
        String host = System.getProperty("app.server.host", "203.0.113.10");
        try (InputStream in = new URL("http://" + host + ":7006/sdhyschedule/PhoneQueryAction!getAllLine.shtml").openStream()) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Direct lines first, then one change at a stop of the first line onto a line that reaches the end. */
    private static List<TransitRouteLine> plan(JSONArray lines, String from, String to) throws JSONException {
        List<TransitRouteLine> routes = new ArrayList<>();
        for (int a = 0; a < lines.length() && routes.size() < MAX_ROUTES; a++) {
            JSONObject la = lines.getJSONObject(a);
            int i = index(la, from), j = index(la, to);
            if (i >= 0 && j > i) routes.add(new TransitRouteLine(List.of(step(la, i, j))));
        }
        for (int a = 0; a < lines.length(); a++) {
            JSONObject la = lines.getJSONObject(a);
            int i = index(la, from);
            // Lines already reaching the end from the boarding stop were counted as direct routes
            // and are skipped; changes are tried only at stops after boarding.
            if (i < 0 || index(la, to) > i) continue;
            JSONArray st = la.getJSONArray("stations");
            for (int k = i + 1; k < st.length(); k++) {
                String change = st.getJSONObject(k).getString("stationName");
                for (int b = 0; b < lines.length(); b++) {
                    JSONObject lb = lines.getJSONObject(b);
                    int x = index(lb, change), j = index(lb, to);
                    // Example: boarding line A at its stop 2 and changing at its stop 5, which is
                    // stop 1 of line B whose end is stop 4, gives steps of 3 and 3 stations.
                    if (lb.getString("lineCode").equals(la.getString("lineCode")) || x < 0 || j <= x) continue;
                    if (routes.size() == MAX_ROUTES) return routes;
                    routes.add(new TransitRouteLine(List.of(step(la, i, k), step(lb, x, j))));
                }
            }
        }
        return routes;
    }

    private static int index(JSONObject line, String station) throws JSONException {
        JSONArray st = line.getJSONArray("stations");
        for (int i = 0; i < st.length(); i++)
            if (st.getJSONObject(i).getString("stationName").equals(station)) return i;
        return -1;
    }

    private static TransitRouteLine.TransitStep step(JSONObject line, int i, int j) throws JSONException {
        JSONArray st = line.getJSONArray("stations");
        List<LatLng> points = new ArrayList<>();
        for (int k = i; k <= j; k++) {
            JSONObject s = st.getJSONObject(k);
            points.add(new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                    .coord(new LatLng(s.getDouble("lat"), s.getDouble("lng"))).convert());
        }
        String name = line.getString("lineName");
        String on = st.getJSONObject(i).getString("stationName"), off = st.getJSONObject(j).getString("stationName");
        return new TransitRouteLine.TransitStep("在" + on + "乘坐" + name + "，经过" + (j - i) + "站，到" + off + "下车",
                new VehicleInfo(name, j - i), new RouteNode(on, points.get(0)), new RouteNode(off, points.get(points.size() - 1)), points);
    }
}
