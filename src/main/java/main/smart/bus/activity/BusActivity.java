/*
 * Hosts a three-tab search screen for bus lines, transfers and stations. The constructor fills
 * parallel arrays of label, icon and container ids by tab position, and onCreate turns each
 * position into a tab tagged with its label text. Attached fragments are kept in attach order so
 * the tab change listener can refresh some of them, and intent extras pick the opening tab and
 * prefill its start and end fields.
 */
package main.smart.bus.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.hysoft.jnzhengyi.R;

import java.util.ArrayList;

import main.smart.common.SmartBusApp;
import main.smart.common.util.ConstData;

/**
 * 搜索页面
 */
public class BusActivity extends AppCompatActivity {

    private TabHost mTabHost;

    /**
     * Length of all four tab arrays; adding a tab means raising it and filling each array in the
     * constructor at the new position.
     */
    private int tabLen = 3 ;

    private View[] mTabs = new View[tabLen];
    private int[] mLabelIds = new int[tabLen] ;
    private int[] mIconIds = new int[tabLen] ;
    private int[] mFragmentIds = new int[tabLen] ;

    /**
     * Filled by onAttachFragment in attach order, and nothing here removes entries, so list
     * positions depend on the order fragments attach.
     */
    public ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>() ;

    /**
     * 初始化数组
     */
    public BusActivity(){

        //标题
        mLabelIds[0] = R.string.bus_line_search ;
        mLabelIds[1] = R.string.bus_transfer ;
        mLabelIds[2] = R.string.bus_search_station ;


        // Tab icons
        mIconIds[0] = R.drawable.tab_busline ;
        mIconIds[1] = R.drawable.tab_bustransfer ;
        mIconIds[2] = R.drawable.tab_station ;

        mFragmentIds[0] = R.id.bus_line_fragment ;
        mFragmentIds[1] = R.id.bus_baidu_route ;
        mFragmentIds[2] = R.id.bus_searchstation_fragment ;
    }

    /**
     * 返回按钮
     * @param view
     */
    public void back(View view)
    {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus);

        mTabHost = findViewById(R.id.tabhost);

        mTabHost.setup();

        for (int i = 0; i < mLabelIds.length; i++) {
            mTabs[i] = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);

            ((ImageView) mTabs[i].findViewById(R.id.tab_icon)).setImageResource(mIconIds[i]);

            TextView tab_title = mTabs[i].findViewById(R.id.tab_label) ;
            tab_title.setText(getString(mLabelIds[i]));

            // Set the content of tabspec.
            mTabHost.addTab(mTabHost.newTabSpec(getString(mLabelIds[i])).setIndicator(mTabs[i]).setContent(mFragmentIds[i]));
        }

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                ConstData.tab = tabId;
                for (int i = 0; i < mFragmentList.size(); i++) {
                    Fragment fragment = mFragmentList.get(i) ;
                    // Only fragments at attach positions 1 and 4 are refreshed, and each must
                    // implement TabRefresh or the cast throws ClassCastException; positions beyond
                    // the list size are simply never reached.
                    if(i == 1 || i == 4){
                        ((TabRefresh)fragment).refreshData();
                    }
                }
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null){

            // getInt gives 0 when "tab" is absent, so 0 and a missing key both take the else
            // branch. For example, tab 1 opens the transfer tab and fills its boxes from "qs" and
            // "js", while tab 0 opens station search at position 2 and fills its boxes from "qszd"
            // and "jszd".
            int index = bundle.getInt("tab") ;
            if( index != 0){
                mTabHost.setCurrentTab(index);
                String qd = bundle.getString("qs") ;
                String zd = bundle.getString("js") ;

                EditText qd_tec = findViewById(R.id.baidu_route_fragment_qd) ;
                EditText zd_tec = findViewById(R.id.baidu_route_fragment_zd) ;

                qd_tec.setText(qd);
                zd_tec.setText(zd);
            }else {
                mTabHost.setCurrentTab(2);
                String qd = bundle.getString("qszd") ;
                String zd = bundle.getString("jszd") ;

                AutoCompleteTextView qd_tec = findViewById(R.id.qszd) ;
                AutoCompleteTextView zd_tec = findViewById(R.id.jszd) ;

                qd_tec.setText(qd);
                zd_tec.setText(zd);
            }
        }

    }

    private void requestPermission() {
        // Android版本号大于等于 23需要加载系统权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            // Request code 1 identifies this location permission request in the result callback.
            ActivityCompat.requestPermissions(this, permissions, 1);
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        mFragmentList.add(fragment);
    }

    @Override
    public void onPause(){
        // The null check skips stopping when no location manager exists; paired with start in
        // onResume, location updates run only while this screen is in the foreground.
        if(SmartBusApp.getInstance().getLocManager() != null){
            SmartBusApp.getInstance().getLocManager().stop();
        }
        super.onPause();
    }

    @Override
    public void onResume(){
        if(SmartBusApp.getInstance().getLocManager() != null){
            SmartBusApp.getInstance().getLocManager().start();
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Implemented by fragments that must reload when the user switches tabs; onTabChanged casts to
     * it.
     */
    public interface TabRefresh{
        public void refreshData();
    }
}
