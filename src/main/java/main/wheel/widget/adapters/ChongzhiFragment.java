/*
 * Lists the signed-in account's charge orders and lets the user ask for a refund on one order or
 * recheck an order still awaiting payment. onCreateView sends a signed form request through OkGo
 * and keeps the entries whose KB is 141 or 163 in the shared list. It then posts message 0, whose
 * handler scan picks the one refund row (weizhi) and the xianshi flag before binding
 * TextProjectAdapter_. Each row's buttons start worker threads. A confirmed refund posts a signed
 * form and reports through message 2 or 3; a recheck queries the order status and posts 5, which
 * clears the list and reloads it with loadRechargeList over HTTPS. list, weizhi and xianshi are
 * shared between the handler and getView, so the scan has to run before the adapter is bound or
 * refreshed.
 */
package main.wheel.widget.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import com.alpha.live.MD5;
import com.apkfuns.logutils.LogUtils;
import com.hengyu.util.CProgressDialog;
import com.hengyu.util.Constant;
import com.hysoft.jnzhengyi.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import main.smart.common.http.DBHandler;
import main.smart.common.http.HttpUtils;
import main.smart.common.http.SHAActivity;
import main.smart.common.util.ConstData;
import main.smart.zhifu.verify.view.StringDialogCallback;
import main.wheel.widget.MyX509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChongzhiFragment extends Fragment {
    private View view;
    private Activity activity;
    private ListView chongzhi_lv;
    private ConnectivityManager netConn = null;
    /**
     * Order rows shared by both loaders and the adapter; each row maps orderDate, orderId,
     * payment, status and type to strings. Rows are appended from the OkGo callback and from the
     * loadRechargeList thread, and the adapter built in message 0 reads this list directly rather
     * than a copy.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private TextProjectAdapter_ chongzhiAdapter;
    /**
     * Last raw response body, overwritten by whichever loader ran last.
     */
    private String result;
    private String dingdan;
    /**
     * Account name read from the "user" preferences; it is sent as encrypt_code when loading and
     * as encrypt_iv with refund requests.
     */
    private String uname;
    private TextView mTv;
    private Thread get;
    private Runnable run, run1;
    private Handler mHandler;
    /**
     * Running sum of the integer payments of loaded rows; onCreateView zeroes it, while reloads
     * through message 5 add onto the old total.
     */
    private int count = 0;
    private int tuikuan = 0;
    /**
     * Set to -1 by the scans in messages 0 and 4 when no row qualifies; message 2 indexes list
     * with it.
     */
    private int weizhi = 0;//退款按钮的位置
    /**
     * Set to 1 when the scan meets a row with status 11, 12, 13 or 15 before it stops, or after a
     * refund is accepted; while it is 1, getView shows no refund button, not even in the weizhi
     * row.
     */
    private int xianshi = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.fragment_chongzhi_order, container,
                false);// 关联布局视图
        activity = getActivity();
        netConn = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        chongzhi_lv = view.findViewById(R.id.chongzhi_lv);

        // Read again each time the view is created, so a changed account is picked up the next
        // time the view is built.
        SharedPreferences sp = activity.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        uname = sp.getString("uname", "");
        // The fragment outlives its view, so a recreated view starts from an empty list.
        list.clear();
        count = 0;
        Map<String, String> map = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);//时间戳
        String nonce = SHAActivity.getNonceStr();//随机值
        //签名
        String signaString = SHAActivity.valueSequence(timestamp, nonce, ConstData.ICRechargeToken);
        String signa = SHAActivity.encryptToSHA(signaString);
        //接口传值
        map.put("signature", signa);
        map.put("timestamp", timestamp);
        map.put("encrypt_type", "getchargeinfo_app");
        map.put("nonce", nonce);
        map.put("encrypt_code", uname);
        map.put("encrypt_kb", "141");
        // Tagged with this fragment, so onDestroyView cancels the request by that tag.
        OkGo.<String>post(Constant.SignaUrl)
                .tag(this)
                .params(map)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringDialogCallback(requireActivity()) {

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.e(response.body());
                        result = response.body();

                        // An empty body posts nothing, so no adapter is bound and the list view
                        // stays as inflated.
                        if (!"".equals(result)) {
                            try {
                                JSONArray ja1 = new JSONArray(result);
                                for (int i = 0; i < ja1.length(); i++) {
                                    JSONObject js = (JSONObject) ja1.get(i);
                                    // Only entries whose KB is 141 or 163 are kept, and each gets
                                    // type WX, which the scan in message 0 needs before it can
                                    // choose that row for refund.
                                    if ("141".equals(js.getString("KB")) || "163".equals(js.getString("KB"))) {
                                        Map<String, String> map = new HashMap<String, String>();
                                        // PayMent must be an integer string; a value of "50", for
                                        // example, adds 50 to count.
                                        int money = Integer.parseInt(js.getString("PayMent"));

                                        map.put("orderDate", js.getString("OrderDate"));
                                        map.put("orderId", js.getString("OrderID"));
                                        map.put("payment", js.getString("PayMent"));
                                        map.put("status", js.getString("Status"));
                                        map.put("type", "WX");

                                        count = count + money;
                                        list.add(map);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "获取信息失败！", Toast.LENGTH_SHORT).show();
                            }
                            // Posted after the try block, so even after a parse error the rows
                            // gathered so far are bound and shown.
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Only a failed request reaches the toast in message 1; a successful empty
                        // body posts nothing at all.
                        handler.sendEmptyMessage(1);
                    }
                });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        OkGo.getInstance().cancelTag(this);
        super.onDestroyView();
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; every view change below runs
     * there, and the worker threads reach it only through message codes 0 to 5.
     */
    private Handler handler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // 后期对ui进行更新
            switch (msg.what) {
                case 0:

                    // The adapter wraps list itself, so later changes to the rows show up on
                    // notifyDataSetChanged without building a new adapter.
                    chongzhiAdapter = new TextProjectAdapter_(getActivity(),
                            list);
                    // Scans rows in order, skipping statuses 0 and 8, and stops at the first
                    // status 2 row of type WX or ZFB, which becomes weizhi. A status 2 row of
                    // another type becomes weizhi only if the row before it has status 14 or 16,
                    // and the scan goes on. Example: statuses 11 then 2 (WX) give xianshi 1 and
                    // weizhi 1, so getView shows no refund button. Rows from the break onward are
                    // never checked for xianshi.
                    weizhi = -1;
                    xianshi = 0;
                    for (int j = 0; j < list.size(); j++) {
                        System.out.println(list.size() + "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$" + j);
                        Map<String, String> maps = list.get(j);
                        if (!maps.get("status").equals("0") && !maps.get("status").equals("8")) {
                            if (maps.get("status").equals("2") && (maps.get("type").equals("WX") || maps.get("type").equals("ZFB"))) {
                                if (j == 0) {
                                    weizhi = 0;
                                } else {
                                    weizhi = j;
                                }
                                break;
                            } else if ((j != 0) && (weizhi == -1) && (maps.get("status").equals("2"))) {
                                if (list.get(j - 1).get("status").equals("14") || list.get(j - 1).get("status").equals("16")) {
                                    weizhi = j;
                                }
                            }

                            if (maps.get("status").equals("11") || maps.get("status").equals("12") || maps.get("status").equals("13") || maps.get("status").equals("15")) {
                                xianshi = 1;
                            }
                        }
                    }
                    // Binding only after the scan means the first getView calls already see the
                    // new weizhi and xianshi.
                    chongzhi_lv.setAdapter(chongzhiAdapter);
                    mHandler = new Handler();
                    break;
                case 1:
                    Toast.makeText(activity, "请求充值订单失败", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(activity, "退款申请提交成功", Toast.LENGTH_SHORT).show();
                    // Relies on weizhi still holding the index chosen by the last scan. The row is
                    // marked 11 only in memory, without a reload, and xianshi 1 hides the refund
                    // button on every row.
                    list.get(weizhi).put("status", "11");

                    xianshi = 1;
                    chongzhiAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    Toast.makeText(activity, "退款失败", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // Same scan as message 0 but without the type test, so the first status 2 row
                    // after skipping statuses 0 and 8 wins whatever its type; the existing adapter
                    // is refreshed and rebound rather than recreated.
                    weizhi = -1;
                    xianshi = 0;
                    for (int j = 0; j < list.size(); j++) {

                        Map<String, String> maps = list.get(j);

                        if (!maps.get("status").equals("0") && !maps.get("status").equals("8")) {

                            if (maps.get("status").equals("2")) {
                                if (j == 0) {
                                    weizhi = 0;
                                } else {
                                    weizhi = j;
                                }
                                break;

                            } else if ((j != 0) && (weizhi == -1) && maps.get("status").equals("2")) {
                                if (list.get(j - 1).get("status").equals("14") || list.get(j - 1).get("status").equals("16")) {
                                    weizhi = j;
                                }
                            }

                            if (maps.get("status").equals("11") || maps.get("status").equals("12") || maps.get("status").equals("13") || maps.get("status").equals("15")) {
                                xianshi = 1;
                            }
                        }
                    }

                    chongzhiAdapter.notifyDataSetChanged();
                    chongzhi_lv.setAdapter(chongzhiAdapter);
                    break;
                case 5:
                    // list is emptied before loadRechargeList appends fresh rows on its own thread,
                    // so the adapter shown meanwhile holds an empty copy; message 0 binds the filled
                    // list. count is not reset here.
                    list.clear();
                    // The request runs on its own thread; loadRechargeList posts 0 or 1 when done.
                    new Thread(loadRechargeList).start();
                    chongzhiAdapter = new TextProjectAdapter_(getActivity(),
                            new ArrayList<Map<String, String>>(list));
                    chongzhi_lv.setAdapter(chongzhiAdapter);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reports whether the mobile or Wi-Fi network is in the CONNECTED state. Each lookup is
     * wrapped on its own, so if one type has no NetworkInfo (getState then throws on null), that
     * state stays null without affecting the other. With both null the result is false.
     */
    public boolean getNetWorkState() {
        boolean flag = false;
        NetworkInfo.State mobile = null;
        NetworkInfo.State wifi = null;
        try {
            mobile = netConn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                    .getState();
            Log.d("3G网络状态", mobile.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            wifi = netConn.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    .getState();
            Log.d("WIFI网络状态", wifi.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mobile != null) {
            if (mobile.toString().equalsIgnoreCase("connected")) {
                flag = true;
            }
        }
        if (wifi != null) {
            if (wifi.toString().equalsIgnoreCase("connected")) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Reloads the list from the recharge service over HTTPS on the thread that message 5 starts.
     * It appends one row per array element, taking the type from the reply, adds each payment to
     * count and posts 0. An empty reply posts nothing, and any exception posts 1.
     */
    Runnable loadRechargeList = () -> {

        SharedPreferences sp = activity.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        String tname = sp.getString("uname", "");
        // Also refreshes the uname field that later refund requests send.
        uname = tname;
        // The card number goes into the query string as it stands, and also into the JSON body,
        // where JSONObject.quote escapes it.
        String urlw = ConstData.ICRecharge + "ICRecharge/pay!getRechargeList.action?CardNo="
                + tname + "&CARDTYPE=141";

        String json = "{\"cardNo\":" + JSONObject.quote(tname)
                + "}";

        System.out.println("json~~~~~~~~~~~~~=" + json);
        try {
            byte[] paramsb = json.getBytes("UTF-8");

            // Server certificates are checked by MyX509TrustManager rather than the platform
            // default; the socket factory built from it is set on this one connection only.
            TrustManager[] tm = { new MyX509TrustManager(activity) };
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, tm, new SecureRandom());
            // 从上述SSLContext对象中得到SSLSocketFactory对象
            SSLSocketFactory ssf = sslContext.getSocketFactory();
            URL url = new URL(urlw);
            HttpsURLConnection conn = (HttpsURLConnection) url
                    .openConnection();
            conn.setSSLSocketFactory(ssf);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept", "application/JSON");
            conn.setRequestProperty("Content-type",
                    "application/json;charset=UTF-8");
            // The length is the UTF-8 byte count rather than the character count, so a non-ASCII
            // card number still matches the body written below.
            conn.setRequestProperty("Content-length", String.valueOf(paramsb.length));
            // Host names are checked by the platform's default verifier.
            conn.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });

            conn.connect();

            OutputStream out = conn.getOutputStream();
            out.write(paramsb, 0, paramsb.length);
            out.flush();
            out.close();

            // readLine drops line breaks, so a reply spread over several lines is joined into one
            // string before parsing.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    conn.getInputStream(), "UTF-8"));

            StringBuffer sb = new StringBuffer();
            String str;
            while ((str = reader.readLine()) != null) {
                sb.append(str);
            }
            reader.close();
            result = sb.toString();
            conn.disconnect();

            if (!result.equals("")) {
                System.out.println("json~~~~~~~~~~~~~=" + result);
                JSONArray ja1 = new JSONArray(result);
                for (int i = 0; i < ja1.length(); i++) {
                    JSONObject js = (JSONObject) ja1.get(i);
                    Map<String, String> map = new HashMap<String, String>();
                    // Keys here are lower case, unlike the OrderDate and PayMent keys of the first
                    // loader. A missing key throws into the catch, which posts 1 while any rows
                    // already appended stay in list.
                    int money = Integer.parseInt(js
                            .getString("payment"));

                    map.put("orderDate", js.getString("orderDate"));
                    map.put("orderId", js.getString("orderId"));
                    map.put("payment", js.getString("payment"));
                    map.put("status", js.getString("status"));
                    map.put("type", js.getString("type"));

                    count = count + money;
                    list.add(map);
                }

                handler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(1);
            e.printStackTrace();
        }
    };

    /**
     * Adapter over the order rows. It also carries the two row actions, a refund request and an
     * order status recheck, and each runs its network call on a new thread and answers through
     * handler.
     */
    class TextProjectAdapter_ extends BaseAdapter {
        /**
         * Replaced by the constructor argument, so the adapter reads whatever list the caller
         * passes in.
         */
        public List<Map<String, String>> data = new ArrayList<Map<String, String>>();

        private Context context;

        public TextProjectAdapter_(Context context,
                                   List<Map<String, String>> list) {
            super();
            data = list;
            this.context = context;

        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Nonce for signing refunds: 16 bytes from SecureRandom passed to MD5.getMessageDigest.
         */
        private String getNonceStr() {
            SecureRandom random = new SecureRandom();
            byte[] seed = new byte[16];
            random.nextBytes(seed);
            return MD5.getMessageDigest(seed);
        }

        @Override
        public View getView(final int position, View convertView,
                            final ViewGroup parent) {
            final holder vh;
            // Rows are recycled. A row view is inflated and its child views cached in a holder tag
            // only when convertView is null; otherwise the cached holder is reused, which is why
            // the branches below reset button visibility each time.
            if (convertView == null) {
                vh = new holder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.adapter_chongzhi_order, null);

                vh.adapter_jiaoyijine = convertView
                        .findViewById(R.id.adapter_chongzhi_jiaoyijine);
                vh.adapter_zhuangtai = convertView
                        .findViewById(R.id.adapter_chongzhi_jiaoyizhuangtai);
                vh.adapter_chongzhidanhao = convertView
                        .findViewById(R.id.adapter_chongzhi_chongzhidanhao);
                vh.adapter_jiaoyishijian = convertView
                        .findViewById(R.id.adapter_chongzhi_jiaoyishijian);
                vh.adapter_tuikuan = convertView
                        .findViewById(R.id.adapter_tuikuan);
                vh.adapter_refush = convertView
                        .findViewById(R.id.adapter_refush);

                convertView.setTag(vh);
            } else {
                vh = (holder) convertView.getTag();
            }

            System.out.println("weizhi=" + weizhi);
            // Status 0 shows the refresh button and hides refund, and 8 hides both. Any other
            // status shows the paid label and sets the refund button's text from the status.
            if (data.get(position).get("status").equals("0")) {
                dingdan = data.get(position).get("orderId");
                vh.adapter_zhuangtai.setText("等待付款");
                vh.adapter_refush.setVisibility(View.VISIBLE);
                vh.adapter_refush.setOnClickListener(onClickListenerres);
                vh.adapter_tuikuan.setVisibility(View.GONE);
            } else if (data.get(position).get("status").equals("8")) {
                vh.adapter_tuikuan.setVisibility(View.GONE);
                vh.adapter_zhuangtai.setText("订单取消");
                vh.adapter_refush.setVisibility(View.GONE);
            } else {
                vh.adapter_refush.setVisibility(View.GONE);
                vh.adapter_zhuangtai.setText("支付成功");
                vh.adapter_refush.setVisibility(View.GONE);
                // The refund button is offered only in the weizhi row, only for status 2 and only
                // while xianshi is 0.
                if (data.get(position).get("status").equals("2") && position == weizhi && xianshi == 0) {
                    dingdan = data.get(position).get("orderId");
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    // The current time is formatted and parsed back so that both times carry whole
                    // seconds in the same pattern.
                    String str = sdf.format(new Date());
                    Date now = null;
                    Date beginTime = null;
                    try {
                        now = sdf.parse(str);
                        beginTime = sdf.parse(data.get(position).get(
                                "orderDate"));

                        long between = (now.getTime() - beginTime
                                .getTime());// 得到两者的毫秒数
                        // Whole days by floor division: 89 days 23 hours gives 89 and enables
                        // refund, while exactly 90 days gives 90 and shows the disabled
                        // over-90-days text. An orderDate that does not fit yyyy-MM-dd HH:mm:ss
                        // throws ParseException, and no refund state is set for this row.
                        long day = between / (24 * 60 * 60 * 1000);

                        if ((int) day < 90) {
                            vh.adapter_tuikuan.setVisibility(View.VISIBLE);
                            vh.adapter_tuikuan.setText("退款");
                            vh.adapter_tuikuan.setEnabled(true);
                            // The listener that takes effect is the one set after the status
                            // branches, which replaces this one.
                            vh.adapter_tuikuan.setOnClickListener(onClickListener);
                        } else {
                            vh.adapter_tuikuan.setVisibility(View.VISIBLE);
                            vh.adapter_tuikuan.setText("订单超过90天,无法退款");
                            vh.adapter_tuikuan.setEnabled(false);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                } else if (data.get(position).get("status").equals("11")) {
                    vh.adapter_tuikuan.setVisibility(View.VISIBLE);
                    vh.adapter_tuikuan.setText("退款申请中,等待审核");
                    vh.adapter_tuikuan.setEnabled(false);

                } else if (data.get(position).get("status").equals("12")) {
                    vh.adapter_tuikuan.setVisibility(View.VISIBLE);
                    vh.adapter_tuikuan.setText("退款已审核,等待退款");
                    vh.adapter_tuikuan.setEnabled(false);

                } else if (data.get(position).get("status").equals("13")) {
                    vh.adapter_tuikuan.setVisibility(View.VISIBLE);
                    vh.adapter_tuikuan.setText("退款中");
                    vh.adapter_tuikuan.setEnabled(false);

                } else if (data.get(position).get("status").equals("14")) {
                    vh.adapter_tuikuan.setVisibility(View.VISIBLE);
                    vh.adapter_tuikuan.setText("已退款");
                    vh.adapter_tuikuan.setEnabled(false);

                } else if (data.get(position).get("status").equals("15")) {
                    vh.adapter_tuikuan.setVisibility(View.VISIBLE);
                    vh.adapter_tuikuan.setText("已初审");
                    vh.adapter_tuikuan.setEnabled(false);

                } else if (data.get(position).get("status").equals("16")) {

                    vh.adapter_tuikuan.setVisibility(View.VISIBLE);
                    vh.adapter_tuikuan.setText("退款驳回");
                    vh.adapter_tuikuan.setEnabled(false);
                } else {
                    vh.adapter_tuikuan.setVisibility(View.GONE);
                }

            }

            vh.adapter_jiaoyijine.setText(data.get(position).get("payment")
                    + "元");

            vh.adapter_chongzhidanhao.setText(data.get(position)
                    .get("orderId"));
            vh.adapter_jiaoyishijian.setText(data.get(position).get(
                    "orderDate"));
            vh.adapter_tuikuan.setTag(position);
            vh.adapter_refush.setTag(position);
            // Opens a confirmation dialog that cannot be cancelled. On confirm, a new thread posts
            // a signed form naming this row's orderId, and the handler shows the outcome through
            // message 2 or 3.
            vh.adapter_tuikuan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("退款提示");
                    builder.setMessage("退款申请提交后您的账户将暂不能使用，待退款成功后方能恢复正常使用，给您造成的不便敬请谅解！");
                    builder.setCancelable(false);
                    builder.create();

                    builder.setPositiveButton("确认退款",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    new Thread() {
                                        @Override
                                        public void run() {

                                            Map<String, String> mapd = new HashMap<String, String>();

                                            String nonce = getNonceStr();
                                            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

                                            String signaString = SHAActivity.valueSequence(timestamp, nonce,
                                                    ConstData.ICRechargeToken);
                                            String signa = SHAActivity.encryptToSHA(signaString);
                                            mapd.put("signature", signa);
                                            mapd.put("timestamp", timestamp);
                                            mapd.put("encrypt_type", "applyRefund_app");
                                            mapd.put("nonce", nonce);
                                            mapd.put("encrypt_kb", "141");
                                            // Uses the current field value, last set by
                                            // onCreateView or loadRechargeList.
                                            mapd.put("encrypt_iv", uname);
                                            mapd.put("encrypt_data", data.get(position)
                                                    .get("orderId"));

                                            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                                            for (Map.Entry<String, String> entry : mapd.entrySet()) {
                                                params.add(new BasicNameValuePair(entry.getKey(),
                                                        entry.getValue()));
                                            }

                                            String url = Constant.SignaUrl;
                                            HttpPost httpRequest = new HttpPost(url);
                                            final HttpClient httpClient = HttpUtils.getNewHttpClient(activity);
                                            try {

                                                // The signed map is sent as a URL-encoded UTF-8 form
                                                // body.
                                                httpRequest.setEntity(new UrlEncodedFormEntity(
                                                        params, "utf-8"));
                                                HttpResponse response = httpClient
                                                        .execute(httpRequest);

                                                int state = response
                                                        .getStatusLine()
                                                        .getStatusCode();
                                                if (state == 200) {

                                                    String body = EntityUtils.toString(response.getEntity());
                                                    System.out.println("sss=" + body);
                                                    // Only the exact body "1111" counts as accepted and
                                                    // posts 2; any other body, a non-200 status or an
                                                    // exception posts 3.
                                                    if (body.equals("1111")) {

                                                        handler.sendEmptyMessage(2);
                                                    } else {
                                                        handler.sendEmptyMessage(3);
                                                    }

                                                } else {
                                                    handler.sendEmptyMessage(3);
                                                }
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                                handler.sendEmptyMessage(3);
                                            } catch (ClientProtocolException e) {
                                                e.printStackTrace();
                                                handler.sendEmptyMessage(3);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                handler.sendEmptyMessage(3);
                                            }

                                        }
                                    }.start();

                                }
                            });

                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });

                    builder.show();
                }
            });

            vh.adapter_refush.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CProgressDialog pro = new CProgressDialog(getActivity());
                    pro.loadDialog();
                    // The status check runs off the main thread and closes the dialog once it has
                    // an answer. Both outcomes reload the list through message 5; a reply that is
                    // not JSON posts nothing.
                    new Thread() {
                        @Override
                        public void run() {

                            Map<String, String> params = new HashMap<String, String>();
                            // 添加参数
                            params.put("orderId", data.get(position)
                                    .get("orderId"));
                            System.out
                                    .println("orderId=@@@@@二大爷@@@@@@@@@@@"
                                            + data.get(position).get("orderId"));
                            // getString throws on a missing success key, so the null test that
                            // follows always passes, and a reply without that key posts nothing,
                            // just like one that is not JSON.
                            String check = DBHandler.getRecord2(
                                    "getICBCOrderStatus.action", params);
                            pro.removeDialog();

                            JSONObject js = null;
                            try {
                                js = new JSONObject(check);
                                if (js.getString("success") != null) {
                                    if (js.getString("success").equals("true")) {

                                        Message msg = new Message();
                                        msg.what = 5;
                                        handler.sendMessage(msg);

                                    } else {

                                        Message msg = new Message();
                                        msg.what = 5;
                                        handler.sendMessage(msg);
                                        System.out
                                                .println("orderId=@@@@@555大爷@@@@@@@@@@@");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }.start();

                }
            });

            return convertView;
        }

        /**
         * Caches a row's child views so getView looks them up only once per inflated row.
         */
        public class holder {
            public TextView adapter_jiaoyifangshi;
            public TextView adapter_jiaoyijine;
            public TextView adapter_jiaoyishijian;
            public TextView adapter_zhuangtai;
            public TextView adapter_chongzhidanhao;
            public TextView adapter_tuikuan, adapter_refush;
        }
    }

    /**
     * Sizes a ListView to show every row at once by measuring each item without constraints.
     * Example: three items of 120 px with a 2 px divider give 360 + 2 × 2 = 364 px. An empty
     * adapter gives 0, because Math.max keeps the divider term at 0. The list must already have
     * layout params.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) return;

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();
            // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));

        listView.setLayoutParams(params);
    }

    public void setText(String num) {
        mTv.setText(num);
    }

    /**
     * Posts code 0x00 to myHandler every 100 ms until its thread is interrupted.
     */
    class GameThread implements Runnable {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                Message m = new Message();
                m.what = 0x00;
                myHandler.sendMessage(m);

                try {
                    Thread.sleep(100); // sleep 100ms。
                } catch (InterruptedException e) {
                    // Catching the exception clears the interrupt flag; setting it again lets the
                    // while test see it and end the loop.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Bound to the looper of the constructing thread; each 0x00 message invalidates the fragment's
     * root view so that it is drawn again.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x00:
                    view.invalidate();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private View.OnClickListener onClickListener;

    private View.OnClickListener onClickListenerres;
}
