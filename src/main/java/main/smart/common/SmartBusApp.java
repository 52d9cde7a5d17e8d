/*
 * Keeps the running Application in a static field and registers the WeChat API with the fixed app
 * ID at start. Location starts separately through startinit, after which getLocManager returns
 * that same client.
 */
package main.smart.common;

import android.app.Application;

import com.baidu.location.LocationClient;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import main.smart.common.util.ConstData;

/**
 * 应用：注册微信，启动时(同意隐私协议后)开启定位。
 */
public class SmartBusApp extends Application {
    private static SmartBusApp instance;
    public static IWXAPI wxApi;
    private LocationClient mLocClient;

    /**
     * Returns null until onCreate has run.
     */
    public static SmartBusApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        wxApi = WXAPIFactory.createWXAPI(this, ConstData.WX_APP_ID, true);
        wxApi.registerApp(ConstData.WX_APP_ID);
    }

    /** 开启定位 */
    public void startinit() {
        // The client is created only on the first call; later calls just start it again.
        if (mLocClient == null) {
            mLocClient = new LocationClient(this);
        }
        mLocClient.start();
    }

    public LocationClient getLocManager() {
        return mLocClient;
    }
}
