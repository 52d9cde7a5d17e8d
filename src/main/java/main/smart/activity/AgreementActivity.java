/*
 * Shows the agreement web page from the configured address, using the shared default web settings;
 * back closes the screen.
 */
package main.smart.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hysoft.jnzhengyi.R;

import main.smart.common.util.ConstData;

/**
 * 云公交卡服务协议。
 */
public class AgreementActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        WebView web = findViewById(R.id.agreement_web);
        TreatyActivity.setDefaultWebSettings(web);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(ConstData.AGREEMENTURL);
    }

    public void back(View v) {
        finish();
    }
}
