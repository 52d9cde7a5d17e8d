/*
 * Shows the steps of one transit route from ConstData.res in a BaiduRouteView, chosen by the int
 * extra "index", and lets the user open that same route on a map.
 */
package main.smart.bus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hysoft.jnzhengyi.R;

import main.smart.bus.view.BaiduRouteView;
import main.smart.common.util.ConstData;

public class BaiduRouteDetailsActivity extends Activity {

    /**
     * Kept from onCreate so sendbaidumap can forward the same route index; BaiduMapLinesActivity
     * reads it back under the same "index" key.
     */
    private int index = 0 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        index = intent.getExtras().getInt("index");
        String startStation = intent.getStringExtra("qd");
        String endStation = intent.getStringExtra("zd");
        setContentView(R.layout.baidu_route_details);
        BaiduRouteView routeView = findViewById(R.id.baidurouteview);
        // The index must lie within getRouteLines(), otherwise get throws
        // IndexOutOfBoundsException before the view is filled.
        routeView.setData(ConstData.res.getRouteLines().get(index));
    }

    /**
     * 地图详情
     * @param view
     */
    public void sendbaidumap(View view){
        //在百度地图上显示该路线
        //第一步，新建一個intent
        Intent intent = new Intent();
        //第二步，往Bundle 裏裝東西
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        //第三步，把Bundle放進Intent
        intent.putExtras(bundle);
        //指定Intent要去的Activity
        intent.setClass(this, BaiduMapLinesActivity.class);
        //啟動Activity
        startActivity(intent);
    }

    public void back(View view)
    {
        super.onBackPressed();
    }


}
