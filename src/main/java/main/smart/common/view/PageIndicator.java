/*
 * Shows a row of dot images, one for each page. init rebuilds the dots and marks the first one,
 * and showIndex later switches which dot shows the selected image. init must run before showIndex,
 * because showIndex uses the two image resources that init stores.
 */
package main.smart.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 页签指示器：每页一个圆点，当前页显示选中图
 */
public class PageIndicator extends LinearLayout {
    private int mOnRes, mOffRes;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(int count, int onRes, int offRes) {
        mOnRes = onRes;
        mOffRes = offRes;
        removeAllViews();
        // Three density-independent pixels of padding go around each dot, so at density 2.0 that
        // is 6 pixels.
        int pad = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(pad, pad, pad, pad);
            addView(dot);
        }
        showIndex(0);
    }

    /**
     * An index outside 0..count-1 leaves every dot showing the unselected image.
     */
    public void showIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == index ? mOnRes : mOffRes);
        }
    }
}
