/*
 * Shows annual check records for one year and an optional card number in a pull-to-refresh list.
 * onCreate wires the views, builds a year-only picker and sets the year to the current one.
 * onResume, a swipe refresh and the search button all call getEntityCardList. That method posts
 * phone, year, card number and an MD5 check code as JSON, then replaces the shared list with the
 * reply. Picking a year only updates the field, so a refresh or search must follow; requests carry
 * the activity as tag and are cancelled in onDestroy.
 */
package main.smart.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.hysoft.jnzhengyi.R;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.sdhy.CheckListBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.smart.common.util.ConstData;
import main.smart.common.util.MD5;
import main.smart.zhifu.verify.view.StringDialogCallback;
import main.wheel.widget.TimeUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class YearCheckListActivity extends AppCompatActivity  implements SwipeRefreshLayout.OnRefreshListener, OnDateSetListener, View.OnClickListener {
    private Button add_entity_card;
    TextView tvBack;
    RecyclerView mRvOrder;
    SwipeRefreshLayout layoutOrder;
    TextView tvTime;
    EditText tvCardno;
    TextView btnSearch;


    /**
     * No code here changes this from 1, so onError always clears the list.
     */
    private int pageIndex = 1;
    /**
     * The same instance is handed to the adapter and refilled in place on each reply, so the
     * adapter never holds a stale copy.
     */
    private List<CheckListBean.DataBean> mList = new ArrayList<>();

    private EntityCardAdapter mCheckAdapter;
    /**
     * Sent as the phone field and hashed into the check code; stays empty when no value is stored.
     */
    String uname = "";
    String yearStr = "";
    /**
     * Taken from the card input only when search is pressed; an empty string is still sent as
     * cardNo.
     */
    String cardStr = "";

    /**
     * Built once in initTimeDialog and shown each time the year text is tapped.
     */
    private TimePickerDialog mYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_card_list);
        ButterKnife.bind(this);
        // Must run before tvTime.setText below, since initData is what assigns tvTime.
        initData();
        initTimeDialog();
        // onResume runs after onCreate, so the first query already uses this year.
        yearStr = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        tvTime.setText(yearStr);
    }

    private void initTimeDialog() {
        // Type.YEAR limits the picker to a year wheel; the bounds use the time at build, so years
        // after the current one cannot be picked.
        mYear = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId(getResources().getString(cn.pedant.SweetAlert.R.string.dialog_cancel))
                .setSureStringId(getResources().getString(R.string.reset_confirm))
                .setTitleStringId(getResources().getString(R.string.chooseDate))
                .setYearText(getResources().getString(R.string.gc_year))
                .setMonthText(getResources().getString(R.string.gc_month))
                .setDayText(getResources().getString(R.string.gc_day2))
                .setCyclic(false)
                // 可选范围：最近80年
                .setMinMillseconds(System.currentTimeMillis() - 2522880000000L)
                .setMaxMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.AppColor))
                .setType(Type.YEAR)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.AppColor))
                .setWheelItemTextSize(13)
                .build();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        tvBack = findViewById(R.id.tv_back);
        mRvOrder = findViewById(R.id.rv_order);
        layoutOrder = findViewById(R.id.layout_order);
        tvTime = findViewById(R.id.tv_time);
        tvCardno = findViewById(R.id.tv_cardno);
        btnSearch = findViewById(R.id.btn_search);
        SharedPreferences userPref = getSharedPreferences("user", MODE_PRIVATE);
        uname = userPref.getString("uname", "");
        // A pull on the list calls onRefresh, which repeats the current query.
        layoutOrder.setOnRefreshListener(this);
        mRvOrder.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the empty list and is filled when the first reply arrives.
        mCheckAdapter = new EntityCardAdapter(mList, this);
        mRvOrder.setAdapter(mCheckAdapter);
        tvBack.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, using whatever year and card number are
        // current.
        getEntityCardList();
    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged with this activity so their callbacks do not touch views after
        // destroy.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onRefresh() {
        getEntityCardList();
    }

    public void getEntityCardList() {

        // checkCode: md5("phone=" + phone + "&salt=" + salt)
        String md5Str = "phone=" + uname + "&salt=YOUR_SALT";
        String check = MD5.md5(md5Str);
        LogUtils.d("get card md5Str== " + check);
        Map<String, String> map = new HashMap<>();
        map.put("cardNo", cardStr);
        map.put("phone", uname);
        map.put("year", yearStr);
        map.put("checkCode", check);
        // Gives a JSON object with four string fields; an empty card number or phone is sent as
        // "".
        JSONObject json = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        PostRequest<String> post = OkGo.<String>post(ConstData.AnnualReviewURL + "/check/query")
                .tag(this)
                .upRequestBody(body);
        post.execute(new StringDialogCallback(YearCheckListActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtils.e("getlist == " + response.body());
                try {
                    // Stopped first, inside the try, so the spinner ends even if parsing below
                    // throws.
                    layoutOrder.setRefreshing(false);
                    // A body that cannot be parsed, or a reply with no data array, throws and is
                    // caught below, leaving the list as it was.
                    CheckListBean bean = JSON.parseObject(response.body(), CheckListBean.class);
                    // Code 0 means success; both branches put the returned rows in the list, so an
                    // empty data array also empties the screen.
                    if (bean.getCode() ==0 ){
                        if (bean.getData().size() > 0 ){
                            mList.clear();
                            mList.addAll(bean.getData());
                            mCheckAdapter.setNewData(mList);
                        }else{
                            mList.clear();
                            mList.addAll(bean.getData());
                            mCheckAdapter.setNewData(mList);
                        }
                    }else{
                        // Any non-zero code shows an empty list.
                        mList.clear();
                        mCheckAdapter.setNewData(mList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LogUtils.d("2list error== " + response.body());
                // A failed request also ends the pull-to-refresh spinner.
                layoutOrder.setRefreshing(false);
                if (pageIndex == 1) {
                    mList.clear();
                    mCheckAdapter.setNewData(mList);
                }
            }
        });
    }




    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        Log.e("millseconds", millseconds + "");
        // The year is the part of the formatted time before the first '-'.
        String s = TimeUtils.getSimpleTime(millseconds);
        String[] split = s.split("-");
        String years = split[0];
        tvTime.setText(years);
        // Only stored here; the list changes on the next refresh or search.
        yearStr = years;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_time:
                mYear.show(getSupportFragmentManager(), "YearMonthDay");
                break;
            case R.id.btn_search:
                // Typed text is read only here, so a refresh after editing without searching still
                // uses the old card number.
                cardStr = tvCardno.getText().toString();
                getEntityCardList();
                break;
        }
    }
}
