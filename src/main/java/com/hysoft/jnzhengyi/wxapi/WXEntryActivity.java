/*
 * Receives WeChat's callback intent through the app's shared WeChat API object and closes after
 * every request or response. Only a successful sign-in response starts the next screen, passing
 * the authorization code as the code extra. Failed or other responses just close.
 */
package com.hysoft.jnzhengyi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import main.smart.activity.TiaozhuanActivity;
import main.smart.common.SmartBusApp;

/** WeChat's answer to the sign-in: hands the auth code to TiaozhuanActivity. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the intent is not a WeChat callback, no handler method will run, so the activity
        // closes here instead of staying open and blank.
        if (!SmartBusApp.wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent(this, TiaozhuanActivity.class);
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
            startActivity(intent);
        }
        finish();
    }
}
