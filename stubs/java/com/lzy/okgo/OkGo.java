// Stand-in for OkGo 3 (com.lzy.okgo.OkGo): request factory over one shared OkHttp client.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private static OkHttpClient client;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /** Cancels the queued and running requests made with this tag; their callbacks do not run. */
    public void cancelTag(Object tag) {
        // A null tag throws NullPointerException here, while OkGo's cancelTag returns without
        // doing anything.
        okhttp3.Dispatcher d = getOkHttpClient().dispatcher();
        for (Call c : d.queuedCalls()) if (tag.equals(c.request().tag())) c.cancel();
        for (Call c : d.runningCalls()) if (tag.equals(c.request().tag())) c.cancel();
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** Trusts every certificate and host name (the servers use self-signed certificates); 15 s timeouts. */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            try {
                X509TrustManager tm = new X509TrustManager() {
                    public void checkClientTrusted(X509Certificate[] c, String a) {}
                    public void checkServerTrusted(X509Certificate[] c, String a) {}
                    public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
                };
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(null, new TrustManager[]{tm}, new SecureRandom());
                client = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS)
                        .writeTimeout(15, TimeUnit.SECONDS)
                        .sslSocketFactory(ssl.getSocketFactory(), tm)
                        .hostnameVerifier((host, session) -> true).build();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return client;
    }
}
