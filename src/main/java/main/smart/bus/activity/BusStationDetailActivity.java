/*
 * Lists bus stations within 1000 metres of the last known location, nearest first, using the
 * configured city centre when no location is available. On create it binds an ArrayAdapter to
 * mNear, then asks BusManager to make sure the lines are loaded and runs showNear on the main
 * thread. showNear merges the stations of every line by name and measures each one. It keeps those
 * inside RADIUS, sorts them by distance and rewrites mNear in place before notifying the adapter.
 */
package main.smart.bus.activity;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.hysoft.jnzhengyi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import main.smart.bus.bean.LineBean;
import main.smart.bus.bean.StationBean;
import main.smart.bus.util.BusManager;
import main.smart.common.SmartBusApp;
import main.smart.common.util.ConstData;

/**
 * 周边站点：当前位置（未定位时用城市中心）附近的站点，由近到远
 */
public class BusStationDetailActivity extends Activity {
    /**
     * Search radius in metres, compared against the Location.distanceBetween results.
     */
    private static final int RADIUS = 1000;

    private BusManager mBusMan = BusManager.getInstance();
    /**
     * Backing list of the adapter; showNear clears and refills this same object so the adapter
     * sees the change.
     */
    private List<String> mNear = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_station_detail);
        ListView list = findViewById(R.id.station_detail_list);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mNear);
        list.setAdapter(mAdapter);
        mBusMan.withLines(new Runnable() {
            public void run() {
                showNear();
            }
        });
    }

    private void showNear() {
        double lat = ConstData.CENTER_Y, lng = ConstData.CENTER_X;
        BDLocation loc = SmartBusApp.getInstance().getLocManager() == null ? null
                : SmartBusApp.getInstance().getLocManager().getLastKnownLocation();
        if (loc != null) {
            lat = loc.getLatitude();
            lng = loc.getLongitude();
        }
        // Keyed by name so a station served by several lines is measured once; a later line's
        // station with the same name replaces the coordinates but keeps the first position.
        Map<String, StationBean> stations = new LinkedHashMap<String, StationBean>();
        for (LineBean line : mBusMan.getLines()) {
            for (StationBean s : line.getStations()) stations.put(s.getStationName(), s);
        }
        final Map<StationBean, Float> dist = new HashMap<StationBean, Float>();
        for (StationBean s : stations.values()) {
            float[] d = new float[1];
            Location.distanceBetween(lat, lng, s.getLat(), s.getLng(), d);
            // Example: a station 850.4 m away is kept and later shown as its name plus 850 and the
            // meter string; one at 1000.2 m is dropped.
            if (d[0] <= RADIUS) dist.put(s, d[0]);
        }
        List<StationBean> near = new ArrayList<StationBean>(dist.keySet());
        // Ascending distance, so the closest station is listed first.
        Collections.sort(near, (a, b) -> Float.compare(dist.get(a), dist.get(b)));
        mNear.clear();
        for (StationBean s : near) mNear.add(s.getStationName() + "    " + Math.round(dist.get(s)) + getString(R.string.bus_meter));
        mAdapter.notifyDataSetChanged();
    }

    public void back(View view) {
        onBackPressed();
    }
}
