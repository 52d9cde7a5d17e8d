/*
 * Renders a Baidu map SDK transit route as a vertical list of numbered text rows, one per step.
 */
package main.smart.bus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.List;

/**
 * 换乘方案详情：逐条列出路线的每一步
 */
public class BaiduRouteView extends LinearLayout {

    public BaiduRouteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(TransitRouteLine line) {
        // Clearing first makes each call replace the previous route instead of appending to it.
        removeAllViews();
        List<TransitRouteLine.TransitStep> steps = line.getAllStep();
        for (int i = 0; i < steps.size(); i++) {
            TextView step = new TextView(getContext());
            // Padding is in pixels: 20 above and 20 below each row.
            step.setPadding(0, 20, 0, 20);
            step.setText((i + 1) + ". " + steps.get(i).getInstructions());
            addView(step);
        }
    }
}
