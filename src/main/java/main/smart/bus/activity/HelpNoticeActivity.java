/*
 * Shows the notices for the selected city and records that they were seen. onCreate starts a
 * worker thread that posts the city code to the notice endpoint. It turns each JSON object into a
 * title/date/content map and hands the list to show on the UI thread. show binds the maps to the
 * item layout, and the empty view appears when the list is empty.
 */
package main.smart.bus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.hysoft.jnzhengyi.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.smart.common.http.DBHandler;
import main.smart.common.util.ConstData;
import main.smart.common.util.PreferencesHelper;

/**
 * 公告：当前城市的公告(最新的在前)；看过后清除新公告标记并记下最后的公告日期。
 */
public class HelpNoticeActivity extends Activity {
    private ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_notice);
        mList = findViewById(R.id.notice_list);
        mList.setEmptyView(findViewById(R.id.notice_empty));
        // The request runs off the main thread; only show, posted back through runOnUiThread,
        // touches views.
        new Thread(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("cityCode", String.valueOf(PreferencesHelper.getInstance().getSelectCityCode()));
            String body = DBHandler.post(ConstData.URL + "!getNotice.shtml", params);
            final List<Map<String, String>> data = new ArrayList<>();
            try {
                JSONArray arr = new JSONArray(body);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject o = arr.getJSONObject(i);
                    Map<String, String> m = new HashMap<>();
                    // optString yields an empty string for a missing key, so every map has all
                    // three keys.
                    m.put("title", o.optString("title"));
                    m.put("date", o.optString("date"));
                    m.put("content", o.optString("content"));
                    data.add(m);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            runOnUiThread(() -> show(data));
        }).start();
    }

    private void show(List<Map<String, String>> data) {
        mList.setAdapter(new SimpleAdapter(this, data, R.layout.item_notice,
                new String[]{"title", "date", "content"},
                new int[]{R.id.notice_title, R.id.notice_date, R.id.notice_content}));
        // Only a non-empty list updates the stored last notice date, which is taken from the first
        // entry, and clears the new-notice flag in ConstData.
        if (!data.isEmpty()) {
            PreferencesHelper.getInstance().updateNoticeLastDate(data.get(0).get("date"));
            ConstData.bUpdateNotice = false;
        }
    }

    public void back(View v) {
        finish();
    }
}
