/*
 * Binds review records to RecyclerView rows, each showing card type and number in one view and
 * date and state in another, joined by two spaces. The adapter holds the list by reference, so
 * setNewData swaps it and redraws every row.
 */
package main.smart.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hysoft.jnzhengyi.R;
import com.sdhy.CheckListBean;

import java.util.List;

/** Rows of the annual review list: card kind and number, review date and state. */
public class EntityCardAdapter extends RecyclerView.Adapter<EntityCardAdapter.Holder> {
    private List<CheckListBean.DataBean> mData;
    private final Context mContext;

    /**
     * data must not be null, because getItemCount and binding call it directly.
     */
    public EntityCardAdapter(List<CheckListBean.DataBean> data, Context context) {
        mData = data;
        mContext = context;
    }

    public void setNewData(List<CheckListBean.DataBean> data) {
        mData = data;
        // notifyDataSetChanged rebinds all visible rows, since no difference from the old list is
        // computed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_year_check, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CheckListBean.DataBean bean = mData.get(position);
        // Values are concatenated as they are, so a missing field appears as the text null.
        holder.card.setText(bean.getCardType() + "  " + bean.getCardNo());
        holder.state.setText(bean.getCheckDate() + "  " + bean.getState());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches the two text views so binding does not look them up each time.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView card;
        final TextView state;

        Holder(View v) {
            super(v);
            card = v.findViewById(R.id.tv_check_card);
            state = v.findViewById(R.id.tv_check_state);
        }
    }
}
