/*
 * Lets the user top up a card by entering a card number and an amount, picking WeChat Pay or
 * Alipay, and submitting. onCreateView builds the pay-method list with bindPayList. The pay button
 * checks the card number and calls payOrder. payOrder checks the amount, posts the order
 * parameters with OkGo, and on a good reply passes the first order's id and the chosen pay type to
 * PayHost.pay, reporting the outcome with a toast. Both helpers are static.
 */
package main.smart.chongzhi.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.hysoft.jnzhengyi.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import main.smart.chongzhi.adapter.PayStatusAdapter;
import main.smart.chongzhi.bean.ItemBean;
import main.smart.chongzhi.bean.OrderBean;
import main.smart.chongzhi.util.HttpConstant;
import main.smart.chongzhi.util.MD5;
import main.smart.zhifu.verify.view.StringDialogCallback;
import me.yokeyword.fragmentation.SupportFragment;
import payhost.PayHost;

/**
 * 空中充值: card number, amount and pay method create an order, which is handed to the payment host.
 */
public class RechargeFragment extends SupportFragment {
    private EditText mEtCard, mEtMoney;
    private List<ItemBean> mPayList;

    public static RechargeFragment newInstance() {
        return new RechargeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge, container, false);
        mEtCard = view.findViewById(R.id.et_card_no);
        mEtMoney = view.findViewById(R.id.et_money);
        // The returned list is the adapter's own list, so the checked state read at pay time
        // reflects the user's taps.
        mPayList = bindPayList((RecyclerView) view.findViewById(R.id.rv_pay));
        view.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cardNo = mEtCard.getText().toString().trim();
                if (cardNo.isEmpty()) {
                    Toast.makeText(getActivity(), "请输入卡号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This screen always sends an empty card type.
                payOrder(requireActivity(), RechargeFragment.this, cardNo, mEtMoney.getText().toString().trim(), "", mPayList);
            }
        });
        return view;
    }

    /** Fills the list with the pay methods (微信支付 checked); a tap on a row checks it alone. */
    public static List<ItemBean> bindPayList(final RecyclerView rv) {
        final List<ItemBean> list = new ArrayList<>();
        // The first argument is the id later sent as payType; WeChat Pay starts checked.
        list.add(new ItemBean("wechatpay", "微信支付", true));
        list.add(new ItemBean("alipay", "支付宝", false));
        final PayStatusAdapter adapter = new PayStatusAdapter(list, rv.getContext());
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        rv.setAdapter(adapter);
        // Rows are recycled, so the click listener is set again each time a row attaches.
        rv.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View row) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the tapped index is set to true, which keeps exactly one method
                        // checked. Example: tapping the second row checks alipay and unchecks
                        // wechatpay.
                        int position = rv.getChildAdapterPosition(v);
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setCheckFlag(i == position);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View row) {
            }
        });
        return list;
    }

    /** Creates the order on the server, then hands it to the payment host and tells its outcome. */
    public static void payOrder(final Activity act, Object tag, String cardNo, String money, String cardType, List<ItemBean> payList) {
        if (money.isEmpty()) {
            Toast.makeText(act, "请输入充值金额", Toast.LENGTH_SHORT).show();
            return;
        }
        // If several items were checked the last one wins; if none is checked, payType stays
        // empty.
        String checked = "";
        for (ItemBean item : payList) {
            if (item.isCheckFlag()) {
                checked = item.getItemTypeId();
            }
        }
        final String payType = checked;
        HttpParams params = new HttpParams();
        params.put("CardNo", cardNo);
        params.put("Money", money);
        params.put("payType", payType);
        params.put("CARDTYPE", cardType);
        // The user name saved in the "user" preferences, or an empty string when none is stored.
        params.put("userName", act.getSharedPreferences("user", Context.MODE_PRIVATE).getString("uname", ""));
        params.put("terminalType", "0");//终端类型
        // MD5 digest of the card number wrapped in fixed text, sent with the order.
        params.put("Make", MD5.encode("sdhy" + cardNo + "order"));
        // The request is tagged with the caller's tag, so OkGo can cancel it by that tag.
        OkGo.<String>post(HttpConstant.createOrder)
                .tag(tag)
                .params(params)
                .execute(new StringDialogCallback(act) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        OrderBean orderBean = JSON.parseObject(response.body(), OrderBean.class);
                        // A body that does not parse, a false success flag, or an empty order list
                        // all count as a failed order.
                        if (orderBean == null || !orderBean.isSuccess() || orderBean.getData() == null || orderBean.getData().isEmpty()) {
                            Toast.makeText(act, "下单失败", Toast.LENGTH_SHORT).show();
                        } else if (PayHost.pay(orderBean.getData().get(0).getOrderId(), payType)) {
                            Toast.makeText(act, "支付成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(act, "等待付款", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(act, "下单失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
