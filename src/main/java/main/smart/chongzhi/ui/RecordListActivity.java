/*
 * Shows the order records for one card in a pull-to-refresh list. The card number comes from the
 * launching intent, and every resume or swipe posts it, with an MD5-derived Make value, to the
 * order endpoint. Each response replaces the contents of mList, the same list instance the adapter
 * was built with, so the screen shows either the fresh records or an inflated empty view. Network
 * errors, parse failures and unsuccessful or empty replies all end in that empty state.
 */
package main.smart.chongzhi.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hysoft.jnzhengyi.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import main.smart.chongzhi.adapter.OrderListAdapter;
import main.smart.chongzhi.base.BaseActivity;
import main.smart.chongzhi.bean.OrderBean;
import main.smart.chongzhi.util.HttpConstant;
import main.smart.chongzhi.util.MD5;
import main.smart.chongzhi.util.ToolUtil;
import main.smart.zhifu.verify.view.StringDialogCallback;

public class RecordListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    TitleBar mTitleBar;
    RecyclerView mRvOrder;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private OrderListAdapter mOrderItemAdapter;
    /**
     * Overwritten in initData by the intent extra, which is null when the caller supplied no
     * cardNo, so this empty-string default does not last past onCreate.
     */
    private String cardNo = "";
    /**
     * Shared with the adapter; every response path clears it before adding, so repeated loads
     * replace the records rather than append to them.
     */
    private List<OrderBean.DataBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        mTitleBar = findViewById(R.id.tb_fee_detail_titlebar);
        mRvOrder = findViewById(R.id.rv_order);
        mSwipeRefreshLayout = findViewById(R.id.layout_order);
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
        initData();
    }

    /**
     * Has to run in onCreate, before onResume, because the request callbacks use
     * mSwipeRefreshLayout and mOrderItemAdapter, which are set up here.
     */
    private void initData() {
        cardNo = getIntent().getStringExtra("cardNo");
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRvOrder.setLayoutManager(new LinearLayoutManager(this));
        mOrderItemAdapter = new OrderListAdapter(mList, this);
        // Load-more paging is off; each request fetches the whole list at once.
        mOrderItemAdapter.setEnableLoadMore(false);
        mRvOrder.setAdapter(mOrderItemAdapter);
    }

    @Override
    protected void onResume() {
        // Runs on first display and again whenever the user returns to this screen, so the list
        // reloads each time.
        super.onResume();
        getRecordList(cardNo);
    }

    @Override
    public void onRefresh() {
        getRecordList(cardNo);
    }

    public void getRecordList(String cardNo) {
        // For cardNo 12345 the hashed text is sdhy12345order; a null cardNo becomes the literal
        // text null inside this string.
        String pMake = "sdhy" + cardNo + "order";
        String makePw = MD5.encode(pMake);
        HttpParams params = new HttpParams();
        params.put("CardNo", cardNo);
        params.put("Make", makePw);
        params.put("type", "1");
        params.put("userName", "");
        params.put("terminalType", "0");//终端类型
        // The tag groups this request under the activity instance.
        OkGo.<String>post(HttpConstant.getOrder)
                .tag(this)
                .params(params)
                .execute(new StringDialogCallback(mctx) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d("获取干部列表 == " + response.body());
                        try {
                            // Stops the refresh spinner before any branch, so it clears even when
                            // parsing below throws.
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (ToolUtil.isEmpty(response.body())) {
                                mList.clear();
                                mOrderItemAdapter.setNewData(mList);
                                mOrderItemAdapter.setEmptyView(getEmptyView());
                            } else {
                                OrderBean orderBean = JSON.parseObject(response.body(), OrderBean.class);
                                if (orderBean.isSuccess()) {
                                    // A null data list makes size() throw, and the catch below
                                    // turns that into the empty view.
                                    if (orderBean.getData().size() > 0) {
                                        mList.clear();
                                        mList.addAll(orderBean.getData());
                                        mOrderItemAdapter.setNewData(mList);
                                        mOrderItemAdapter.loadMoreEnd(false);
                                    } else {
                                        mList.clear();
                                        mOrderItemAdapter.setNewData(mList);
                                        mOrderItemAdapter.setEmptyView(getEmptyView());
                                    }
                                } else {
                                    mList.clear();
                                    mOrderItemAdapter.setNewData(mList);
                                    mOrderItemAdapter.setEmptyView(getEmptyView());
                                }
                            }
                        } catch (Exception e) {
                            // Malformed JSON lands here too, so any failure while handling the
                            // body still leaves an empty list with the empty view.
                            e.printStackTrace();
                            mList.clear();
                            mOrderItemAdapter.setNewData(mList);
                            mOrderItemAdapter.setEmptyView(getEmptyView());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The parent callback's handling runs first; then the list is emptied so
                        // records from an earlier load do not stay on screen after a failed one.
                        super.onError(response);
                        mSwipeRefreshLayout.setRefreshing(false);
                        mOrderItemAdapter.loadMoreComplete();
                        mList.clear();
                        mOrderItemAdapter.setNewData(mList);
                        mOrderItemAdapter.setEmptyView(getEmptyView());
                    }
                });
    }

    public View getEmptyView() {
        // Inflates against the RecyclerView's parent so layout params resolve, but with
        // attachToRoot false, leaving attachment to the adapter; a new view is built on each call.
        return getLayoutInflater().inflate(R.layout.layout_empty, (ViewGroup) mRvOrder.getParent(), false);
    }
}
