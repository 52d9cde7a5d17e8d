// Stand-in for TitleBar (com.hjq.bar.TitleBar): left "返回", centred title (android:title) and right views.
package com.hjq.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout {
    private static final String NS = "http://schemas.android.com/apk/res/android";
    private final TextView left, title, right;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        left = add(Gravity.START | Gravity.CENTER_VERTICAL);
        title = add(Gravity.CENTER);
        right = add(Gravity.END | Gravity.CENTER_VERTICAL);
        left.setText("返回");
        if (attrs != null) {
            int res = attrs.getAttributeResourceValue(NS, "title", 0);
            title.setText(res != 0 ? context.getText(res) : attrs.getAttributeValue(NS, "title"));
        }
    }

    private TextView add(int gravity) {
        TextView tv = new TextView(getContext());
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return tv;
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener l) {
        // A null listener throws NullPointerException here, because each method reference
        // evaluates l; the library just stores it.
        left.setOnClickListener(l::onLeftClick);
        title.setOnClickListener(l::onTitleClick);
        right.setOnClickListener(l::onRightClick);
        return this;
    }
}
