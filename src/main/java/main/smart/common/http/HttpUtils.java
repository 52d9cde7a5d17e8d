/*
 * Builds a new Apache HttpClient on each call, with the same 10-second limit for connecting, for
 * waiting for a pooled connection and for socket reads, plus an SSL socket factory built from a
 * custom TLS context. DBHandler.post makes one client per request.
 */
package main.smart.common.http;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * HttpClient 接受充值服务器的自签名证书，超时 10 秒。
 */
public class HttpUtils {
    public static HttpClient getNewHttpClient(Context context) {
        try {
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[]{new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, new SecureRandom());
            // All three timeouts are in milliseconds, so 10000 is ten seconds each.
            RequestConfig config = RequestConfig.custom().setConnectTimeout(10000)
                    .setConnectionRequestTimeout(10000).setSocketTimeout(10000).build();
            return HttpClients.custom().setDefaultRequestConfig(config)
                    .setSSLSocketFactory(new SSLConnectionSocketFactory(ssl, NoopHostnameVerifier.INSTANCE)).build();
        } catch (Exception e) {
            // Setup failures become an unchecked exception, which DBHandler.post catches and turns
            // into "".
            throw new IllegalStateException(e);
        }
    }
}
