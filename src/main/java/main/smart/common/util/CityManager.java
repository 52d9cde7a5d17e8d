/*
 * Singleton that holds the downloaded city list and menu items in memory and reads the selected
 * city from PreferencesHelper. Each server call posts the selected cityCode to ConstData.URL with
 * a different action suffix. updateCityServer fills the list that handledata later copies into the
 * local AppData city table, and getSwitchCityByName and getSwitchCityById read that table back.
 * LoadNoticeLastDate and getAdvertInfo do not return their results; they write them into
 * ConstData's static flags and map. A failed or unparsable reply leaves earlier in-memory values
 * unchanged, except that LoadInterface(true) has already cleared its list.
 */
package main.smart.common.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import main.smart.bus.bean.AdvertBean;
import main.smart.bus.bean.InterfaceBean;
import main.smart.bus.util.BusManager;
import main.smart.common.SmartBusApp;
import main.smart.common.bean.SwitchCity;
import main.smart.common.http.DBHandler;
import main.smart.common.http.DataBase;

/**
 * 城市数据：所选城市、城市列表(服务器 -> 本地库)、菜单项、广告和公告日期。
 */
public class CityManager {
    private static final CityManager instance = new CityManager();
    private final PreferencesHelper mPreferenceManager = PreferencesHelper.getInstance();
    /**
     * updateCityServer replaces this list as a whole and never edits it in place, so a failed
     * download keeps the previous list.
     */
    private List<SwitchCity> mCityList = new ArrayList<>();
    private List<InterfaceBean> mInterfaceList = new ArrayList<>();
    private SwitchCity mCurrentRegion;

    public static CityManager getInstance() {
        return instance;
    }

    public PreferencesHelper getmPreferenceManager() {
        return mPreferenceManager;
    }

    public int getSelectCityCode() {
        return mPreferenceManager.getSelectCityCode();
    }

    public boolean isSelected() {
        return mPreferenceManager.isSelected();
    }

    public void setSelectedCity(SwitchCity city) {
        // Only the code and the selected flag are stored; the SwitchCity object itself is not
        // kept.
        mPreferenceManager.updateSelectCity(city.getCityCode());
    }

    /** 定位所在城市 */
    public void setCurrentRegion(SwitchCity city) {
        mCurrentRegion = city;
    }

    private Map<String, String> cityParams() {
        Map<String, String> params = new HashMap<>();
        // If no city has been chosen yet, this sends "0", the default from getSelectCityCode.
        params.put("cityCode", String.valueOf(getSelectCityCode()));
        return params;
    }

    /** 从服务器取城市列表 */
    public void updateCityServer(boolean bUpdate, Handler handler) {
        // Message 11 is sent on every call, before the early return, so the handler receives it
        // even when no download happens.
        handler.sendEmptyMessage(11);
        // Without bUpdate, a list that is already loaded is kept and no request is made; an empty
        // list always leads to a download.
        if (!bUpdate && !mCityList.isEmpty()) {
            return;
        }
        try {
            // An empty reply from post is not valid JSON, so it throws here and is caught below.
            JSONArray arr = new JSONArray(DBHandler.post(ConstData.URL + "!getCityList.shtml", cityParams()));
            List<SwitchCity> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                SwitchCity c = new SwitchCity();
                // getInt and getString throw on a missing field, which discards the whole new
                // list; only cityHelp is optional and becomes "".
                c.setCityCode(o.getInt("cityCode"));
                c.setCityName(o.getString("cityName"));
                c.setIp(o.getString("ip"));
                c.setGoServerPort(o.getString("goServerPort"));
                c.setUrl(o.getString("url"));
                c.setCenterX(o.getString("centerX"));
                c.setCenterY(o.getString("centerY"));
                c.setCityHelp(o.optString("cityHelp"));
                list.add(c);
            }
            // The new list replaces the old one only after every element has parsed.
            mCityList = list;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 城市列表存入本地库 */
    public void handledata(DataBase dataBase, Handler handler) {
        SQLiteDatabase db = dataBase.getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete and the inserts run in one transaction, so the table is either fully
            // replaced or left as it was. If mCityList is empty, the table ends up empty.
            db.delete("city", null, null);
            for (SwitchCity c : mCityList) {
                ContentValues v = new ContentValues();
                v.put("cityCode", c.getCityCode());
                v.put("cityName", c.getCityName());
                v.put("ip", c.getIp());
                v.put("goServerPort", c.getGoServerPort());
                v.put("url", c.getUrl());
                v.put("centerX", c.getCenterX());
                v.put("centerY", c.getCenterY());
                v.put("cityHelp", c.getCityHelp());
                // insert returns -1 on a duplicate cityCode and does not throw, so later
                // duplicates are dropped without error.
                db.insert("city", null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // The helper is closed after every save, even when an insert throws.
            dataBase.close();
        }
    }

    public List<SwitchCity> getSwitchCityByName(String name) {
        return queryCity("cityName = ?", name);
    }

    public List<SwitchCity> getSwitchCityById(int code) {
        return queryCity("cityCode = ?", String.valueOf(code));
    }

    private List<SwitchCity> queryCity(String where, String arg) {
        List<SwitchCity> list = new ArrayList<>();
        // Each query opens its own helper on "AppData" and closes it afterwards; when nothing
        // matches, the result is an empty list.
        DataBase dataBase = new DataBase(SmartBusApp.getInstance(), "AppData");
        Cursor c = dataBase.getReadableDatabase().query("city", null, where, new String[]{arg}, null, null, null);
        while (c.moveToNext()) {
            SwitchCity city = new SwitchCity();
            city.setCityCode(c.getInt(c.getColumnIndexOrThrow("cityCode")));
            city.setCityName(c.getString(c.getColumnIndexOrThrow("cityName")));
            city.setIp(c.getString(c.getColumnIndexOrThrow("ip")));
            city.setGoServerPort(c.getString(c.getColumnIndexOrThrow("goServerPort")));
            city.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
            city.setCenterX(c.getString(c.getColumnIndexOrThrow("centerX")));
            city.setCenterY(c.getString(c.getColumnIndexOrThrow("centerY")));
            city.setCityHelp(c.getString(c.getColumnIndexOrThrow("cityHelp")));
            list.add(city);
        }
        c.close();
        dataBase.close();
        return list;
    }

    public void getAllLine() {
        BusManager.getInstance().loadLines();
    }

    /** 服务器最新公告日期晚于已读的日期时，标记有新公告 */
    public void LoadNoticeLastDate() throws ParseException {
        String date = DBHandler.post(ConstData.URL + "!getNoticeLastDate.shtml", cityParams());
        if (date.isEmpty()) {
            return;
        }
        String last = mPreferenceManager.getNoticeLastDate();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // With no stored date, the flag becomes true. Otherwise it is true only when the server's
        // date is strictly later, so an equal date sets it back to false. Both strings must match
        // yyyy-MM-dd HH:mm:ss, or a ParseException goes to the caller.
        ConstData.bUpdateNotice = last.isEmpty() || f.parse(date).after(f.parse(last));
    }

    /** 加载城市的菜单项；bUpdate(换城市)时先清掉旧的 */
    public void LoadInterface(boolean bUpdate) throws MalformedURLException, SQLException {
        if (bUpdate) {
            // With bUpdate the old menu is cleared first, so if the request below fails, the menu
            // stays empty and does not show the previous city's items.
            mInterfaceList = new ArrayList<>();
        }
        try {
            JSONArray arr = new JSONArray(DBHandler.post(ConstData.URL + "!getInterface.shtml", cityParams()));
            List<InterfaceBean> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                list.add(toBean(arr.getJSONObject(i)));
            }
            mInterfaceList = list;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<InterfaceBean> getInterface() {
        return mInterfaceList;
    }

    /**
     * Missing fields become "", and iconType defaults to "1". Both the menu list and the advert
     * items are built here.
     */
    private static InterfaceBean toBean(JSONObject o) {
        InterfaceBean b = new InterfaceBean();
        b.setTitle(o.optString("title"));
        b.setIcon(o.optString("icon"));
        b.setIconType(o.optString("iconType", "1"));
        b.setWebURL(o.optString("webURL"));
        return b;
    }

    /** 各页面的广告；版本变了要重新下载图片 */
    public void getAdvertInfo() throws SQLException {
        try {
            JSONObject json = new JSONObject(DBHandler.post(ConstData.URL + "!getAdvert.shtml", cityParams()));
            JSONArray pages = json.getJSONArray("pages");
            Map<String, AdvertBean> map = new HashMap<>();
            for (int i = 0; i < pages.length(); i++) {
                JSONObject p = pages.getJSONObject(i);
                AdvertBean ad = new AdvertBean();
                ad.setShowType(p.optString("showType", "0"));
                // Defaults are showType "0" and delay 3 when a page leaves them out.
                ad.setDelay(p.optInt("delay", 3));
                JSONArray items = p.getJSONArray("list");
                for (int j = 0; j < items.length(); j++) {
                    InterfaceBean b = toBean(items.getJSONObject(j));
                    // The local path is adFolder plus the icon's last path segment: icon
                    // "img/top/a.png" gives adFolder + "/a.png". An icon with no '/' is used
                    // whole, because lastIndexOf returns -1 and the substring starts at 0.
                    b.setPath(ConstData.adFolder + "/" + b.getIcon().substring(b.getIcon().lastIndexOf('/') + 1));
                    ad.getList().add(b);
                }
                // A repeated page name overwrites the adverts of the earlier page with that name.
                map.put(p.getString("page"), ad);
            }
            // These three globals are set only after every page has parsed, so a bad reply changes
            // none of them. bUpdateAD compares the server's version with the one stored in
            // preferences.
            ConstData.adVer = json.getString("ver");
            ConstData.bUpdateAD = !ConstData.adVer.equals(mPreferenceManager.getADVersion());
            ConstData.adPageMap = map;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
