/*
 * Shows one driver's details, four star-rating bars and an advice box, and checks and packages the
 * passenger's feedback when the submit button is pressed. Each bar's listener turns its star count
 * into a text label kept in evaluate1 to evaluate4, and "nothing" marks a bar the user has not yet
 * rated. onClick reads the advice text, refuses to submit until all four labels and the advice are
 * set, then passes them to logSuggestion. logSuggestion adds an MD5 check code, builds a JSON
 * request body and logs the JSON; the activity then closes.
 */
package main.smart.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.apkfuns.logutils.LogUtils;
import com.hysoft.jnzhengyi.R;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import main.smart.common.util.MD5;
import main.smart.common.util.UIUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

//对员工进行建议
public class Suggest2Activity extends AppCompatActivity implements View.OnClickListener {
    ImageView home_back, head_driver;
    TextView employee_number, employee_name, vehicle_number, license_plate_number, working_years;
    public static final String TAG = "evaluation2";
    /**
     * Fixed driver values that setDriver copies into the header TextViews; nothing else in this
     * class reads them.
     */
    String job_number = "01201";//员工工号
    String name = "李华";//员工姓名
    String car_number = "86253";//车辆编号
    String license_plate = "晋L962073";//车牌号
    String job_years = "5年";//工龄
    /**
     * "nothing" is the unrated marker that onClick tests with equals, so any rating path that
     * resets a bar must write exactly this string back.
     */
    String evaluate1 = "nothing";//评价1
    String evaluate2 = "nothing";//评价2
    String evaluate3 = "nothing";//评价3
    String evaluate4 = "nothing";//评价4
    /**
     * Refreshed from provide_advice on every click, including the back button, before onClick
     * checks which view was pressed.
     */
    String advice;//建议
    EditText provide_advice;//输入的建议
    Button btn_suggest2;
    ScaleRatingBar simpleRatingBar1, simpleRatingBar2, simpleRatingBar3, simpleRatingBar4;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest2);
        home_back = findViewById(R.id.home_back);
        home_back.setOnClickListener(this);//返回按钮
        provide_advice = findViewById(R.id.provide_advice);//建议输入框
        // Runs before the rest of the views are bound; it only schedules work, so the field
        // lookups below are not delayed.
        showSoftInputFromWindow(Suggest2Activity.this, provide_advice);//显示输入框
        btn_suggest2 = findViewById(R.id.btn_suggest2);
        btn_suggest2.setOnClickListener(this);//建议按钮点击

        head_driver = findViewById(R.id.head_driver);//头像
        employee_number = findViewById(R.id.employee_number);//工号
        employee_name = findViewById(R.id.employee_name);//员工姓名
        vehicle_number = findViewById(R.id.vehicle_number);//车辆编号
        license_plate_number = findViewById(R.id.license_plate_number);//车牌号
        working_years = findViewById(R.id.working_years);//工龄
        setDriver();//设置驾驶员信息
        //////////////////////评价1/////////////////////
        simpleRatingBar1 = findViewById(R.id.simpleRatingBar1);
        // The float rating is cast to int, which drops the fraction: 2.5 stars becomes 2 and maps
        // to 满意, 0 resets to "nothing", and 4 or 5 maps to 非常满意. Any other value only logs an
        // error and leaves the previous label unchanged.
        simpleRatingBar1.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar baseRatingBar, float v, boolean formUser) {
                Log.e(Suggest2Activity.TAG, "驾驶员的评价：" + v);
                switch ((int) v) {
                    case 0:
                        evaluate1 = "nothing";//未评价
                        break;
                    case 1:
                        evaluate1 = "不满意";//不满意
                        break;
                    case 2:
                    case 3:
                        evaluate1 = "满意";//满意
                        break;
                    case 4:
                    case 5:
                        evaluate1 = "非常满意";//非常满意
                        break;
                    default:
                        Log.e(Suggest2Activity.TAG, "错误");
                }
            }
        });

        //////////////////////评价2/////////////////////
        simpleRatingBar2 = findViewById(R.id.simpleRatingBar2);
        // Same star-to-label mapping as the first bar, written into evaluate2.
        simpleRatingBar2.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar baseRatingBar, float v, boolean formUser) {
                Log.e(Suggest2Activity.TAG, "车辆卫生评价：" + v);
                switch ((int) v) {
                    case 0:
                        evaluate2 = "nothing";//未评价
                        break;
                    case 1:
                        evaluate2 = "不满意";//不满意
                        break;
                    case 2:
                    case 3:
                        evaluate2 = "满意";//满意
                        break;
                    case 4:
                    case 5:
                        evaluate2 = "非常满意";//非常满意
                        break;
                    default:
                        Log.e(Suggest2Activity.TAG, "错误");
                }
            }
        });

        //////////////////////评价3/////////////////////
        simpleRatingBar3 = findViewById(R.id.simpleRatingBar3);
        // Same mapping again, written into evaluate3.
        simpleRatingBar3.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar baseRatingBar, float v, boolean formUser) {
                Log.e(Suggest2Activity.TAG, "服务设施评价：" + v);
                switch ((int) v) {
                    case 0:
                        evaluate3 = "nothing";//未评价
                        break;
                    case 1:
                        evaluate3 = "不满意";//不满意
                        break;
                    case 2:
                    case 3:
                        evaluate3 = "满意";//满意
                        break;
                    case 4:
                    case 5:
                        evaluate3 = "非常满意";//非常满意
                        break;
                    default:
                        Log.e(Suggest2Activity.TAG, "错误");
                }
            }
        });

        //////////////////////评价4/////////////////////
        simpleRatingBar4 = findViewById(R.id.simpleRatingBar4);
        // Same mapping again, written into evaluate4.
        simpleRatingBar4.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar baseRatingBar, float v, boolean formUser) {
                Log.e(Suggest2Activity.TAG, "文明用语评价：" + v);
                switch ((int) v) {
                    case 0:
                        evaluate4 = "nothing";//未评价
                        break;
                    case 1:
                        evaluate4 = "不满意";//不满意
                        break;
                    case 2:
                    case 3:
                        evaluate4 = "满意";//满意
                        break;
                    case 4:
                    case 5:
                        evaluate4 = "非常满意";//非常满意
                        break;
                    default:
                        Log.e(Suggest2Activity.TAG, "错误");
                }
            }
        });
    }

    //设置驾驶员信息展示
    public void setDriver() {
        // Each label is prefixed to its value, so the views show text like "车辆编号：86253".
        employee_number.setText("员工编号：" + job_number);
        employee_name.setText("员工姓名：" + name);
        vehicle_number.setText("车辆编号：" + car_number);
        license_plate_number.setText("车  牌  号：" + license_plate);
        working_years.setText("工        龄：" + job_years);

    }

    //输入框
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        // Runs on the UI thread 300 ms after the call: it makes the box focusable and moves the
        // cursor to the end of any existing text.
        editText.postDelayed(() -> {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            editText.setSelection(editText.getText().toString().length());
        }, 300);
        // The Timer fires on its own background thread after 200 ms, independent of the 300 ms
        // focus post above.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
                //切换输入法显示状态
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        // Read here so that the empty check further down sees the box's current text.
        advice = provide_advice.getText().toString();
        switch (v.getId()) {
            case R.id.home_back://返回
                finish();
                break;
            case R.id.btn_suggest2://建议
                // Checks run in bar order and stop at the first unrated bar, so only one toast is
                // shown at a time, and return keeps the screen open for correction.
                if ("nothing".equals(evaluate1)) {
                    Toast.makeText(Suggest2Activity.this, "请对驾驶员进行评价！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("nothing".equals(evaluate2)) {
                    Toast.makeText(Suggest2Activity.this, "请对车辆卫生进行评价！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("nothing".equals(evaluate3)) {
                    Toast.makeText(Suggest2Activity.this, "请对服务设施进行评价！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("nothing".equals(evaluate4)) {
                    Toast.makeText(Suggest2Activity.this, "请对文明用语进行评价！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // TextUtils.isEmpty rejects only a zero-length string, so advice made only of
                // spaces passes this check.
                if (TextUtils.isEmpty(advice)) {
                    Toast.makeText(Suggest2Activity.this, "请留下你的宝贵意见和建议！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // logSuggestion runs only when UIUtils.isFastClick() returns true.
                if (UIUtils.isFastClick()) {
                    logSuggestion(evaluate1, evaluate2,evaluate3,evaluate4,advice);//组装评价参数
                }

                // Reached whether or not the isFastClick branch ran, so a click that passes all
                // checks always closes the screen.
                finish();
                break;
        }
    }

    //组装上传参数并记录日志
    public void logSuggestion(String evaluate1,String evaluate2,String evaluate3,String evaluate4, String opinion) {
        // The check string joins the fields in a fixed order and format, for example
        // "evaluate1=满意&evaluate2=满意&evaluate3=不满意&evaluate4=非常满意&advice=good". Changing the
        // order, a key name or the separators changes the MD5.
        String orign = "evaluate1=" + evaluate1+"&evaluate2="+evaluate2+"&evaluate3="+evaluate3+"&evaluate4="+evaluate4+"&advice=" + opinion;//源码
        String md5New = MD5.md5(orign);//取的md5值

        //创建一个Map储存参数
        Map<String, Object> maps = new HashMap<String, Object>();
        // HashMap keeps no key order, so the JSON key order can differ from the order of the check
        // string above. checkCode is computed only from those values, not from this JSON text.
        maps.put("evaluate1", evaluate1);
        maps.put("evaluate2", evaluate2);
        maps.put("evaluate3", evaluate3);
        maps.put("evaluate4", evaluate4);
        maps.put("advice", opinion);
        maps.put("checkCode", md5New);//md5码

        JSONObject jsonObject = new JSONObject(maps);
        // Uses the JSON text with a UTF-8 JSON media type, so the Chinese labels are encoded as
        // UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        // The logged JSON contains the same fields and checkCode that went into the request body.
        LogUtils.d("上传乘车建议" + jsonObject.toString());

    }
}
