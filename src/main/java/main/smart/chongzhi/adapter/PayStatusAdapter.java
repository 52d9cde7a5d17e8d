/*
 * Renders the list of payment methods. Each ItemBean becomes a row with its name, a radio button
 * set from its checkFlag and an icon chosen by its id.
 */
package main.smart.chongzhi.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hysoft.jnzhengyi.R;

import java.util.List;

import main.smart.chongzhi.bean.ItemBean;

/**
 * 功能描述：支付方式列表 adapter
 */

public class PayStatusAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {

    private Context context;

    public PayStatusAdapter(List<ItemBean> data, Context mContext) {
        super(R.layout.paystatus_item, data);
        this.context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {

        helper.setText(R.id.name, item.getItemTypeName());
        ImageView iconImg = helper.getView(R.id.id);
        RadioButton rb = helper.getView(R.id.radioBtn);
        // The check state is set from the bean on every bind, so a recycled row does not keep the
        // previous row's selection.
        rb.setChecked(item.isCheckFlag());
        // "alipay" gets the alpay icon and "wechatpay" the wechat icon. Any other id leaves the
        // image view unchanged.
        if ("alipay".equals(item.getItemTypeId())) {
            iconImg.setImageResource(R.mipmap.alpay);
        } else if ("wechatpay".equals(item.getItemTypeId())) {
            iconImg.setImageResource(R.mipmap.wechat);
        }

    }

}
