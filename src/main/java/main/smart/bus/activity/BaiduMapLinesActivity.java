/*
 * Draws one transit route from the shared results in ConstData.res, chosen by the int extra
 * "index", on a Baidu map; the other lifecycle methods pass each state change on to the MapView.
 */
package main.smart.bus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.hysoft.jnzhengyi.R;
import com.hysoft.jnzhengyi.util.TransitRouteOverlay;

import main.smart.common.util.ConstData;

public class BaiduMapLinesActivity extends Activity {
    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;
    private boolean isFirst = true;


    /**
     * 路线覆盖物
     */
    private TransitRouteOverlay overlay ;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.baidu_route_lines);

        Bundle bundle = getIntent().getExtras() ;

        // The intent must carry extras, and the index must lie within getRouteLines(); an absent
        // key reads as 0, the first route.
        int index = bundle.getInt("index");

        mMapView= findViewById(R.id.baidumapline);
        mBaiduMap = mMapView.getMap();
        overlay = new TransitRouteOverlay(mBaiduMap) ;
        // Registered as the marker click listener, the overlay also receives taps on the route's
        // markers.
        mBaiduMap.setOnMarkerClickListener(overlay);

        overlay.removeFromMap();
        overlay.setData(ConstData.res.getRouteLines().get(index));
        LogUtils.d(ConstData.res.getRouteLines());
        overlay.addToMap();
        // 地图加载完成后缩放到整条路线的范围
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Zooming waits for the map to load because the view's size is measured by then;
                // in onCreate it would still be 0 by 0.
                overlay.zoomToSpan(mMapView.getWidth(), mMapView.getHeight());
            }
        });;

    }

    public void back(View view)
    {
        super.onBackPressed();
    }




    @Override
    protected void onResume(){
        super.onResume();
        mMapView.onResume();

    }

    @Override
    protected void onPause(){
        super.onPause();
        mMapView.onPause();
    }


    @Override
    protected void onDestroy(){
        super.onDestroy();
        mMapView.onDestroy();
    }

}
