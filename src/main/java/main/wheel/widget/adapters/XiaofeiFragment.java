/*
 * Shows the logged-in user's consumption records in a list. onCreateView sends one signed POST and
 * keeps only records whose KB is 141 or 163, adding them to the shared list. It then posts a
 * message to the handler, which attaches an adapter that reads that same list. A failed request
 * posts a different message that shows a toast. The request is cancelled when the view is
 * destroyed. A static helper that sizes a ListView to its rows and a connectivity check sit
 * alongside.
 */
package main.wheel.widget.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.apkfuns.logutils.LogUtils;
import com.hysoft.jnzhengyi.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.smart.common.http.SHAActivity;
import main.smart.common.util.ConstData;
import main.smart.zhifu.verify.view.StringDialogCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaofeiFragment extends Fragment {
    private ConnectivityManager netConn = null;
    private Activity activity;
    /**
     * Filled by the network callback and read directly by TextProjectAdapter_. Each map carries
     * KH, DT, XL, CH and JE.
     */
    private List<Map<String, String>> list = new ArrayList();
    private int count = 0;
    private int count_ = 0;
    private ListView xiaofei_lv;
    private String uname;
    private String result;
    private TextProjectAdapter_ xiaofeiAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_xiaofei_order,
                container, false);
        this.activity = this.getActivity();
        netConn = (ConnectivityManager) this.activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        xiaofei_lv = view.findViewById(R.id.xiaofei_lv);
        SharedPreferences sp = this.activity.getSharedPreferences("user", Context.MODE_PRIVATE);

        // Falls back to an empty name when nothing is stored; it is sent as encrypt_code.
        uname = sp.getString("uname", "");
        // The fragment outlives its view, so a recreated view starts from an empty list.
        list.clear();
        Map<String, String> ma = new HashMap<String, String>();
        // Timestamp is in seconds. The same timestamp and nonce go both into the signature and
        // into the params, so the receiver can recompute the signature.
        String timestamp = String.valueOf(System.currentTimeMillis()/1000);
        String nonce = SHAActivity.getNonceStr();

        // The signature is SHA over the value sequence built from timestamp, nonce and
        // ConstData.ICRechargeToken; the token itself is not sent.
        ma.put("signature",SHAActivity.encryptToSHA(SHAActivity.valueSequence(timestamp,nonce,ConstData.ICRechargeToken)));
        ma.put("timestamp",timestamp);
        ma.put("encrypt_type", "getPayinfo_app");
        ma.put("nonce",nonce);
        ma.put("encrypt_code",uname);
        ma.put("encrypt_kb","141");



        // Tagged with this fragment, so onDestroyView cancels the pending request by that tag.
        OkGo.<String>post(ConstData.ICRecharge + "checkSigna")
                .tag(this)
                .params(ma)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringDialogCallback(XiaofeiFragment.this.requireActivity()) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.e(response.body());
                        result = response.body();
                        JSONObject js;
                        // An empty body skips parsing and sends no message, so no adapter is
                        // attached and the list stays blank.
                        if (!(result.equals(""))) {
                            try {
                                JSONArray ja = new JSONArray(result);
                                for (int i = 0; i < ja.length(); i++) {
                                    js = (JSONObject) ja.get(i);
                                    // getString throws JSONException when a key is absent. That
                                    // ends the loop, but records already added stay in the list.
                                    if("141".equals(js.getString("KB"))||"163".equals(js.getString("KB"))){
                                        Map<String, String> m = new HashMap<String, String>();
                                        m.put("KH", js.getString("KH"));
                                        m.put("DT", js.getString("DT"));
                                        m.put("XL", js.getString("XL"));
                                        m.put("CH", js.getString("CH"));
                                        m.put("JE", js.getString("JE"));
                                        list.add(m);
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "获取信息失败！", Toast.LENGTH_SHORT).show();

                            }

                            // Sent even after a JSON failure, so whatever was parsed before the
                            // error is still shown.
                            handler.sendEmptyMessage(0);

                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Message 1 tells the handler to show the request-failed toast.
                        handler.sendEmptyMessage(1);
                    }

                });


        return view;
    }

    /**
     * Created at field initialisation, so it handles messages on the looper of the thread that
     * built the fragment. Message 0 attaches the adapter and message 1 shows a failure toast.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {


            switch (msg.what) {

                case 0:

                    // A fresh adapter is made on each success; it holds no copy of the data and
                    // reads list on every call.
                    xiaofeiAdapter = new TextProjectAdapter_();
                    xiaofei_lv.setAdapter(xiaofeiAdapter);
                    break;
                case 1:
                    Toast.makeText(XiaofeiFragment.this.activity, "请求消费订单失败", Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }
    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        // Cancels by the same tag given to the request, so a reply arriving after the view is gone
        // is dropped.
        OkGo.getInstance().cancelTag(this);
        super.onDestroyView();
    }
    /**
     * Sets the ListView height to the sum of its rows plus the dividers between them. For example,
     * 3 rows of 100px with a 2px divider give 300 + 2*2 = 304. measure(0, 0) passes UNSPECIFIED
     * for both dimensions, so each row reports its natural height. Returns without change when the
     * view or its adapter is null.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) {
            return;
        }
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // max(0, count - 1) keeps an empty adapter at height 0 instead of subtracting one divider.
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }






    public interface titleSelectInterface {
        void onTitleSelect(String b);

    }

    private titleSelectInterface mSelectInterface;

    /**
     * An inner class, so it reads the fragment's list and activity directly. Positions map
     * one-to-one onto list indexes.
     */
    class TextProjectAdapter_ extends BaseAdapter {

        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public Object getItem(int position) {

            return list.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Map<String, String> map = list.get(position);
            XiaofeiFragment.TextProjectAdapter_.holder holder = null;
            View view = null;
            // A recycled row keeps its holder in the view tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                holder = new XiaofeiFragment.TextProjectAdapter_.holder();
                view = LayoutInflater.from(activity).inflate(R.layout.adapter_xiaofei_order, null);
                holder.adapter_jiaoyijine = view.findViewById(R.id.adapter_xiaofei_jiaoyijine);
                holder.adapter_xianlu = view.findViewById(R.id.adapter_xiaofei_xianlu);
                holder.adapter_chehao = view.findViewById(R.id.adapter_xiaofei_chehao);
                holder.adapter_jiaoyishijian = view.findViewById(R.id.adapter_xiaofei_jiaoyishijian);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (XiaofeiFragment.TextProjectAdapter_.holder) view.getTag();
            }
            // Only JE, XL, CH and DT are displayed; KH is stored but not shown.
            holder.adapter_jiaoyijine.setText(map.get("JE") + "元");
            holder.adapter_xianlu.setText(map.get("XL"));
            holder.adapter_chehao.setText(map.get("CH"));
            holder.adapter_jiaoyishijian.setText(map.get("DT"));


            return view;
        }

        public class holder {
            public TextView adapter_jiaoyijine;
            public TextView adapter_xianlu;
            public TextView adapter_chehao;
            public TextView adapter_jiaoyishijian;
            public TextView adapter_yue;
        }
    }
    //判断是否有网络连接
    public boolean getNetWorkState() {

        // 存在网络标示
        boolean netstate = false;

        // 3G网络
        State state3G = null;

        // wifi
        State stateWifi = null;

        // Each lookup has its own try, so a failure reading the mobile state leaves state3G null
        // without skipping the wifi check.
        try {
            state3G = netConn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            Log.d("3G网络状态", state3G.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            stateWifi = netConn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            Log.d("WIFI网络状态", stateWifi.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Mobile is checked first and wifi second. Either one being CONNECTED, compared by name
        // ignoring case, yields true; if both are null or in any other state, the result is false.
        if ((null != state3G && state3G.toString().equalsIgnoreCase("connected"))) {
            netstate = true;
        } else if ((null != stateWifi && stateWifi.toString()
                .equalsIgnoreCase("connected"))) {
            netstate = true;
        }

        return netstate;
    }

}
