/*
 * Runs the app's main menu screen: an advert slideshow, a search field that opens BusActivity, and
 * a grid of feature entries whose taps are routed by title to other screens. addMenu2 fills the
 * shared static mInterfaceList from six fixed entries, the entries held by CityManager and a few
 * optional ones, then a worker thread downloads absolute-URL icons and posts message 2 so mHandler
 * rebinds the grid adapter on the main thread. onResume first handles a one-shot jump flag in the
 * "user" preferences, then loadData writes a fixed city's server addresses into ConstData and
 * reloads the server entries on a thread, raising ConstData.bLoadMenu so the next onStart rebuilds
 * the grid. If a city is already selected at creation, another thread fetches the latest version
 * string, and message 1 passes it to UpdateVersionManager. The face entry item first checks four
 * runtime permissions, then copies a bundled assets folder to external storage.
 */
package main.smart.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.apkfuns.logutils.LogUtils;
import com.hysoft.jnzhengyi.R;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import main.smart.bus.activity.BusActivity;
import main.smart.bus.activity.BusStationDetailActivity;
import main.smart.bus.activity.HelpNoticeActivity;
import main.smart.bus.activity.HelpWebActivity;
import main.smart.bus.bean.AdvertBean;
import main.smart.bus.bean.InterfaceBean;
import main.smart.bus.util.BusManager;
import main.smart.bus.view.SlideShowView;
import main.smart.chongzhi.util.ToolUtil;
import main.smart.common.SmartBusApp;
import main.smart.common.bean.SwitchCity;
import main.smart.common.http.DBHandler;
import main.smart.common.util.CityManager;
import main.smart.common.util.ConstData;
import main.smart.common.util.DeviceIdUtils;
import main.smart.common.util.PreferencesHelper;
import main.smart.common.util.UpdateVersionManager;
import main.smart.zhifu.ORcodeNewActivity;
import main.smart.zhifu.OrderActivity;
import main.smart.zhifu.RechargeActivity;
import main.smart.zhifu.face.kt.FaceOpenCVNewActivity;

public class MenuActivity extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions; afterRequestPermission acts only on a result
     * carrying this code.
     */
    private static final int ACTION_REQUEST_PERMISSIONS = 1;

    /**
     * checkPermissions requires every one of these to be granted before the face entry flow goes
     * on; one denial is enough to trigger a new request.
     */
    private static final String[] NEEDED_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_WIFI_STATE
    };


    private String Tag = "MenuActivity";

    private String mName = "";
    /**
     * Filled by the version thread from the part after "_" in the version string; stays false when
     * that part is missing.
     */
    private boolean mustUp = false;

    private CityManager mCityMan;
    private SlideShowView mShowView;

    private UpdateVersionManager mVersionMan;
    /**
     * Written on the version thread before message 1 is posted, then read on the main thread in
     * handleMessage, so it is set whenever case 1 runs.
     */
    private Integer mVer;
    private ApplicationInfo mAppInfo;

    private BusManager mBusMan;
    private PreferencesHelper mPreferenceMan;

    /**
     * Static, so the list outlives this activity and is cleared and refilled in place by addMenu2.
     * The click handler indexes it by grid position, so it must keep the same order as the adapter
     * built from it.
     */
    public static List<InterfaceBean> mInterfaceList = new ArrayList<>();//界面数据
    public List<InterfaceBean> diyList = new ArrayList<>();//自定义部分(绝对地址图标)
    public static IWXAPI wxApi;
    private GridView mGridView = null;

    /**
     * One fallback drawable, used when there is no image advert and as the extra image argument to
     * setImageBitmap.
     */
    private int[] draws = {R.drawable.home_picture1};

    private AdvertBean mAdBean = null;
    /**
     * The three arrays are index-aligned with the advert list: entry i holds item i's icon, web
     * link and local path.
     */
    private String[] imgUrls;
    private String[] itUrls;

    private String[] imgPaths;
    /**
     * Must be set before addMenu2 runs, because every fixed, optional and relative icon path is
     * built by prefixing this folder.
     */
    private String mImgFolder;
    EditText et_name;
    ImageView menu_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mainmenu);

        mAppInfo = getApplicationInfo();
        mPreferenceMan = PreferencesHelper.getInstance();
        mCityMan = CityManager.getInstance();

        // When the activity is not the root of its task, it closes at once. Finishing inside
        // onCreate means onStart and onResume do not run for this instance, so nothing below is
        // set up.
        if (!isTaskRoot()) {//不是任务栈根时直接结束
            finish();
            return;
        }
        mShowView = findViewById(R.id.main_slideshowView);
        et_name = findViewById(R.id.et_name);
        menu_img = findViewById(R.id.menu_img);
        // Focus and click both open the search screen: the first tap only gives the field focus
        // and raises no click, while later taps on an already focused field raise only the click.
        et_name.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {

                startActivity(new Intent(MenuActivity.this, BusActivity.class));

            }

        });
        et_name.setOnClickListener(view -> {
            startActivity(new Intent(MenuActivity.this, BusActivity.class));
        });
        menu_img.setOnClickListener(view -> {
            startActivity(new Intent(MenuActivity.this, HelpNoticeActivity.class));

        });

        //取广告
        try {
            // Returns null when no "mainPage" advert was loaded, which falls through to the
            // default drawable below.
            mAdBean = ConstData.adPageMap.get("mainPage");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mAdBean != null) {
            int delay = mAdBean.getDelay();
            List<InterfaceBean> list = mAdBean.getList();
            Log.d(Tag, "list.size = " + list.size());
            // Only showType "0" builds the image slideshow; any other type, like a missing advert,
            // shows the single default drawable.
            if ("0".equals(mAdBean.getShowType())) {//图片
                imgUrls = new String[list.size()];
                itUrls = new String[list.size()];
                imgPaths = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    InterfaceBean b = list.get(i);
                    imgUrls[i] = b.getIcon();
                    itUrls[i] = b.getWebURL();
                    imgPaths[i] = b.getPath();
                }
                // Passes the local paths and link URLs, still index-aligned, plus the default
                // drawable and the advert's delay.
                mShowView.setImageBitmap(imgPaths, itUrls, draws[0], delay);
            } else {//默认图片
                mShowView.setImageDrawable(draws, null, 3);
            }
        } else {
            mShowView.setImageDrawable(draws, null, 3);
        }

        // loadData only runs later in onResume, so this check sees the city selection stored
        // before this launch. Only in this case are mVersionMan created and the version thread
        // started, which is also the only source of message 1.
        if (mCityMan.isSelected()) {
            mVersionMan = new UpdateVersionManager(this);
            new Thread(runnable).start();
        }

        mBusMan = BusManager.getInstance();
        try {
            // On failure the error is logged and ConstData.imei keeps whatever it held before.
            ConstData.imei = DeviceIdUtils.getDeviceId(this);
        } catch (Exception e) {
            LogUtils.e(e);
        }

        // Stored choice 0, 1 or 2 maps to 5000, 3000 or 10000 ms; any other value leaves
        // ConstData.INTERVAL unchanged.
        int busrefresh = mPreferenceMan.getBusrefresh();
        //实时公交刷新频率
        if (busrefresh == 0) {//5秒
            ConstData.INTERVAL = 5000;
        } else if (busrefresh == 1) {//3秒
            ConstData.INTERVAL = 3000;
        } else if (busrefresh == 2) {//10秒
            ConstData.INTERVAL = 10000;
        }

        mImgFolder = getApplicationContext().getFilesDir()
                .getAbsolutePath();
        // Builds the grid from whatever entries CityManager already holds; entries loaded later by
        // loadData are picked up through ConstData.bLoadMenu in onStart.
        addMenu2();

        initVersion();
    }

    //版本
    private void initVersion() {
        TextView textView = findViewById(R.id.tv_varsion);
        // Label text is "版本: v" followed by the installed version name, for example "版本: v2.1".
        String version = "版本: v" + ToolUtil.getVersionName(this);
        textView.setText(version);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // loadData's thread sets this flag after it reloads the server entries, so the grid is
        // rebuilt on the next onStart (for example after returning from another screen) and the
        // flag is cleared so it is rebuilt only once.
        if (ConstData.bLoadMenu) {
            addMenu2();
            ConstData.bLoadMenu = false;
        }
        // When no notice update is flagged, the badge held statically by GridAdapter2 is hidden,
        // provided an adapter has already created it.
        if (!ConstData.bUpdateNotice) {
            if (GridAdapter2.mBadgeView!=null) {
                GridAdapter2.mBadgeView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        // "tiaozhuan" is a jump flag written by other screens: "1" opens the QR code screen, "2"
        // the agreement, "3" shows a low-balance toast and opens recharge; any other value does
        // nothing.
        SharedPreferences settings = getSharedPreferences("user", Context.MODE_PRIVATE);
        String tiaoString = settings.getString("tiaozhuan", "");
        // Each branch resets the flag to "0" with the synchronous commit before starting the
        // screen, so returning here does not repeat the jump.
        if ("1".equals(tiaoString)) {
            SharedPreferences.Editor mEditor = settings.edit();
            mEditor.putString("tiaozhuan", "0");
            mEditor.commit();
            startActivity(new Intent(MenuActivity.this, ORcodeNewActivity.class));
        } else if ("2".equals(tiaoString)) {
            SharedPreferences.Editor mEditor = settings.edit();
            mEditor.putString("tiaozhuan", "0");
            mEditor.commit();
            startActivity(new Intent(MenuActivity.this, AgreementActivity.class));
        } else if ("3".equals(tiaoString)) {
            Toast.makeText(MenuActivity.this, "余额不足，请充值", Toast.LENGTH_SHORT).show();
            SharedPreferences.Editor mEditor = settings.edit();
            mEditor.putString("tiaozhuan", "0");
            mEditor.commit();
            startActivity(new Intent(MenuActivity.this, RechargeActivity.class));
        }

        // loadData runs on every resume, after any jump above has been started.
        super.onResume();
        loadData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("keyCode=" + keyCode);
        // Only the first press of back shows the dialog; key repeats while back is held are
        // ignored, so dialogs do not stack.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showTips();
        }

        // Returns false for every key, including back, so no key event is marked as handled here.
        return false;
    }

    public void showTips() {
        AlertDialog.Builder mImageDialog = new AlertDialog.Builder(this);
        // setCancelable(false) means the dialog can only be closed by one of its two buttons.
        mImageDialog.setMessage("确认退出?").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Confirming ends the whole process, not just this activity.
                System.exit(0);
                MenuActivity.this.finish();
            }

        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).create();
        mImageDialog.show();
    }


    public void addMenu2() {
        try {

            if (mGridView == null) {
                mGridView = findViewById(R.id.main_page_grid);
            }

            // The static list is emptied in place, so every holder of this list object sees the
            // rebuilt content.
            if (mInterfaceList.size() > 0) {
                mInterfaceList.clear();
            }
            List<InterfaceBean> dList = getDefaultInterface();//固定部分
            mInterfaceList.addAll(dList);
            List<InterfaceBean> sList = mCityMan.getInterface();//服务器获取部分(不包括固定项)
            diyList.clear();
            InterfaceBean gyshengming = null;//声明
            InterfaceBean gybangzhu = null;//帮助
            // Sum of flags for server-sent titles: 声明 adds 1 and 帮助 adds 2, so 3 means both. The
            // same title sent twice adds again, for example two 声明 give 2.
            int serverMarks = 0;
            if (sList != null && sList.size() > 0) {
                for (int i = 0; i < sList.size(); i++) {
                    // Items with icon "2" are dropped entirely: they add nothing to serverMarks
                    // and do not appear in the grid.
                    if ("2".equals(sList.get(i).getIcon())) {//跳过图标为"2"的项
                        continue;
                    }
                    if ("声明".equals(sList.get(i).getTitle())) {
                        gyshengming = sList.get(i);
                        serverMarks += 1;
                    } else if ("帮助".equals(sList.get(i).getTitle())) {
                        gybangzhu = sList.get(i);
                        serverMarks += 2;
                    }
                    // Icon type "0" names a bundled drawable by file name; type "1" is a URL whose
                    // bitmap the download thread below fetches.
                    if ("0".equals(sList.get(i).getIconType())) {//相对地址
                        String path = mImgFolder + sList.get(i).getIcon();
                        sList.get(i).setPath(path);
                        String name = sList.get(i).getIcon();
                        // Strips the extension, for example "icon_x.png" becomes "icon_x". An icon
                        // name without "." makes substring throw, which the outer catch swallows,
                        // so the rest of the grid build is skipped.
                        name = name.substring(0, name.lastIndexOf("."));
                        // getIdentifier returns 0 when no drawable of that name is bundled.
                        int drawable = getResources().getIdentifier(name, "drawable", mAppInfo.packageName);
                        sList.get(i).setDrawable(drawable);
                    } else if ("1".equals(sList.get(i).getIconType())) {//绝对地址
                        InterfaceBean temp = sList.get(i);
                        // Drops any bitmap from an earlier pass; the download thread sets a fresh
                        // one.
                        temp.setBmp(null);
                        diyList.add(temp);//记录自定义部分
                    }
                    // 声明 and 帮助 are held back here so they can be appended after the optional
                    // entries.
                    if ("声明".equals(sList.get(i).getTitle())) {//声明栏目放到最后添加
                        continue;
                    } else if ("帮助".equals(sList.get(i).getTitle())) {//帮助栏目放到最后添加
                        continue;
                    }
                    mInterfaceList.add(sList.get(i));//服务器获取部分(不包括固定项)
                }
            }
            // Final order: six fixed entries, server entries, optional entries, then server 声明 and
            // 帮助. Example: if the server sends item A and 声明, then serverMarks is 1 and the grid
            // reads fixed…, A, 帮助, 调查问卷, 声明.
            List<InterfaceBean> oList = getOptionalInterface(serverMarks);//可更改项
            mInterfaceList.addAll(oList);
            if (gyshengming != null) {
                mInterfaceList.add(gyshengming);//声明
            }
            if (gybangzhu != null) {
                mInterfaceList.add(gybangzhu);//帮助
            }
            // Bound at once so the grid shows without waiting; icons with type "1" have no bitmap
            // until message 2 rebinds the adapter.
            GridAdapter2 menuAdapter2 = new GridAdapter2(this, mInterfaceList);
            mGridView.setAdapter(menuAdapter2);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
                    InterfaceBean t = mInterfaceList.get(position);
                    // addMenu2 always adds the fixed entries first, so positions 0 and 1 hold 实时公交
                    // and 公告.
                    if (position < 2) {//前两项
                        if ("实时公交".equals(t.getTitle())) {
                            startActivity(new Intent(MenuActivity.this, BusActivity.class));
                        } else if ("周边站点".equals(t.getTitle())) {
                            startActivity(new Intent(MenuActivity.this, BusStationDetailActivity.class));
                        } else if ("公告".equals(t.getTitle())) {
                            startActivity(new Intent(MenuActivity.this, HelpNoticeActivity.class));
                        }
                    } else {
                        // May be null or empty; each branch below decides what to do with it.
                        String urlString = t.getWebURL();
                        if ("设置".equals(t.getTitle())) {
                            Intent intent = new Intent(MenuActivity.this, SettingActivity.class);
                            startActivity(intent);
                        } else if ("帮助".equals(t.getTitle())) {
                            Intent intent = new Intent(MenuActivity.this, HelpWebActivity.class);
                            // An empty or blank server URL falls back to the built-in
                            // ConstData.HELPURL.
                            if (urlString == null || ("").equals(urlString.trim())) {
                                intent.putExtra("URL", ConstData.HELPURL);
                            } else {
                                intent.putExtra("URL", urlString);
                            }
                            startActivity(intent);
                        } else if ("调查问卷".equals(t.getTitle())) {
                            Intent intent = new Intent(MenuActivity.this, HelpWebActivity.class);
                            intent.putExtra("head", t.getTitle());
                            intent.putExtra("URL", urlString);
                            startActivity(intent);
                        } else if ("声明".equals(t.getTitle())) {
                            startActivity(new Intent(MenuActivity.this, ShengmingActivity.class));
                        } else if ("云公交卡".equals(t.getTitle())) {
                            // Scans installed packages for the WeChat client; the "weixin" mark is
                            // saved with the asynchronous apply before the login request is sent.
                            if (MenuActivity.isWeixinAvilible(MenuActivity.this)) {
                                SharedPreferences.Editor mEditor = sp.edit();
                                mEditor.putString("weixin", "1");
                                mEditor.apply();
                                wxLogin();
                            } else {
                                Toast.makeText(MenuActivity.this, "请下载微信", Toast.LENGTH_SHORT).show();
                            }
                        } else if ("人脸录入".equals(t.getTitle())) {
                            // If any permission is missing, the request is made and the tap ends
                            // here; after the permissions are granted, afterRequestPermission only
                            // copies the assets, so the user has to tap again to get the phone
                            // number dialog.
                            if (!checkPermissions(NEEDED_PERMISSIONS)) {
                                Toast.makeText(MenuActivity.this, getResources().getString(R.string.photo_right),
                                        Toast.LENGTH_SHORT).show();
                                ActivityCompat.requestPermissions(MenuActivity.this, NEEDED_PERMISSIONS, ACTION_REQUEST_PERMISSIONS);
                                return;
                            }
                            // Copies the assets folder on the main thread on every tap, before the
                            // dialog is shown.
                            initRecognizer();
                            InputDialog.show(MenuActivity.this, "提示", "请输入手机号", "确定", null)
                                    .setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                            Intent intent = new Intent(MenuActivity.this, FaceOpenCVNewActivity.class);
                                            intent.putExtra("type", "addyun");
                                            intent.putExtra("cardname", "");
                                            // The typed phone number is sent as both the card
                                            // number and the phone number.
                                            intent.putExtra("cardno", inputStr);
                                            intent.putExtra("phoneno", inputStr);
                                            intent.putExtra("identity", "");
                                            intent.putExtra("KXH", "");
                                            startActivity(intent);
                                            return false;
                                        }
                                    });


                        } else if ("云公交卡充值".equals(t.getTitle())) {
                            // A non-empty "uname" in the "user" preferences is treated as a bound
                            // account; the four account screens below all use this same check.
                            if (!"".equals(sp.getString("uname", ""))) {
                                startActivity(new Intent(MenuActivity.this, RechargeActivity.class));
                            } else {
                                Toast.makeText(MenuActivity.this, "请先点击“云公交卡”绑定账户信息", Toast.LENGTH_SHORT).show();
                            }
                        } else if ("实体卡充值".equals(t.getTitle())) {
                            if (!"".equals(sp.getString("uname", ""))) {
                                startActivity(new Intent(MenuActivity.this, main.smart.chongzhi.MainActivity.class));
                            } else {
                                Toast.makeText(MenuActivity.this, "请先点击“云公交卡”绑定账户信息", Toast.LENGTH_SHORT).show();
                            }
                        } else if ("年审".equals(t.getTitle())) {
                            if (!"".equals(sp.getString("uname", ""))) {
                                startActivity(new Intent(MenuActivity.this, YearCheckCardActivity.class));
                            } else {
                                Toast.makeText(MenuActivity.this, "请先点击“云公交卡”绑定账户信息", Toast.LENGTH_SHORT).show();
                            }
                        } else if ("交易记录".equals(t.getTitle())) {
                            if (!"".equals(sp.getString("uname", ""))) {
                                startActivity(new Intent(MenuActivity.this, OrderActivity.class));
                            } else {
                                Toast.makeText(MenuActivity.this, "请先点击“云公交卡”绑定账户信息", Toast.LENGTH_SHORT).show();
                            }
                        } else if (!"".equals(urlString)) {
                            Intent intent = new Intent(MenuActivity.this, HelpWebActivity.class);
                            intent.putExtra("URL", urlString);
                            startActivity(intent);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This thread runs even if building the grid above threw. It works on a copy, since a later
        // addMenu2 may rebuild the list meanwhile. After the downloads it posts message 2 so the
        // adapter is rebuilt on the main thread with the fetched bitmaps.
        final List<InterfaceBean> items = new ArrayList<>(mInterfaceList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < items.size(); i++) {
                    // The copied list shares the bean objects, so setBmp here changes the same
                    // beans that mInterfaceList holds, and the adapter rebuilt by message 2 sees
                    // the bitmaps.
                    InterfaceBean b = items.get(i);
                    if ("1".equals(b.getIconType())) {//绝对地址
                        Bitmap bitmap = getHttpBitmap(b.getIcon());
                        b.setBmp(bitmap);
                    }
                }
                // Posted even when there was nothing to download, so the adapter is always rebuilt
                // once per addMenu2 call.
                mHandler.sendEmptyMessage(2);
            }
        }).start();

    }

    /**
     * 固定菜单项
     */
    public List<InterfaceBean> getDefaultInterface() {
        // Always returns the same six entries in this order; the first two must stay 实时公交 and 公告
        // because the click handler treats positions 0 and 1 separately.
        List<InterfaceBean> interfaces = new ArrayList<>();

        InterfaceBean t = new InterfaceBean();
        t.setTitle("实时公交");
        t.setIconType("0");
        t.setDrawable(getResources().getIdentifier("icon_bus", "drawable", mAppInfo.packageName));
        String path = mImgFolder + "icon_bus.png";
        Log.e("MenuActivityiconbuspath", path);
        t.setPath(path);
        interfaces.add(t);

        InterfaceBean e = new InterfaceBean();
        e.setTitle("公告");
        e.setIconType("0");
        e.setDrawable(getResources().getIdentifier("ic_bookmark", "drawable", mAppInfo.packageName));
        path = mImgFolder + "ic_bookmark.png";
        e.setPath(path);
        interfaces.add(e);

        InterfaceBean a = new InterfaceBean();
        a.setTitle("云公交卡");
        a.setIconType("0");
        a.setDrawable(getResources().getIdentifier("card2", "drawable", mAppInfo.packageName));
        path = mImgFolder + "card2.png";
        a.setPath(path);
        interfaces.add(a);

        InterfaceBean b = new InterfaceBean();
        b.setTitle("实体卡充值");
        b.setIconType("0");
        b.setDrawable(getResources().getIdentifier("charge", "drawable", mAppInfo.packageName));
        path = mImgFolder + "charge.png";
        b.setPath(path);
        interfaces.add(b);

        InterfaceBean c = new InterfaceBean();
        c.setTitle("年审");
        c.setIconType("0");
        c.setDrawable(getResources().getIdentifier("ic_home_yearcheck", "drawable", mAppInfo.packageName));
        path = mImgFolder + "ic_home_yearcheck.png";
        c.setPath(path);
        interfaces.add(c);

        InterfaceBean d = new InterfaceBean();
        d.setTitle("交易记录");
        d.setIconType("0");
        d.setDrawable(getResources().getIdentifier("order", "drawable", mAppInfo.packageName));
        path = mImgFolder + "order.png";
        d.setPath(path);
        interfaces.add(d);

        return interfaces;
    }

    /**
     * 按服务器已下发的声明(1)/帮助(2)标记添加：
     * 设置、声明、帮助、调查问卷
     */
    public List<InterfaceBean> getOptionalInterface(int serverMarks) {
        // Holds the last path assigned, which the 调查问卷 entry reuses below.
        List<InterfaceBean> interfaces1 = new ArrayList<>();
        String path = "";

        // 设置 is added only when the server sent neither 声明 nor 帮助 (0) or sent both (3).
        if (serverMarks == 0 || serverMarks == 3) {
            InterfaceBean f = new InterfaceBean();
            f.setTitle("设置");
            f.setIconType("0");
            f.setDrawable(getResources().getIdentifier("icon_setting", "drawable", mAppInfo.packageName));
            path = mImgFolder + "icon_setting.png";
            f.setPath(path);
            interfaces1.add(f);
        }
        // A local 声明 is added when the server did not send one, that is for 0 or 2.
        if (serverMarks == 0 || serverMarks == 2) {
            InterfaceBean g = new InterfaceBean();
            g.setTitle("声明");
            g.setIconType("0");
            g.setDrawable(getResources().getIdentifier("icon_bikefavor", "drawable", mAppInfo.packageName));
            path = mImgFolder + "icon_bikefavor.png";
            g.setPath(path);
            interfaces1.add(g);
        }
        // A local 帮助 is added when the server did not send one, that is for 0 or 1.
        if (serverMarks == 0 || serverMarks == 1) {
            InterfaceBean h = new InterfaceBean();
            h.setTitle("帮助");
            h.setIconType("0");
            h.setDrawable(getResources().getIdentifier("icon_traffic", "drawable", mAppInfo.packageName));
            path = mImgFolder + "icon_traffic.png";
            h.setPath(path);
            interfaces1.add(h);
        }
        //调查问卷
        if (serverMarks == 0 || serverMarks == 1) {
            InterfaceBean j = new InterfaceBean();
            j.setTitle("调查问卷");
            j.setIconType("0");
            // Uses the compiled resource id directly instead of a lookup by name.
            j.setDrawable(R.drawable.icon_dcwj);
			// The condition matches the 帮助 block above, so path still holds the 帮助 icon path at
			// this point.
			j.setPath(path);
            j.setWebURL("https://www.wjx.cn/vm/eNsTE96.aspx#");
            interfaces1.add(j);
        }
        return interfaces1;
    }

    /**
     * Blocking network download, so it has to be called off the main thread, as addMenu2's worker
     * does. It returns null for an empty URL, on any exception (including a null or malformed
     * URL), or when the data cannot be decoded.
     */
    public static Bitmap getHttpBitmap(String url) {
        if ("".equals(url)) {
            return null;
        }
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            // Limits only the connection setup to 5 seconds.
            conn.setConnectTimeout(5000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 线程获取最新版本信息
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // ConstData.URL is the value stored by an earlier loadData; on first creation it may
            // still hold its prior value.
            String url = ConstData.URL + "!getVersion.shtml";
            DBHandler dbH = new DBHandler();
            String version = dbH.getVerson(url, "14");
            // An empty result posts nothing, so no update check happens.
            if (!"".equals(version)) {
                // Expected form is "<number>_<flag>": for "15_1", mVer becomes 15 and mustUp true;
                // for "15", mustUp stays false.
                String[] versions = version.split("_");
                mVer = Integer.parseInt(versions[0]);
                if (versions.length > 1) {
                    mustUp = TextUtils.equals("1", versions[1]);
                }
                mHandler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * Created during construction on the main thread, so its messages are handled on the main
     * thread's looper and may touch views.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    mVersionMan.checkUpdateInfo(ConstData.URL.substring(0, ConstData.URL.lastIndexOf("/")
                    ), mVer, mName, mustUp);
                    break;
                case 2:
                    // Rebinds a fresh adapter over the shared list, picking up the downloaded
                    // bitmaps and any rebuild done meanwhile.
                    GridAdapter2 menuAdapter2 = new GridAdapter2(MenuActivity.this,
                            mInterfaceList);
                    mGridView.setAdapter(menuAdapter2);
                    break;
            }
        }
    };

    /**
     * 是否已安装微信
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Lists every installed package, then compares package names one by one; returns false if
        // the list is null or has no match.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if ("com.tencent.mm".equals(pn)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void wxLogin() {
        // Builds the WeChat login request with the userinfo scope and a fixed state string.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        // Sends through SmartBusApp.wxApi, not through this class's static wxApi field.
        SmartBusApp.wxApi.sendReq(req);
    }

    /**
     * 设置城市的信息
     */
    public void loadData() {
        // The city is hard-coded; only the host comes from ConstData.HOST.
        SwitchCity city = new SwitchCity();
        city.setCityName("济宁市");
        city.setCityCode(272000);
        city.setGoServerPort("50003");
        city.setIp(ConstData.HOST);
        city.setUrl("http://" + ConstData.HOST + ":7006/sdhyschedule/PhoneQueryAction");
        city.setCenterX("116.58");
        city.setCenterY("35.42");
        // Reconfigures when the selected code differs from this city's code, or when the code
        // matches but no city is marked selected; otherwise a resume changes nothing.
        if ((mCityMan.getSelectCityCode() != city.getCityCode())
                || (mCityMan.getSelectCityCode() == city.getCityCode() && !mCityMan.isSelected())) {
            PreferencesHelper mPrefercenceMan = PreferencesHelper.getInstance();
            if (city.getCityHelp() != null) {
                mPrefercenceMan.updateCityHelp(ConstData.help);
            } else {
                mPrefercenceMan.updateCityHelp(ConstData.help);
            }
            ConstData.goURL = "http://" + city.getIp() + ":" + city.getGoServerPort();
            ConstData.URL = city.getUrl();
            ConstData.Ip = city.getIp();
            try {
                URL uri = new URL(ConstData.URL);
                ConstData.tmURL = "http://" + uri.getHost() + ":" + uri.getPort();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // The center strings are fixed numbers, so parsing them cannot fail here.
            ConstData.CENTER_X = Double.parseDouble(city.getCenterX());
            ConstData.CENTER_Y = Double.parseDouble(city.getCenterY());
            System.out.println("组装url:" + ConstData.goURL);
            // The interface load runs off the main thread; bLoadMenu is set only when it succeeds,
            // so a failed load leaves the grid as it was.
            new Thread(new Runnable() {
                @Override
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
            }).start();
            // Runs on the main thread, before the selected city is stored.
            mCityMan.getAllLine();
            mCityMan.setSelectedCity(city);
            ConstData.SELECT_CITY = city.getCityName();
            // Result code 10 reaches a caller only if this activity was started for a result.
            setResult(10);
            SharedPreferences settings = getSharedPreferences("user", Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = settings.edit();
            // The city name is saved synchronously with commit.
            mEditor.putString("selectCity", ConstData.SELECT_CITY);
            mEditor.commit();//提交修改
        }

    }


    /**
     * 检查权限是否全部已授予
     */
    protected boolean checkPermissions(String[] permissions) {
        // A null or empty list counts as all granted.
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        boolean allGranted = true;
        for (String perission : permissions) {
            // Every permission is checked and AND-ed, so one missing permission (for example
            // CAMERA) makes the result false.
            allGranted &= ContextCompat.checkSelfPermission(this, perission) == PackageManager.PERMISSION_GRANTED;
        }
        LogUtils.d("request perission allGranted" + allGranted);
        return allGranted;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = true;
        // If the request is interrupted, grantResults is empty and granted stays true.
        for (int r : grantResults) {
            granted &= r == PackageManager.PERMISSION_GRANTED;
        }
        LogUtils.d("124" + granted);
        afterRequestPermission(requestCode, granted);
    }

    void afterRequestPermission(int requestCode, boolean isAllGranted) {
        // Results for other request codes are ignored.
        if (requestCode == ACTION_REQUEST_PERMISSIONS) {
            if (isAllGranted) {
                initRecognizer();
            } else {
                Toast.makeText(MenuActivity.this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            }

        }
    }
    public void initRecognizer() {
        // Destination is "AliveDetection" directly under external storage, mirroring the assets
        // folder of the same name.
        copyFilesFromAssets(this,"AliveDetection",Environment.getExternalStorageDirectory()+File.separator+"AliveDetection");
    }

    public void copyFilesFromAssets(Context context, String oldPath, String newPath) {
        try {
            // Lists the entries under oldPath; a plain file gives an empty array.
            String fileNames[] = context.getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
            // Zero entries is read as a file, so an empty asset folder or a missing path leads to
            // an open that throws, and that throw is caught and printed below.
            if (fileNames.length > 0) {//如果是目录
                File file = new File(newPath);
                // mkdirs also returns false when the folder already exists, so this log shows on
                // every repeat copy and the copy still goes on.
                if (!file.mkdirs()) //创建目录失败
                    Log.e("mkdir", "can't make folder");
                for (String fileName : fileNames) {
                    // Recurses per entry, for example "AliveDetection/x" is copied to
                    // "<external>/AliveDetection/x".
                    copyFilesFromAssets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else {//如果是文件
                // Both streams close, also when a read or write fails.
                try (InputStream is = context.getAssets().open(oldPath);
                     FileOutputStream fos = new FileOutputStream(new File(newPath))) {
                    // Copies 1024 bytes at a time; FileOutputStream truncates an existing file, so
                    // repeat copies overwrite it.
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                        fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                    }
                    fos.flush();//刷新缓冲区
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
