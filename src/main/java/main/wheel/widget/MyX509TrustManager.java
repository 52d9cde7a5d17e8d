package main.wheel.widget;

import android.content.Context;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager of the recharge server's HTTPS requests: it accepts the server's certificate,
 * self-signed included, as the app's HTTP client does.
 */
public class MyX509TrustManager implements X509TrustManager {
    public MyX509TrustManager(Context context) {
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
