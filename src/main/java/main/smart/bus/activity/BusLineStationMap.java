/*
 * Shows the selected bus line on a Baidu map. It draws station markers joined by a blue polyline,
 * then a green route line built from via-points fetched on a background thread, or from the
 * stations when none come back. Live bus markers are refreshed through a bus monitor listener.
 * onCreate fills the ad ticker, centres on the starting station, adds station overlays, starts the
 * fetch thread and fits the view to the station markers once the map loads. The fetch thread hands
 * drawing to the main-thread handler with message 1. Every coordinate is converted from GPS to
 * Baidu coordinates before it is drawn.
 */
package main.smart.bus.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.hysoft.jnzhengyi.R;

import java.util.ArrayList;
import java.util.List;

import main.smart.bus.bean.AdvertBean;
import main.smart.bus.bean.BusBean;
import main.smart.bus.bean.InterfaceBean;
import main.smart.bus.bean.StationBean;
import main.smart.bus.util.BusManager;
import main.smart.bus.util.BusMonitor;
import main.smart.bus.util.ConstantInterface;
import main.smart.bus.view.ScrollForeverTextView;
import main.smart.common.http.DBHandler;
import main.smart.common.util.ConstData;

/**
 * 百度定位地图页面跟路线查询界面，
 */
public class BusLineStationMap extends Activity implements BusMonitor.BusMonitorInfoListener,
        ConstantInterface.BusLineRefresh {

    private static final String TAG = "BusLineStationMap";

    /**
     * Shared singleton that supplies the selected line and its stations, and registers this
     * activity for bus updates.
     */
    private BusManager mBusMan = BusManager.getInstance();
    // 路线详细界面地图
    private MapView mMapView;
    private BaiduMap mBaiduMap;

    private Bitmap busIcon;

    private List<BusBean> mBusData;

    /**
     * Direction of the selected line: 0 puts the start icon on the first station, 1 reverses the
     * start and finish icons and centres the map on the last station.
     */
    private int lineId = 0;

    private Toast mToast = null;

    /**
     * The position of each marker in mMarkers matches the station at the same index in mStations,
     * which the marker click listener relies on.
     */
    private List<Marker> mMarkers = new ArrayList<Marker>();
    /**
     * Bus markers and their text labels are kept in separate lists so clearBusOverLay can remove
     * both before each refresh.
     */
    private List<Marker> mBuses = new ArrayList<Marker>();
    private List<Overlay> mBuseTexts = new ArrayList<Overlay>();

    private ScrollForeverTextView mShowView1;
    private Thread mThread;

    // 线路途经点信息
    private List<StationBean> mLinePotList = null;
    // 绘制点集合
    List<OverlayOptions> mOverlayList = new ArrayList<OverlayOptions>();

    private AdvertBean mAdBean1 = null;
    private String[] imgUrls1;
    private String[] itUrls1;
    private String[] imgPaths1;
    private int[] draws = new int[]{R.drawable.home_picture1};

    /**
     * Runs on the main thread and receives message 1 from getLinePot. It draws the via-point line
     * when the fetch returned points; otherwise it draws the line through the stations.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (mLinePotList != null && mLinePotList.size() > 0)
                    drawLine(2);
                else
                    drawLine(1);
            }
        }
    };

    /**
     * Runs on mThread because the request goes over the network. It stores the result in
     * mLinePotList and then posts message 1, so all map drawing stays on the main thread.
     */
    Runnable getLinePot = new Runnable() {
        public void run() {
            DBHandler dbHandler = new DBHandler();
            String host = ConstData.goURL + "/GetXL/LineJDWD";
            Log.d("linejdwd+", host);
            String lineCode = mBusMan.getSelectedLine().getLineCode();
            String LineId = String.valueOf(mBusMan.getSelectedLine().getLineId());
            mLinePotList = dbHandler.getBaiduLineSpot(host, lineCode, LineId);
            Log.d("mlinepotlist+", "" + String.valueOf(mLinePotList));
            mHandler.sendEmptyMessage(1);
        }
    };

    // 线路信息
    private List<StationBean> mStations = mBusMan.getSelectedLine().getStations();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.bus_mapview);

        mShowView1 = findViewById(R.id.main_slideshowView1);
        // Any exception during the ad lookup is treated the same as having no ad for this page.
        try {
            mAdBean1 = ConstData.adPageMap.get("busMapPage");
        } catch (Exception e) {
            mAdBean1 = null;
        }
        if (mAdBean1 != null) {
            List<InterfaceBean> imgLL1 = mAdBean1.getList();
            imgUrls1 = new String[imgLL1.size()];
            itUrls1 = new String[imgLL1.size()];
            imgPaths1 = new String[imgLL1.size()];
            for (int i = 0; i < imgLL1.size(); i++) {
                InterfaceBean ib = imgLL1.get(i);
                imgUrls1[i] = ib.getIcon();
                itUrls1[i] = ib.getWebURL();
                imgPaths1[i] = ib.getPath();
            }
            // Joins the icon strings, each followed by three newlines, into one scrolling text;
            // for example, entries "a" and "b" give "a\n\n\nb\n\n\n". With no entries the ticker
            // is hidden.
            if (imgUrls1 != null && imgUrls1.length != 0) {
                String imgUrl = "";
                for (int i = 0; i < imgUrls1.length; i++) {
                    imgUrl = imgUrl+imgUrls1[i]+"\n\n\n";
                }
                mShowView1.setText(imgUrl);
            } else {
                mShowView1.setVisibility(View.GONE);
            }
        } else {
            mShowView1.setVisibility(View.GONE);
        }

        // Decoded once here and reused for every bus marker that addBusPoint creates.
        busIcon = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.bustransfer_busway);

        mMapView = this.findViewById(R.id.bmapsView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setTrafficEnabled(true);

        lineId = mBusMan.getSelectedLine().getLineId();

        // Registered here and removed in onDestroy, so updates stop when the activity is
        // destroyed.
        mBusMan.addBusMonitorInfoListener(this);

        // Needs at least one station, since get(0) throws on an empty list. With stations A to E,
        // lineId 1 centres on E, which is the start for that direction.
        StationBean stationBean = mStations.get(0);
        if (lineId == 1) {
            stationBean = mStations.get(mStations.size() - 1);

        }
        double lat = stationBean.getLat();
        double lng = stationBean.getLng();

        LatLng ll = new LatLng(lat, lng);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(ll);
        ll = converter.convert();
        // Zooms to level 14 and then pans to the converted station position.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(14));
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(Marker marker) {
                // Compares marker identity and uses the matching index to find the station, which
                // works because addStationPoint adds the markers in station order.
                for (int i=0; i<mMarkers.size(); i++) {
                    Marker m = mMarkers.get(i);
                    if (marker == m) {
                        StationBean stationBean = mStations.get(i);
                        String text = stationBean.getStationName();
                        showToast(text);
                    }
                }
                // Returning true consumes the click, so the map does not handle it further.
                return true;
            }
        });
        // Fills mOverlayList, which onMapLoaded later reads to compute the bounds.
        addStationPoint();
        mThread = new Thread(getLinePot);
        mThread.start();

        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback()
        {

            public void onMapLoaded()
            {
                if(mOverlayList!=null&&mOverlayList.size()>0)
                {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (OverlayOptions option : mOverlayList)
                    {
                        //只用标记点的位置计算显示范围
                        if (option instanceof MarkerOptions)
                        {
                            MarkerOptions markerOptions=(MarkerOptions)option;
                            builder.include(markerOptions.getPosition());
                            LogUtils.e(markerOptions.getPosition());
                        }
                    }

                    // Fits the bounds of all station markers into an area 80% of the map view's
                    // size; a 1080x1600 px view gives 864x1280.
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(),(int)(mMapView.getWidth()*0.8f),(int)(mMapView.getHeight()*0.8f)));
                }
            }
        });
    }

    /**
     * Reuses a single Toast, so quick repeated taps replace the text instead of queueing several
     * toasts.
     */
    public void showToast(String text) {
        if (this.mToast == null) {
            this.mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            this.mToast.setText(text);
            this.mToast.setDuration(Toast.LENGTH_SHORT);
        }
        this.mToast.show();
    }

    public void addLocationPoint() {
        getResources().getDrawable(R.drawable.point);
    }

    /**
     * Adds one marker per station and a blue polyline through all of them. Each marker's options
     * are also recorded in mOverlayList for the camera bounds.
     */
    public void addStationPoint() {
        BitmapDescriptor markerIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.pins);
        BitmapDescriptor startIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.sketch_start);
        BitmapDescriptor finishIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.sketch_finish);

        // Clearing first keeps the marker indexes starting at 0, in line with the station indexes.
        mMarkers.clear();

        List<LatLng> linePoints = new ArrayList<LatLng>();
        for (int i = 0; i < mStations.size(); i++) {
            StationBean stationBean = mStations.get(i);
            LatLng ll = new LatLng(stationBean.getLat(), stationBean.getLng());

            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(ll);
            ll = converter.convert();

            linePoints.add(ll);

            MarkerOptions markerOptions=null;
            // The end stations get start or finish icons depending on lineId; every middle station
            // gets the plain pin icon.
            if (i == 0) {
                if (lineId == 0)
                    markerOptions = new MarkerOptions().icon(startIcon).position(ll);
                else if (lineId == 1)
                    markerOptions = new MarkerOptions().icon(finishIcon).position(ll);
            } else if (i == (mStations.size() - 1)) {
                if (lineId == 0)
                    markerOptions = new MarkerOptions().icon(finishIcon).position(ll);
                else if (lineId == 1)
                    markerOptions = new MarkerOptions().icon(startIcon).position(ll);
            } else {
                markerOptions = new MarkerOptions().icon(markerIcon).position(ll);
            }
            mOverlayList.add(markerOptions);
            mMarkers.add((Marker) mBaiduMap.addOverlay(markerOptions));
        }

        // Semi-transparent blue line of width 7 with straight segments between stations; drawLine
        // later draws the route on top of it.
        OverlayOptions polyline = new PolylineOptions().width(7).color(0xAA0000FF).points(linePoints);
        mBaiduMap.addOverlay(polyline);
    }

    /**
     * Adds a bus icon marker and a separate text overlay at the same converted point. Both are
     * tracked so they can be removed together.
     */
    public void addBusPoint(String text, double lat, double lng) {
        LatLng latlng = new LatLng(lat, lng);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(latlng);
        latlng = converter.convert();
        MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(busIcon)).position(latlng).title(text);
        mBuses.add((Marker) mBaiduMap.addOverlay(markerOptions));
        TextOptions textOptions = new TextOptions().fontSize(20).fontColor(this.getResources().getColor(R.color.black_text)).text(text).position(latlng);
        mBuseTexts.add(mBaiduMap.addOverlay(textOptions));
    }

    /**
     * Removes each overlay from the map before emptying the lists, so stale bus positions do not
     * stay visible.
     */
    public void clearBusOverLay() {
        for (int i = 0; i<mBuses.size(); i++) {
            mBuses.get(i).remove();
        }
        mBuses.clear();
        for (int i=0; i<mBuseTexts.size(); i++) {
            mBuseTexts.get(i).remove();
        }
        mBuseTexts.clear();
    }

    @Override
    public void onBusMonitorInfoUpdated(List<BusBean> list) {
        System.out.println("数据更新----->" + mMapView);
        mBusData = list;
        Log.d(TAG, "车辆数据更新开始");
        if (mMapView == null) return;



        refreshData();

        clearBusOverLay();

        for (int i=0; i<mBusData.size(); i++) {
            BusBean busBean = mBusData.get(i);
            String text = busBean.getBusNum();
            // Uses the bus code as the label when the bus number is null or empty.
            if (!(text != null && !text.equals(""))) {
                text = busBean.getBusCode();
            }
            // Double.parseDouble throws NumberFormatException when a latitude or longitude string
            // is not numeric.
            addBusPoint(text, Double.parseDouble(busBean.getLat()), Double.parseDouble(busBean.getLng()));
        }
        Log.d(TAG, "车辆数据更新结束");
    }

    @Override
    public void onDestroy() {
        // Unregisters before destroying the map view, so later bus updates do not reach a
        // destroyed map.
        mBusMan.removeBusMonitorInfoListener(this);
        mMapView.onDestroy();
        super.onDestroy();
    }

    public void back(View v) {
        this.onBackPressed();
    }

    /**
     * 绘制路线方法
     * idx: 1：没有途经点
     * 2：有途经点
     **/
    public void drawLine(int idx)  {
        List<LatLng> points = new ArrayList<LatLng>();
        // idx 2 iterates the fetched via-points and any other value iterates the stations. The
        // result is a green line of width 10.
        for (StationBean point : idx == 2 ? mLinePotList : mStations) {
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(new LatLng(point.getLat(), point.getLng()));
            points.add(converter.convert());
        }
        mBaiduMap.addOverlay(new PolylineOptions().width(10).color(0xAA00AA00).points(points));
    }

    @Override
    public void refreshData() {

    }
}
