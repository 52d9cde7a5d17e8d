/*
 * Sends form-encoded UTF-8 POSTs through a new client from HttpUtils and returns the trimmed
 * response body. Any non-200 status and any failure both become an empty string. The other methods
 * only build parameter maps or URLs around post, and getBaiduLineSpot also parses the body as a
 * JSON array.
 */
package main.smart.common.http;

import com.alibaba.fastjson.JSON;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.smart.bus.bean.StationBean;
import main.smart.common.SmartBusApp;
import main.smart.common.util.ConstData;

/**
 * 服务器请求：表单 POST，返回应答正文，失败时返回 ""。
 */
public class DBHandler {

    public static String post(String url, Map<String, String> params) {
        // try-with-resources closes the client after each call, so connections are not reused
        // between requests.
        try (CloseableHttpClient client = (CloseableHttpClient) HttpUtils.getNewHttpClient(SmartBusApp.getInstance())) {
            HttpPost post = new HttpPost(url);
            List<NameValuePair> nvps = new ArrayList<>();
            for (Map.Entry<String, String> e : params.entrySet()) {
                nvps.add(new BasicNameValuePair(e.getKey(), e.getValue()));
            }
            post.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
            HttpResponse hr = client.execute(post);
            // The body is read before the status is checked, so the entity is consumed either way;
            // only a 200 returns it.
            String body = EntityUtils.toString(hr.getEntity(), "utf-8");
            return hr.getStatusLine().getStatusCode() == 200 ? body.trim() : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 最新版本 "<版本号>_<是否强制>" */
    public String getVerson(String url, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        return post(url, params);
    }

    /** 充值服务器 ICRecharge/pay!action */
    public static String getRecord2(String action, Map<String, String> params) {
        // Example: action "query" posts to ConstData.ICRecharge followed by
        // "ICRecharge/pay!query".
        return post(ConstData.ICRecharge + "ICRecharge/pay!" + action, params);
    }

    /** 线路途经点 [{lat, lng}] */
    public List<StationBean> getBaiduLineSpot(String url, String lineCode, String lineId) {
        Map<String, String> params = new HashMap<>();
        params.put("lineCode", lineCode);
        params.put("lineId", lineId);
        String body = post(url, params);
        try {
            // Callers get null both for an empty reply and for JSON that does not parse into a
            // list of StationBean.
            return body.isEmpty() ? null : JSON.parseArray(body, StationBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
