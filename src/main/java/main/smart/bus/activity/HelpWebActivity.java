/*
 * Opens the "URL" extra in an in-app WebView. The title comes from the "head" extra or, when that
 * is absent, from the page's own title as it arrives.
 */
package main.smart.bus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.hysoft.jnzhengyi.R;

import main.smart.activity.TreatyActivity;

/**
 * 网页：地址取 extra "URL"，标题取 extra "head"，没有时用网页标题。
 */
public class HelpWebActivity extends Activity {
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_web);
        mTitle = findViewById(R.id.help_title);
        final String head = getIntent().getStringExtra("head");
        if (head != null) {
            mTitle.setText(head);
        }
        WebView web = findViewById(R.id.help_web);
        TreatyActivity.setDefaultWebSettings(web);
        // With a WebViewClient set, link navigation stays inside this WebView instead of being
        // handed to another app.
        web.setWebViewClient(new WebViewClient());
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // head is captured once, so a title given by the caller is never overwritten by
                // page titles.
                if (head == null) {
                    mTitle.setText(title);
                }
            }
        });
        String url = getIntent().getStringExtra("URL");
        // Without a URL extra the page stays blank.
        if (url != null) {
            web.loadUrl(url);
        }
    }

    public void back(View v) {
        finish();
    }
}
