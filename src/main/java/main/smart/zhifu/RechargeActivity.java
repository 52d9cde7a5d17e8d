/*
 * Tops up a card numbered by the signed-in account name, read from the "user" preferences. It
 * shows that number and binds a pay-method list into rv_pay. The pay button then hands the
 * account, the trimmed amount, the card kind "141" and that same list object to
 * RechargeFragment.payOrder.
 */
package main.smart.zhifu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hysoft.jnzhengyi.R;

import java.util.List;

import main.smart.chongzhi.base.BaseActivity;
import main.smart.chongzhi.bean.ItemBean;
import main.smart.chongzhi.ui.fragment.RechargeFragment;

/**
 * 云公交卡充值: tops up the bound cloud card (card kind 141, numbered by the account) with an amount
 * and a pay method.
 */
public class RechargeActivity extends BaseActivity {
    private String uname;
    private EditText mEtMoney;
    private List<ItemBean> mPayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // With no stored name, the card number is the empty string, and payOrder receives it
        // unchanged.
        uname = getSharedPreferences("user", Context.MODE_PRIVATE).getString("uname", "");
        ((TextView) findViewById(R.id.tv_card)).setText(uname);
        mEtMoney = findViewById(R.id.et_money);
        mPayList = RechargeFragment.bindPayList((RecyclerView) findViewById(R.id.rv_pay));
        findViewById(R.id.recharge_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is read at click time, so the text typed last is used. Trimming drops
                // surrounding spaces but does not check that the text is a number.
                RechargeFragment.payOrder(mctx, RechargeActivity.this, uname, mEtMoney.getText().toString().trim(), "141", mPayList);
            }
        });
    }
}
