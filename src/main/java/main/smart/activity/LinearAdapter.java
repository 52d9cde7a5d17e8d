/*
 * Fills a RecyclerView with five feedback rows that always show the same fixed text and time. The
 * lists passed to the constructor are stored but not read by the binding code.
 */
package main.smart.activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hysoft.jnzhengyi.R;

import java.util.ArrayList;

public class LinearAdapter extends RecyclerView.Adapter<LinearAdapter.MyViewHolder> {
    private Activity activity;
    private ArrayList<String> feedbook, time;
    private Context mContext;
    private Animation translate;

    LinearAdapter(Context context, Activity activity, ArrayList<String> feedbook, ArrayList<String> time) {
        this.mContext = context;
        this.activity = activity;
        this.feedbook = feedbook;
        this.time = time;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        //setup the view for each item
        int layoutIdForListItem = R.layout.layout_linear_item;
        View view = inflater.inflate(layoutIdForListItem, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int i) {
        viewHolder.feedbook.setText("车开的很稳,老司机了！");
        viewHolder.time.setText("17:30");

    }

    @Override
    public int getItemCount() {
        // A fixed count, so the list always has five rows whatever the lists hold.
        return 5;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView feedbook, time;

        public MyViewHolder(View itemView) {
            super(itemView);
            feedbook = itemView.findViewById(R.id.feedbook);
            // The time view's id comes from a different R class than the layout, so this layout
            // must contain a view with that id or findViewById returns null.
            time = itemView.findViewById(cn.smssdk.R.id.time);

        }
    }
}
