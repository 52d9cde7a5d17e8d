/*
 * Fills a menu grid from InterfaceBean items, reusing recycled cell views. Each icon comes from a
 * bitmap, then a drawable resource, then nothing. The cell titled 公告 shows its badge when the
 * shared ConstData.bUpdateNotice flag is set and stores that badge in the static mBadgeView so
 * other code can toggle it later. Every other cell hides its badge.
 */
package main.smart.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hysoft.jnzhengyi.R;

import java.util.List;

import main.smart.bus.bean.InterfaceBean;
import main.smart.common.util.ConstData;

/**
 * 菜单格子：图标(下载的图片或资源)和标题；有新公告时“公告”上显示角标。
 */
public class GridAdapter2 extends BaseAdapter {
    /** “公告”格子的角标 */
    public static View mBadgeView;
    private final Context mContext;
    private final List<InterfaceBean> mList;

    public GridAdapter2(Context context, List<InterfaceBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID, so IDs shift if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view still carries the previous item's icon and badge, which is why every
        // branch below sets both explicitly.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_menu_grid, parent, false);
        }
        InterfaceBean b = mList.get(position);
        ImageView icon = convertView.findViewById(R.id.grid_icon);
        View badge = convertView.findViewById(R.id.grid_badge);
        // A downloaded bitmap takes priority over a resource; a resource ID of 0 means there is
        // none, so the icon is cleared.
        if (b.getBmp() != null) {
            icon.setImageBitmap(b.getBmp());
        } else if (b.getDrawable() != 0) {
            icon.setImageResource(b.getDrawable());
        } else {
            icon.setImageDrawable(null);
        }
        ((TextView) convertView.findViewById(R.id.grid_title)).setText(b.getTitle());
        if ("公告".equals(b.getTitle())) {
            // Only the most recently bound 公告 cell is kept in the static field.
            mBadgeView = badge;
            badge.setVisibility(ConstData.bUpdateNotice ? View.VISIBLE : View.GONE);
        } else {
            badge.setVisibility(View.GONE);
        }
        return convertView;
    }
}
