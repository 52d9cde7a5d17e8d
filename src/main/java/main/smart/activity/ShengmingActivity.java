/*
 * Presents two entries, one opening the user agreement screen and one the privacy policy screen,
 * with back closing this screen.
 */
package main.smart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hysoft.jnzhengyi.R;

/**
 * 声明：用户协议和隐私政策。
 */
public class ShengmingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shengming);
        findViewById(R.id.shengming_yonghu).setOnClickListener(v ->
                startActivity(new Intent(this, YonghuActivity.class)));
        findViewById(R.id.shengming_yinsi).setOnClickListener(v ->
                startActivity(new Intent(this, YinfsiActivity.class)));
    }

    public void back(View v) {
        finish();
    }
}
