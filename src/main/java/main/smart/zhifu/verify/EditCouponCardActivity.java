/*
 * onCreate binds the views, and initData wires the buttons, reads the stored user name and starts
 * getEntityCardList. The reply to that request selects msgBean and fills every view. The
 * stop/start button sends a signed OperData post through postEntityCard, and a "00" reply reloads
 * the list so the labels show the new state. Both requests carry the activity as their tag, so
 * onDestroy can cancel any that are still running.
 */
package main.smart.zhifu.verify;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.hysoft.jnzhengyi.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import main.smart.common.http.SHAActivity;
import main.smart.common.util.ConstData;
import main.smart.zhifu.face.kt.FaceOpenCVActivity;
import main.smart.zhifu.verify.view.StringDialogCallback;

/**
 * Shows the stored user's card whose number the list screen hands on as KH, or the first card
 * returned when there is none. From here the user can redo the face photo or
 * switch the card between stopped and in use.
 */
public class EditCouponCardActivity extends Activity {
    /**
     * The stored user name. Both requests send it as their KH parameter.
     */
    String uname = "";
    /**
     * mCardListBean holds the last parsed list. msgBean is the selected card and stays null until
     * a "00" list reply arrives.
     */
    EntityCardBean mCardListBean;
    EntityCardBean.MsgBean msgBean;

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.coupon_img_show)
    ImageView couponImgShow;
    @BindView(R.id.tv_cardname)
    TextView tvCardname;
    @BindView(R.id.tv_cardno)
    TextView tvCardno;
    @BindView(R.id.tv_phoneno)
    TextView tvPhoneno;
    @BindView(R.id.tv_shzt)
    TextView tvShzt;
    @BindView(R.id.tv_syzt)
    TextView tvSyzt;
    @BindView(R.id.tv_zpzt)
    TextView tvZpzt;
    @BindView(R.id.tv_indate)
    TextView tvIndate;
    @BindView(R.id.edit_face)
    Button editFace;
    @BindView(R.id.stop_use)
    Button stopUse;
    @BindView(R.id.tv_identityno)
    TextView tvIdentityno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_coupon_card);
        // ButterKnife fills the annotated fields, and initData then looks the same ids up again
        // with findViewById.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {

        tvBack = findViewById(R.id.tv_back);
        couponImgShow = findViewById(R.id.coupon_img_show);
        tvCardname = findViewById(R.id.tv_cardname);
        tvCardno = findViewById(R.id.tv_cardno);
        tvPhoneno = findViewById(R.id.tv_phoneno);
        tvShzt = findViewById(R.id.tv_shzt);
        tvSyzt = findViewById(R.id.tv_syzt);
        tvZpzt = findViewById(R.id.tv_zpzt);
        tvIndate = findViewById(R.id.tv_indate);
        tvIdentityno = findViewById(R.id.tv_identityno);
        editFace = findViewById(R.id.edit_face);
        stopUse = findViewById(R.id.stop_use);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditCouponCardActivity.this.finish();
            }
        });
        editFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // msgBean is null until getEntityCardList succeeds, so this handler and stopUse
                // both do nothing until the card list has loaded.
                if (msgBean == null) {
                    return;
                }
                Intent intent = new Intent(EditCouponCardActivity.this, FaceOpenCVActivity.class);
                // KB values 163, 45, 7 and 42 send type "edityun", and every other KB sends
                // "editentity". The stopUse switch groups the same four values.
                if ("163".equals(msgBean.getKB()) || "45".equals(msgBean.getKB())||
                        "7".equals(msgBean.getKB())||  "42".equals(msgBean.getKB())) {
                    intent.putExtra("type", "edityun");
                } else {
                    intent.putExtra("type", "editentity");
                }
                // These extras come from the text views that getEntityCardList filled: cardname is
                // KBMC, cardno is KH and phoneno is KXH. tvIdentityno is not set anywhere in this
                // class, so identity carries the layout's text.
                intent.putExtra("cardname", tvCardname.getText().toString());
                intent.putExtra("cardno", tvCardno.getText().toString());
                intent.putExtra("phoneno", tvPhoneno.getText().toString());
                intent.putExtra("identity", tvIdentityno.getText().toString());
                intent.putExtra("KXH", msgBean.getKXH());
                intent.putExtra("KB", msgBean.getKB());
                intent.putExtra("KH", msgBean.getKH());
                startActivity(intent);
                // This screen closes after the face screen starts, so backing out of that screen
                // does not return here.
                EditCouponCardActivity.this.finish();
            }
        });
        stopUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgBean == null) {
                    return;
                }
                // The operation code depends on KB and the current SYZT. For KB 163, 7, 45 or 42,
                // SYZT "0" sends "6" and anything else sends "2"; for example, KB "45" with SYZT
                // "1" sends "2". For other KB values, "0" sends "7" and anything else sends "5". A
                // null KB throws in this switch.
                switch (msgBean.getKB()) {
                    case "163":
                        if ("0".equals(msgBean.getSYZT())) {
                            postEntityCard("", "6");
                        } else {
                            postEntityCard("", "2");
                        }
                        break;
                    case "7":
                        if ("0".equals(msgBean.getSYZT())) {
                            postEntityCard("", "6");
                        } else {
                            postEntityCard("", "2");
                        }
                        break;
                    case "45":
                        if ("0".equals(msgBean.getSYZT())) {
                            postEntityCard("", "6");
                        } else {
                            postEntityCard("", "2");
                        }
                        break;
                    case "42":
                        if ("0".equals(msgBean.getSYZT())) {
                            postEntityCard("", "6");
                        } else {
                            postEntityCard("", "2");
                        }
                        break;
                    default:
                        if ("0".equals(msgBean.getSYZT())) {
                            postEntityCard("", "7");
                        } else {
                            postEntityCard("", "5");
                        }
                        break;
                }
            }
        });
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        uname = sp.getString("uname", "");
        getEntityCardList();
    }

    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EditCouponCardActivity.this.finish();
    }

    //卡片操作
    public void postEntityCard(String img, String operType) {
        // The signature covers this exact timestamp (in seconds) and nonce, so the values sent
        // must be these same locals.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nounce = SHAActivity.getNonceStr();
        // msgBean must be set before this method runs. Both callers in this class check it first.
        LogUtils.e("KH： " + uname + "\nOperType： " + operType + "\nKB：" + msgBean.getKB() + "\nKXH：" + msgBean.getKXH());
        OkGo.<String>post(ConstData.FACEURL + "/OperData")
                .tag(this)
                .params("KH", uname)  //用户号
                .params("OperType", operType) //操作类型
                .params("CardNo", msgBean.getKH())  //卡号
                .params("timestamp", timestamp)  //精确到秒
                .params("Img", img)   //图片
                .params("nonce", nounce)  //随机字符串
                .params("KB", msgBean.getKB())
                .params("KXH", msgBean.getKXH())
                .params("signature", SHAActivity.encryptToSHA(SHAActivity.valueSequence(timestamp, nounce, ConstData.FACETOKEN)))
                .execute(new StringDialogCallback(EditCouponCardActivity.this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d("1人脸信息操作 == " + response.body());
                        // A reply that cannot be parsed is told as a failure.
                        try {
                            ResultBean resultBean = JSON.parseObject(response.body(), ResultBean.class);
                            // The server message is shown for every parsed reply. If msg is
                            // absent, "" + null shows the text "null".
                            Toast.makeText(EditCouponCardActivity.this, "" + resultBean.getMsg(), Toast.LENGTH_SHORT).show();
                            // Only code "00" reloads the list, so the button and labels change
                            // only after the server accepts the operation.
                            if ("00".equals(resultBean.getCode())) {
                                getEntityCardList();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(EditCouponCardActivity.this, "获取信息失败！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Errors are left entirely to StringDialogCallback's handling.
                        super.onError(response);
                    }
                });
    }


    //获取卡片列表
    public void getEntityCardList() {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nounce = SHAActivity.getNonceStr();
        // This request is signed the same way as postEntityCard, but it carries only the user name
        // and no card fields.
        OkGo.<String>get(ConstData.FACEURL + "/QueryCardList")
                .tag(this)
                .params("KH", uname)
                .params("timestamp", timestamp)
                .params("nonce", nounce)
                .params("signature", SHAActivity.encryptToSHA(SHAActivity.valueSequence(timestamp, nounce, ConstData.FACETOKEN)))
                .execute(new StringDialogCallback(EditCouponCardActivity.this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d("2\t获取卡片列表 == " + response.body());
                        try {
                            mCardListBean = JSON.parseObject(response.body(), EntityCardBean.class);
                            // A reply whose code is not "00" changes nothing and shows no message.
                            // msgBean keeps any earlier selection.
                            if ("00".equals(mCardListBean.getCode())) {
                                // The card handed on as KH, else the first. An empty list throws
                                // here, and the outer catch tells the failure.
                                msgBean = mCardListBean.getMsg().get(0);
                                // The loop keeps the last card whose KH matches. With no KH extra,
                                // getStringExtra gives null, nothing matches, and the first card
                                // stays selected.
                                for (EntityCardBean.MsgBean card : mCardListBean.getMsg()) {
                                    if (card.getKH() != null && card.getKH().equals(getIntent().getStringExtra("KH"))) {
                                        msgBean = card;
                                    }
                                }
                                String syzt = msgBean.getSYZT();
                                // SYZT "0" hides the face button and offers the enable label, and
                                // "1" shows the face button and offers the stop label. Any other
                                // value leaves the button as it was.
                                if ("0".equals(syzt)) {
                                    editFace.setVisibility(View.GONE);
                                    stopUse.setBackgroundColor(getResources().getColor(R.color.usecolor));
                                    stopUse.setText("启用");
                                } else if ("1".equals(syzt)) {
                                    editFace.setVisibility(View.VISIBLE);
                                    stopUse.setBackgroundColor(getResources().getColor(R.color.stopcolor));
                                    stopUse.setText("停用");
                                }
                                tvCardno.setText(msgBean.getKH());
                                // The phone field shows KXH, and the edit-face intent reads it
                                // back from this view.
                                tvPhoneno.setText(msgBean.getKXH());
                                tvCardname.setText(msgBean.getKBMC());
                                tvIndate.setText(msgBean.getYXQ());
                                // A null SYZT or SHZT throws in its switch, and the outer catch
                                // then skips every later field and tells the failure.
                                switch (msgBean.getSYZT()) {
                                    case "0":
                                        tvSyzt.setText(getResources().getString(R.string.no_use));
                                        break;
                                    case "1":
                                        tvSyzt.setText(getResources().getString(R.string.to_use));
                                        break;
                                    case "2":
                                        tvSyzt.setText(getResources().getString(R.string.to_update));
                                        break;
                                    default:
                                        tvSyzt.setText("");
                                        break;
                                }
                                // An SHZT value other than 0, 1 or 2 leaves the previous text in
                                // place.
                                switch (msgBean.getSHZT()) {
                                    case "0":
                                        tvShzt.setText(getResources().getString(R.string.check_state));
                                        break;
                                    case "1":
                                        tvShzt.setText(getResources().getString(R.string.state_true));
                                        break;
                                    case "2":
                                        tvShzt.setText(getResources().getString(R.string.state_false));
                                        break;
                                }
                                // A null or empty RequestZT shows photo_wait.
                                if (TextUtils.isEmpty(msgBean.getRequestZT()) || msgBean.getRequestZT() == null || "".equals(msgBean.getRequestZT())) {
                                    tvZpzt.setText(getResources().getString(R.string.photo_wait));
                                } else {
                                    // "-1" shows photo_state, "-2" shows state_back and "0" shows
                                    // state_true. Any other value, such as "3", shows
                                    // photo_change.
                                    if ("-1".equals(msgBean.getRequestZT())) {
                                        tvZpzt.setText(getResources().getString(R.string.photo_state));
                                    } else if ("-2".equals(msgBean.getRequestZT())) {
                                        tvZpzt.setText(getResources().getString(R.string.state_back));
                                    } else if ("0".equals(msgBean.getRequestZT())) {
                                        tvZpzt.setText(getResources().getString(R.string.state_true));
                                    } else {
                                        tvZpzt.setText(getResources().getString(R.string.photo_change));
                                    }
                                }
                                // The image path is relative to FACEURL. A failure here is caught
                                // on its own, so the text already filled stays and no failure
                                // toast appears.
                                try {
                                    Glide.with(EditCouponCardActivity.this).load(ConstData.FACEURL + "/" + msgBean.getIMG()).into(couponImgShow);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(EditCouponCardActivity.this, "获取信息失败！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Only logs the body. The screen keeps whatever it showed before.
                        LogUtils.d("2\t获取卡片列表 error== " + response.body());
                    }
                });
    }
}
