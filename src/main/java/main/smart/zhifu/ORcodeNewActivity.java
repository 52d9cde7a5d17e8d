/*
 * Draws the riding QR code for the string in the "result" extra. When that extra is absent, it
 * instead marks a WeChat sign-in as pending, sends a new WeChat authorization request and closes.
 * ZXing encodes the string into a 400x400 bit matrix, which is copied pixel by pixel into a
 * black-and-white bitmap shown in orcode_img.
 */
package main.smart.zhifu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hysoft.jnzhengyi.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import main.smart.common.SmartBusApp;
import main.smart.common.util.BaseActivityse;

/** The riding QR code made from the string login_app answered (extra "result"). */
public class ORcodeNewActivity extends BaseActivityse {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = getIntent().getStringExtra("result");
        if (result == null) {
            // Only a WeChat sign-in (TiaozhuanActivity) yields the riding code: sign in again.
            getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("weixin", "1").commit();
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            SmartBusApp.wxApi.sendReq(req);
            // finish runs before setContentView is reached, so no empty code screen is shown.
            finish();
            return;
        }
        setContentView(R.layout.orcode_new);
        try {
            BitMatrix m = new QRCodeWriter().encode(result, BarcodeFormat.QR_CODE, 400, 400);
            int w = m.getWidth(), h = m.getHeight();
            int[] px = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Pixels are row-major, so in a 400-wide matrix pixel (3, 2) lands at index
                    // 2*400+3 = 803.
                    px[y * w + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            ((ImageView) findViewById(R.id.orcode_img)).setImageBitmap(Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888));
        } catch (WriterException e) {
            // An encoding failure is only logged, and the layout stays without an image.
            e.printStackTrace();
        }
    }
}
