/*
 * Collects a phone number and, on confirm, saves it to the user preferences before sending a
 * WeChat sign-in request and closing. The WeChat reply arrives in the separate WeChat entry
 * activity, not here.
 */
package main.smart.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.hysoft.jnzhengyi.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import main.smart.common.SmartBusApp;
import main.smart.common.util.BaseActivityse;

/** Binds a phone to the WeChat account: stores it as "uname", marks "weixin"=2 and signs in again. */
public class Register2Activity extends BaseActivityse {
    private EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register2);
        phoneEdit = findViewById(R.id.register2_phone);
        findViewById(R.id.register2_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString().trim();
                // Only emptiness is checked after trimming; any other text is saved as the phone.
                if (phone.isEmpty()) {
                    Toast.makeText(Register2Activity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                SharedPreferences.Editor editor = getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                editor.putString("uname", phone);
                editor.putString("weixin", "2");
                // commit writes synchronously, so both values are on disk before the sign-in
                // request is sent.
                editor.commit();
                SendAuth.Req req = new SendAuth.Req();
                // The snsapi_userinfo scope asks WeChat for a code that also grants access to the
                // user's profile.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo";
                SmartBusApp.wxApi.sendReq(req);
                // The screen closes at once and does not wait for WeChat's answer.
                finish();
            }
        });
    }
}
