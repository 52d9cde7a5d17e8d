/*
 * An image page of an advert pager. It records a timestamp each time it is shown or clicked, and
 * starts or stops an animated drawable as it appears or disappears. The owner must call onAdvertOn
 * and onAdvertOff as the page enters and leaves view. The two public lists grow with each event
 * and are not trimmed by this class.
 */
package main.smart.advert;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 广告分页图的一页：展示时记一条浏览记录并播放动图，停止展示时暂停，点击时记一条点击记录
 */
public class AdvertImageBase extends ImageView {
    // 浏览记录（每次展示的时间）
    public final ArrayList<Object> mBrowseInfos = new ArrayList<>();
    // 点击记录（每次点击的时间）
    public final ArrayList<Object> mClickInfos = new ArrayList<>();

    public AdvertImageBase(Context context) {
        super(context);
        // FIT_XY stretches the image to fill the view, ignoring its aspect ratio.
        setScaleType(ScaleType.FIT_XY);
        setOnClickListener(v -> mClickInfos.add(System.currentTimeMillis()));
    }

    public void onAdvertOn() {
        mBrowseInfos.add(System.currentTimeMillis());
        Drawable d = getDrawable();
        // Only animatable drawables react; a still bitmap is left alone.
        if (d instanceof Animatable) {
            ((Animatable) d).start();
        }
    }

    public void onAdvertOff() {
        Drawable d = getDrawable();
        if (d instanceof Animatable) {
            ((Animatable) d).stop();
        }
    }
}
