/*
 * Binds OrderBean.DataBean records to item_order rows through BaseQuickAdapter, which calls
 * convert once for each shown row with the matching item.
 */
package main.smart.chongzhi.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hysoft.jnzhengyi.R;

import java.util.List;

import main.smart.chongzhi.bean.OrderBean;

/**
 * 订单记录
 */

public class OrderListAdapter extends BaseQuickAdapter<OrderBean.DataBean, BaseViewHolder> {
    private Context context;

    public OrderListAdapter(List<OrderBean.DataBean> data, Context mContext) {
        super(R.layout.item_order, data);
        this.context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean.DataBean item) {
        // The yuanmoney string is appended to the payment, so a payment of 20 shows as 20 followed
        // by that text. The status is shown as received, with no code-to-label mapping.
        helper.setText(R.id.xudesc_titleww2, item.getCardNo())
                .setText(R.id.xudesc_wages2, item.getOrderId())
                .setText(R.id.xudesc_time2, item.getOrderDate())
                .setText(R.id.xudesc_outtime2,  item.getPayment() + context.getResources().getString(R.string.yuanmoney))
                .setText(R.id.xudesc_ordersta, item.getStatus());
    }

}
