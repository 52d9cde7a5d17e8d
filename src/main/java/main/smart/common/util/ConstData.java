/*
 * Process-wide static settings: server addresses all built from one host, fixed tokens and IDs, a
 * default map position, and mutable state that other classes write and read, such as the advert
 * map and the flags set by CityManager. Any code can reassign the non-final fields, and later
 * reads see the new value; the final ones are fixed when the class loads.
 */
package main.smart.common.util;

import com.baidu.mapapi.search.route.TransitRouteResult;

import java.util.HashMap;
import java.util.Map;

import main.smart.bus.bean.AdvertBean;

/**
 * 全局参数：服务器地址(由系统属性 app.server.host 给出)、当前城市和运行状态。
 */
public class ConstData {
    /**
     * HOST is read from the system property once, when the class loads. Every address below is
     * built from it at that moment, so later changes to the property have no effect.
     */
    public static final String HOST = System.getProperty("app.server.host", "203.0.113.10");
    /** 城市查询服务器 */
    public static String URL = "http://" + HOST + ":7006/sdhyschedule/PhoneQueryAction";
    public static String tmURL = "http://" + HOST + ":7006";
    /** 实时公交服务器 */
    public static String goURL = "http://" + HOST + ":50003";
    public static String Ip = HOST;
    public static final String PAGEURL = "http://" + HOST + ":8006";
    public static final String HELPURL = PAGEURL + "/xy/help.html";
    public static final String AGREEMENTURL = PAGEURL + "/xy/yunka.html";
    /**
     * HTTPS on port 8443. DBHandler.getRecord2 depends on the trailing slash when it appends
     * "ICRecharge/pay!".
     */
    public static final String ICRecharge = "https://" + HOST + ":8443/";
    public static final String ICRechargeToken = "hysoftICRecharge";
    public static final String FACEURL = "http://" + HOST + ":8011";
    public static final String FACETOKEN = "hysoftFace";
    public static final String AnnualReviewURL = "http://" + HOST + ":8012";
    public static final String WX_APP_ID = "wx3c5f1e2d4b6a7980";

    public static String SELECT_CITY = null;
    public static String GPS_CITY = "济宁市";
    /**
     * The GPS point and the map centre both start at the same coordinates until other code
     * overwrites them.
     */
    public static double GPS_X = 116.58;
    public static double GPS_Y = 35.42;
    public static double CENTER_X = 116.58;
    public static double CENTER_Y = 35.42;
    /** 便民信息地址 */
    public static String help = "";
    public static String imei = "";
    /** 实时公交刷新间隔(毫秒) */
    public static int INTERVAL = 5000;
    public static String tab = "";
    /** 换乘查询结果 */
    public static TransitRouteResult res;

    /** 广告: 页面名(initPage, mainPage, busMapPage) -> 广告 */
    public static Map<String, AdvertBean> adPageMap = new HashMap<>();
    /**
     * Holds the version from the last advert reply that parsed fully; an empty value means none
     * has parsed yet.
     */
    public static String adVer = "";
    public static String adFolder = "";
    /** 广告版本变化，需要重新下载图片 */
    public static boolean bUpdateAD = false;
    /** 有新公告 */
    public static boolean bUpdateNotice = false;
    /** 城市菜单已重新加载 */
    public static boolean bLoadMenu = false;
}
