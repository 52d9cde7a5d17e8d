/*
 * Runs the app's splash screen. It shows a privacy dialog until the user accepts, then starts a
 * worker thread. That thread sets up the city, server URLs, interfaces and adverts, and downloads
 * advert images. It talks to the UI only through numbered messages to the handler. Message 4
 * starts the advert banner, messages 10–15 show progress toasts, and 3 and 100 reveal the enter
 * button. Message 99 opens the menu screen. The static mbFlag makes sure the menu opens only once,
 * whichever comes first: the button, the banner timer or the end of the worker's wait loop.
 */
package main.smart.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.apkfuns.logutils.LogUtils;
import com.baidu.location.LocationClient;
import com.hengyu.util.CProgressDialog;
import com.hysoft.jnzhengyi.R;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.youth.banner.Banner;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import main.GlideImageLoader;
import main.smart.bus.bean.AdvertBean;
import main.smart.bus.bean.InterfaceBean;
import main.smart.bus.bean.ZDXX;
import main.smart.bus.util.BusManager;
import main.smart.bus.view.SlideShowView;
import main.smart.common.SmartBusApp;
import main.smart.common.bean.SwitchCity;
import main.smart.common.http.DataBase;
import main.smart.common.util.CityManager;
import main.smart.common.util.ConstData;
import main.smart.common.util.PreferencesHelper;
import main.smart.common.view.SPUtil;

public class InitActivity extends AppCompatActivity implements Runnable {
    /**
     * Static and shared by the instances of one process. onCreate sets it, and interMenuActivity
     * clears it, so messages 99 and 100 open the menu once per launch of the splash.
     */
    private static boolean mbFlag = true;
    private Runnable Recharge;
    private Banner banner;
    private CProgressDialog dialog;
    private String[] imgPaths;
    private String[] imgUrls;
    private ArrayList<HashMap<String, String>> list;
    private BusManager mBusMan;
    private CityManager mCityMan;
    private Button mInBt;
    private LocationClient mLocMan;
    private PreferencesHelper mPreferenceMan;
    private SlideShowView mShowView;
    private String result;
    private List<ZDXX> staList;
    private String Tag = "InitActivity";
    private boolean isBtVisible = false;
    /**
     * Slides of the initPage advert. It stays null unless that advert has show type "0", and the
     * wait loop and messages 3 and 100 check it for null.
     */
    List<InterfaceBean> mInList = null;
    private int[] draws = {R.drawable.init};
    private String[] itUrls = null;
    private int mDelay = 0;
    /**
     * Starts as an empty bean, not null. So a message 100 that arrives before run() assigns adBean
     * skips the go-straight-to-menu branch.
     */
    private AdvertBean adBean = new AdvertBean();
    private Toast mToast = null;
    public String ids = "0";
    List<String> imageList = new ArrayList();
    public InitActivity me = this;
    private String SP_PRIVACY = "sp_privacy";
    private boolean isCheckPrivacy = false;
    /**
     * Bound to the looper of the thread that builds the activity, the main thread. The worker
     * thread in run() posts here so that all view changes happen on the UI thread.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Toast.makeText(InitActivity.this, "初始化.....", Toast.LENGTH_LONG).show();
                    return;
                case 3:
                    if (InitActivity.this.isBtVisible) {
                        InitActivity.this.mInBt.setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                case 4:
                    // imgUrls must already be filled, which run() does before it sends message 4.
                    // If message 4 came twice, the URLs would be appended to imageList again.
                    Collections.addAll(InitActivity.this.imageList, InitActivity.this.imgUrls);
                    InitActivity.this.banner.setVisibility(View.VISIBLE);
                    InitActivity.this.mShowView.setVisibility(View.GONE);
                    // 轮播图样式
                    InitActivity.this.banner.setBannerStyle(1);
                    InitActivity.this.banner.setImageLoader(new GlideImageLoader());
                    InitActivity.this.banner.setImages(InitActivity.this.imageList);
                    InitActivity.this.banner.setDelayTime(5000);
                    InitActivity.this.banner.isAutoPlay(true);
                    InitActivity.this.banner.start();
                    // With a single image, the right side is 0, which equals the View's default
                    // scrollbar position. In that case the menu is scheduled 5 seconds after the
                    // banner starts, matching one banner delay.
                    if (InitActivity.this.banner.getVerticalScrollbarPosition() == InitActivity.this.imageList.size() - 1) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // Skipped once the splash has left, by the button or by Back.
                                if (!isFinishing()) {
                                    InitActivity.this.interMenuActivity();
                                }
                            }
                        }, 5000L);
                        return;
                    }
                    return;
                case 5:
                    InitActivity.this.mShowView.setImageDrawable(draws, null, 0);
                    return;
                case 10:
                    InitActivity.this.showToast("加载车辆信息...");
                    return;
                case 11:
                    InitActivity.this.showToast("加载城市信息...");
                    return;
                case 13:
                    InitActivity.this.showToast("加载便民信息...");
                    return;
                case 14:
                    InitActivity.this.showToast("图片下载中...");
                    return;
                case 15:
                    InitActivity.this.showToast("加载图标...");
                    return;
                case 99:
                    if (InitActivity.mbFlag) {
                        InitActivity.this.interMenuActivity();
                        return;
                    }
                    return;
                case 100:
                    // Sets isBtVisible first, so the wait loop in run() and message 3 can also
                    // show the button later. The button is shown here only if the slideshow is
                    // already on its last slide; for example, with 3 slides, currentItem must be
                    // 2.
                    if (InitActivity.mbFlag) {
                        InitActivity.this.isBtVisible = true;
                        if (InitActivity.this.adBean == null) {
                            InitActivity.this.interMenuActivity();
                            return;
                        } else if (InitActivity.this.mInList != null && InitActivity.this.mInList.size() > 0 && InitActivity.this.mShowView.getCurrentItem() == InitActivity.this.mInList.size() - 1) {
                            InitActivity.this.mInBt.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            return;
                        }
                    }
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Reuses one Toast, so quick progress messages replace the text on screen instead of queuing
     * one after another.
     */
    public void showToast(String string) {
        if (mToast == null) {
            mToast = Toast.makeText(this, string, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(string);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();

    }

    /**
     * Reads the city saved by loadData into ConstData before the menu starts. It clears mbFlag so
     * that later 99/100 messages do nothing, then finishes the splash so Back does not return to
     * it.
     */
    public void interMenuActivity() {
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        ConstData.SELECT_CITY = sharedPreferences.getString("selectCity", null);
        InitActivity.mbFlag = false;
        startActivity(new Intent(getApplication(), MenuActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on every creation, because the static flag survives from an earlier splash in the
        // same process.
        InitActivity.mbFlag = true;
        PreferencesHelper.getInstance().updateNotified();
        setContentView(R.layout.init);
        DialogSettings.style = DialogSettings.STYLE.STYLE_IOS;
        DialogSettings.cancelable = false;
        // The stored flag decides the path. On a first run, or after a refusal, the dialog is
        // shown and startInit runs only when the user accepts.
        isCheckPrivacy = (boolean) SPUtil.get(me, SP_PRIVACY, false);
        LogUtils.e(isCheckPrivacy);
        if (!isCheckPrivacy) {
            initPrivacyAgreement(me);
        } else {
            startInit();
        }
    }

    public void startInit() {
        ((SmartBusApp) getApplication()).startinit();
        banner = findViewById(R.id.banner);
        SharedPreferences sharedPreferences = getSharedPreferences("user",
                MODE_PRIVATE);
        Boolean isLoginAA = sharedPreferences.getBoolean("isLoginAA", false);
        // The cleanup runs before the worker thread starts. run() sets isLoginAA to true only
        // after loadData, so on the first launch the data is wiped, then the default city is
        // loaded.
        if (!isLoginAA) {
            DataCleanManager.cleanApplicationData(this);
        }
        ConstData.adFolder = getApplicationContext().getFilesDir().getAbsolutePath() + "/adImages";
        mInBt = findViewById(R.id.init_in_button);
        mShowView = findViewById(R.id.init_SlideShowView);
        // Reacts to any touch event, not only a click, so a single tap can send 99 several times.
        // The static flag lets only the first one open the menu. Returning false leaves the event
        // to the button.
        mInBt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InitActivity.this.handler.sendEmptyMessage(99);
                return false;
            }
        });
        mCityMan = CityManager.getInstance();
        mPreferenceMan = PreferencesHelper.getInstance();
        mLocMan = SmartBusApp.getInstance().getLocManager();
        mBusMan = BusManager.getInstance();
        new Thread(this).start();
    }

    @Override
    public void run() {
        int nTime = 0;
        SharedPreferences sharedPreferences = getSharedPreferences("user",
                MODE_PRIVATE);
        Boolean isLoginAA = sharedPreferences.getBoolean("isLoginAA", false);
        System.out.println("b!!!!!!" + isLoginAA);
        // First launch only: loadData installs the default city, then the flag is committed, so
        // later launches skip this step.
        if (!isLoginAA) {
            loadData();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isLoginAA", true);
            editor.commit();
        }
        // 初始化参数信息
        reSetParams();
        try {
            handler.sendEmptyMessage(12);
            mCityMan.LoadNoticeLastDate();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            handler.sendEmptyMessage(13);
            // 加载系统的一些接口和广告
            mCityMan.LoadInterface(false);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // 获取广告信息
        if (ConstData.adPageMap.size() < 1) {
            try {
                mCityMan.getAdvertInfo();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // 清理本地缓存
        if (ConstData.bUpdateAD) {
            File adFile = new File(ConstData.adFolder);
            SlideShowView.deleteDir(adFile);
        }

        // 获取初始化广告信息
        adBean = ConstData.adPageMap.get("initPage");
        if (adBean != null) {
            mDelay = adBean.getDelay();
            Log.d("delay", "" + mDelay);
            if (adBean.getShowType().equals("0")) {
                mInList = adBean.getList();
                // Three arrays run in parallel with mInList and share the same index. itUrls is
                // created but never filled, so its entries are logged as null.
                imgUrls = new String[mInList.size()];
                itUrls = new String[mInList.size()];
                imgPaths = new String[mInList.size()];
                for (int i = 0; i < mInList.size(); i++) {
                    InterfaceBean interfaceBean = mInList.get(i);
                    imgUrls[i] = interfaceBean.getIcon();
                    imgPaths[i] = interfaceBean.getPath();
                    if (ConstData.bUpdateAD) {
                        handler.sendEmptyMessage(14);
                        SlideShowView.getAndSaveHttpBitmp(imgUrls[i], imgPaths[i]);
                    }
                    Log.d(Tag, "imgUrl = " + imgUrls[i]);
                    Log.d(Tag, "itUrl = " + itUrls[i]);
                    Log.d(Tag, "imgPath = " + imgPaths[i]);
                }
                // Sent after all downloads have finished, so the banner is built from the complete
                // URL list.
                handler.sendEmptyMessage(4);
            }
        }

        if (ConstData.bUpdateAD) {
            AdvertBean mainBean = ConstData.adPageMap.get("mainPage");
            if (mainBean != null && (mainBean.getShowType().equals("0"))) {
                List<InterfaceBean> list = mainBean.getList();
                for (int i = 0; i < list.size(); i++) {
                    InterfaceBean interfaceBean = list.get(i);
                    handler.sendEmptyMessage(14);
                    SlideShowView.getAndSaveHttpBitmp(interfaceBean.getIcon(),
                            interfaceBean.getPath());
                }
            }

            // The new advert version is saved only after the images of both the init and main
            // pages have been fetched.
            mCityMan.getmPreferenceManager().updateADVersion(ConstData.adVer);
        }

        // Polls every 300 ms and breaks once nTime exceeds 20, so it waits at most 21 × 300 = 6300
        // ms. It skips the wait only when there is no init advert and message 100 has already set
        // isBtVisible.
        while (adBean != null || !isBtVisible) {
            if (mInList != null) {
                int end = mInList.size() - 1;
                if (mShowView.getCurrentItem() == end)
                    handler.sendEmptyMessage(3);
            }

            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            nTime++;
            if (nTime > 20)
                break;
        }
        handler.sendEmptyMessage(99);
    }

    /**
     * Picks the active city and sets the shared server addresses from it. A code of 0 means no
     * city has been chosen, so the GPS city name is used. Any other code is looked up by id.
     * Errors are caught and logged, so startup carries on with whatever was set.
     */
    public void reSetParams() {
        SwitchCity curRegion = new SwitchCity();
        int nCode = mCityMan.getSelectCityCode();

        try {
            if (nCode == 0) {
                curRegion.setCityName(ConstData.GPS_CITY);

                List<SwitchCity> regionList = mCityMan
                        .getSwitchCityByName(ConstData.GPS_CITY);
                // With no match for the GPS city it returns early, so lines and the city server
                // are not loaded on this path.
                if (regionList == null || regionList.size() == 0)
                    return;

                curRegion = regionList.get(0);
                mCityMan.setCurrentRegion(curRegion);

                ConstData.URL = curRegion.getUrl();
                ConstData.goURL = "http://" + curRegion.getIp() + ":"
                        + curRegion.getGoServerPort();
                try {
                    URL httpurl = new URL(ConstData.URL);
                    ConstData.tmURL = "http://" + httpurl.getHost() + ":" + httpurl.getPort();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                ConstData.CENTER_X = ConstData.GPS_X;
                ConstData.CENTER_Y = ConstData.GPS_Y;
            } else {
                curRegion.setCityCode(nCode);
                // An empty result makes get(0) throw. The generic catch below takes it and logs
                // it, leaving the earlier ConstData values as they were.
                curRegion = mCityMan.getSwitchCityById(nCode).get(0);
                mCityMan.setSelectedCity(curRegion);

                ConstData.URL = curRegion.getUrl();
                ConstData.goURL = "http://" + curRegion.getIp() + ":"
                        + curRegion.getGoServerPort();
                try {
                    URL httpurl = new URL(ConstData.URL);
                    ConstData.tmURL = "http://" + httpurl.getHost() + ":" + httpurl.getPort();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // The map center comes from the stored city strings. A bad number lands in the
                // NumberFormatException catch before lines are loaded.
                ConstData.CENTER_X = Double.parseDouble(curRegion.getCenterX());
                ConstData.CENTER_Y = Double.parseDouble(curRegion.getCenterY());

            }

            mCityMan.getAllLine();
            mCityMan.updateCityServer(false, handler);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            Log.e("初始化", "获取城市列表出错！");
        }
    }

    @Override
    public void onDestroy() {
        if (mLocMan != null) {
            mLocMan.stop();
        }
        super.onDestroy();
    }

    /**
     * Called from run() on the worker thread, and only on the first launch. It builds a fixed
     * default city and applies it when the saved code differs from it, or matches it but is not
     * marked as selected.
     */
    public void loadData() {
        SwitchCity switchCity = new SwitchCity();
        switchCity.setCityName("济宁市");
        switchCity.setCityCode(272000);
        switchCity.setGoServerPort("50003");
        switchCity.setIp(ConstData.HOST);
        switchCity.setUrl("http://" + ConstData.HOST + ":7006/sdhyschedule/PhoneQueryAction");
        switchCity.setCenterX("116.58");
        switchCity.setCenterY("35.42");
        if (mCityMan.getSelectCityCode() != switchCity.getCityCode()
                || (mCityMan.getSelectCityCode() == switchCity.getCityCode() && !mCityMan
                .isSelected())) {

            handler.sendEmptyMessage(10);

            // 将选择同步到便民信息服务应用上
            PreferencesHelper preferenceManager = PreferencesHelper
                    .getInstance();
            if (switchCity.getCityHelp() != null)
                preferenceManager.updateCityHelp(ConstData.help);
            else
                preferenceManager.updateCityHelp(ConstData.help);
            // 选择城市后要更新操作数据
            ConstData.goURL = "http://" + switchCity.getIp() + ":"
                    + switchCity.getGoServerPort();
            ConstData.URL = switchCity.getUrl();
            ConstData.Ip = switchCity.getIp();
            try {
                URL httpurl = new URL(ConstData.URL);
                ConstData.tmURL = "http://" + httpurl.getHost() + ":" + httpurl.getPort();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            ConstData.CENTER_X = Double.parseDouble(switchCity.getCenterX());
            ConstData.CENTER_Y = Double.parseDouble(switchCity.getCenterY());
            System.out.println("组装url:" + ConstData.goURL);
            // 加载系统的一些接口和广告
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        mCityMan.LoadInterface(true);
                        ConstData.bLoadMenu = true;
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
            mCityMan.getAllLine();
            mCityMan.setSelectedCity(switchCity);
            mCityMan.updateCityServer(true, handler);
            DataBase dataDataHelper = new DataBase(SmartBusApp.getInstance(), "AppData");
            mCityMan.handledata(dataDataHelper, handler);

            ConstData.SELECT_CITY = switchCity.getCityName();
            // Sets a result of 10 for a caller that started this activity for a result; a normal
            // launch ignores it.
            setResult(10);
            SharedPreferences sharedPreferences = getSharedPreferences("user",
                    MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("selectCity", ConstData.SELECT_CITY);
            editor.commit();
        }
    }

    /**
     * 隐私协议弹窗
     */
    private void initPrivacyAgreement(InitActivity me) {
        // The library's dialog settings from onCreate apply here: iOS style, and no dismissal by
        // Back or by tapping outside. So the user must pick one of the two buttons.
        MessageDialog.show(me, "用户协议和隐私协议", null,
                "同意", "不同意")
                .setCustomView(R.layout.dialog_privacy_common, new MessageDialog.OnBindView() {
                    @Override
                    public void onBind(MessageDialog dialog, View v) {
                        String appName = getString(cn.smssdk.R.string.app_name);
                        String privacyTips = getString(R.string.privacy_tips);
                        TextView tvTips = v.findViewById(R.id.tv_privacy_tips);
                        String text = String.format(privacyTips, appName, appName);
                        SpannableStringBuilder style = new SpannableStringBuilder(text);
                        // The first 《…》 pair becomes the "private" link and the last pair the
                        // "policy" link. The +1 takes in the closing bracket, because setSpan's
                        // end index is exclusive.
                        int start1 = text.indexOf("《");
                        int end1 = text.indexOf("》") + 1;
                        int start2 = text.lastIndexOf("《");
                        int end2 = text.lastIndexOf("》") + 1;
                        setUserPolicy(style, start2, end2, "policy");
                        setUserPolicy(style, start1, end1, "private");
                        tvTips.setHighlightColor(Color.TRANSPARENT);
                        tvTips.setMovementMethod(LinkMovementMethod.getInstance());
                        tvTips.setText(style);
                    }
                })
                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // 拒绝授权
                        SPUtil.put(me, SP_PRIVACY, false);
                        WaitDialog.show(me, "关闭app中...");
                        new Handler()
                                .postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        });
                                    }
                                }, 2000);
                        return false;
                    }
                })
                .setOkButton(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // 允许授权
                        SPUtil.put(me, SP_PRIVACY, true);
                        startInit();
                        return false;
                    }
                });
    }

    /**
     * @param methodName methodName是点击之后打开对应协议页面的标记
     */
    public void setUserPolicy(SpannableStringBuilder style, int start, int end, final
    String methodName) {
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Removes the default link underline; the color comes from the second span below.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(InitActivity.this, TreatyActivity.class);
                if (methodName.equals("policy")) {
                    intent.putExtra("tag", "2");
                    startActivity(intent);

                } else {
                    intent.putExtra("tag", "1");
                    startActivity(intent);
                }
            }
        };
        style.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置部分文字颜色
        style.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#5e89ef"));
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
