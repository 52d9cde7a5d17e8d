/*
 * Singleton wrapper over the "smartbus" SharedPreferences. The preferences are fetched from the
 * Application on every call, so this works only after SmartBusApp.onCreate has set the instance.
 * Every write uses apply, which updates memory at once and writes to disk later.
 */
package main.smart.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import main.smart.common.SmartBusApp;

/**
 * 应用设置：所选城市、实时公交刷新频率、广告版本、最后公告日期。
 */
public class PreferencesHelper {
    private static final PreferencesHelper instance = new PreferencesHelper();

    public static PreferencesHelper getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return SmartBusApp.getInstance().getSharedPreferences("smartbus", Context.MODE_PRIVATE);
    }

    /** 本次启动尚未提示新公告 */
    public void updateNotified() {
        sp().edit().putBoolean("notified", false).apply();
    }

    /** 实时公交刷新频率: 0 五秒, 1 三秒, 2 十秒 */
    public int getBusrefresh() {
        // Returns 0 when never set.
        return sp().getInt("busrefresh", 0);
    }

    public void updateBusrefresh(int refresh) {
        sp().edit().putInt("busrefresh", refresh).apply();
    }

    public void updateCityHelp(String help) {
        sp().edit().putString("cityHelp", help).apply();
    }

    public String getADVersion() {
        return sp().getString("adVersion", "");
    }

    public void updateADVersion(String ver) {
        sp().edit().putString("adVersion", ver).apply();
    }

    public String getNoticeLastDate() {
        return sp().getString("noticeLastDate", "");
    }

    public void updateNoticeLastDate(String date) {
        sp().edit().putString("noticeLastDate", date).apply();
    }

    public int getSelectCityCode() {
        // Returns 0 both when nothing is stored and for a real code 0; isSelected tells the two
        // cases apart.
        return sp().getInt("cityCode", 0);
    }

    public boolean isSelected() {
        return sp().getBoolean("citySelected", false);
    }

    public void updateSelectCity(int cityCode) {
        // The code and the selected flag are written in one edit, so they are committed together.
        sp().edit().putInt("cityCode", cityCode).putBoolean("citySelected", true).apply();
    }
}
