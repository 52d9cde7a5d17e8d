/*
 * Lists OrderListBean orders through a BaseAdapter and reuses row views through a ViewHolder
 * stored in each view's tag. getView fills in the remark, order id, date and amount. It then turns
 * the numeric status string into a readable label, stores that label on the bean with
 * setStatusName and displays it.
 */
package main.smart.chongzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hysoft.jnzhengyi.R;

import java.util.List;

import main.smart.chongzhi.bean.OrderListBean;

public class Orderadapter extends BaseAdapter {

    public List<OrderListBean> data;
    private Context context;


    public Orderadapter(Context context, List<OrderListBean> list) {
        this.data = list;
        this.context = context;
    }



    @Override
    public int getCount() {
        // A null list counts as zero rows, so an adapter built with null shows an empty list
        // instead of failing here.
        if (data == null){
            return 0;
        }
        else {
            return data.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // No null check here, because the list only asks for positions below getCount.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null view means a new row is inflated and its views are cached in a holder. A recycled
        // view reuses the holder from its tag and skips the findViewById lookups.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.order, null);

            holder.title = view.findViewById(R.id.xudesc_titleww2);
            holder.wages = view.findViewById(R.id.xudesc_wages2);
            holder.times = view.findViewById(R.id.xudesc_time2);
            holder.outtimes = view.findViewById(R.id.xudesc_outtime2);
            holder.Statu_time2 = view.findViewById(R.id.Statu_time2);
            holder.orderblance = view.findViewById(R.id.orderblance);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Prefixing with "" turns the value into a String, so a null field shows as the text null.
        holder.title.setText(""+data.get(position).getRemark1());
        holder.wages.setText(""+data.get(position).getOrderId());
        holder.times.setText(""+data.get(position).getOrderDate());
        holder.outtimes.setText(data.get(position).getPayment()+context.getResources().getString(R.string.yuan));


        // Status codes: 0 waiting for payment, 2 paid and waiting for top-up, 5 top-up done, 6
        // top-up in progress, 8 cancelled, and 11 to 16 refund stages. Any other value, including
        // null, gets the unknown-status label.
        if ("2".equals(data.get(position).getStatus())) {
            // The label is written back into the bean on every bind, so each time a row is shown
            // its label is rebuilt from the current status.
            data.get(position).setStatusName("支付成功，等待补登");
        } else if ("0".equals(data.get(position).getStatus())) {
            data.get(position).setStatusName("等待付款");
        } else if ("5".equals(data.get(position).getStatus())) {
            data.get(position).setStatusName("补登成功，交易完成");
        } else if ("6".equals(data.get(position).getStatus())) {
            data.get(position).setStatusName("补登中...");
        }else if ("8".equals(data.get(position).getStatus())) {
            data.get(position).setStatusName("订单取消");
        }else if ("11".equals(data.get(position).getStatus())) {
            data.get(position).setStatusName("退款申请中,等待审核");
        } else if ("12".equals(data.get(position).getStatus())) {
            data.get(position).setStatusName("退款已审核,等待退款");
        } else if ("13".equals(data.get(position).getStatus())) {
            data.get(position).setStatusName("退款中");
        }else if ("14".equals(data.get(position).getStatus())) {
            data.get(position).setStatusName("已退款");
        }else if ("15".equals(data.get(position).getStatus())) {
            data.get(position).setStatusName("已初审");
        }else if ("16".equals(data.get(position).getStatus())) {
            data.get(position).setStatusName("退款驳回");
        } else {
            data.get(position).setStatusName("未知状态");
        }

        holder.Statu_time2.setText(""+data.get(position).getStatusName());
       return view;
    }

    /**
     * The holder is filled once when a row is inflated and then travels with that row through the
     * view's tag.
     */
    class ViewHolder {
        TextView title, wages, times, outtimes, Statu_time2,orderblance;



    }
}
