/*
 * Shows one of two agreement pages in a WebView, chosen by the "tag" Intent extra. Tag "1" sets
 * the first title and loads yhxy.html, tag "2" sets the second title and loads yszc.html, and both
 * come from ConstData.HOST on port 8006 with the app name as the city parameter. Any other tag
 * leaves the title and page empty, and the back icon just finishes the activity.
 */
package main.smart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hysoft.jnzhengyi.R;

import main.smart.common.util.ConstData;

public class TreatyActivity extends Activity {

    
    private TextView tvTitle;
    private ImageView ivBack;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must run before setContentView; Android throws if a window
        // feature is requested after content is set.
        setContentView(R.layout.layout_privacy);

        Intent intent = getIntent();
        // Callers must supply "tag", since it is compared with equals below.
        String tag = intent.getStringExtra("tag");


        initView();

        // The app name string comes from the cn.smssdk R class and is appended to the URL
        // unencoded.
        String app_name = getString(cn.smssdk.R.string.app_name);

        if (tag.equals("1")) {
            tvTitle.setText(R.string.privacy_tips_key1);
            webView.loadUrl("http://" + ConstData.HOST + ":8006/xy/yhxy.html?city="+app_name);
        } else if (tag.equals("2")) {
            tvTitle.setText(R.string.privacy_tips_key2);
            webView.loadUrl("http://" + ConstData.HOST + ":8006/xy/yszc.html?city="+app_name);
        }
    }

    /** 初始化View */
    private void initView() {
        // 返回
        ivBack = findViewById(R.id.privacy_back);
        // 标题
        tvTitle = findViewById(R.id.header_title);
        // 协议
        webView = findViewById(R.id.web);
        // Settings are applied before onCreate calls loadUrl, so the first page load already uses
        // them.
        setDefaultWebSettings(webView);
        // 返回
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Static so that other activities can apply the same WebView settings.
     */
    public static void setDefaultWebSettings(WebView webview) {
        WebSettings webSettings = webview.getSettings();
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Together with the wide viewport, this zooms the page out to fit the screen width and
        // honours the page's viewport tag.
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setUseWideViewPort(true);

        // 开启JavaScript
        webSettings.setJavaScriptEnabled(true);

        // 开启DOM存储功能
        webSettings.setDomStorageEnabled(true);

        // 隐藏缩放控件
        webSettings.setDisplayZoomControls(false);

        // 设置此属性网页自带的放大缩小控件失效
        webSettings.setBuiltInZoomControls(false);

        // 固定网页文本缩放比例
        webSettings.setTextZoom(100);

        // 开启应用缓存
        webSettings.setAppCacheMaxSize(10 * 1024 * 1024);
        // The cache limit above is 10 × 1024 × 1024 = 10 MiB.
        webSettings.setAppCacheEnabled(true);

        // 允许访问本地文件
        webSettings.setAllowFileAccess(true);

        // 设置默认不记住密码的
        webSettings.setSavePassword(false);

        // 设置加载图片
        webSettings.setLoadsImagesAutomatically(true);
    }
}
