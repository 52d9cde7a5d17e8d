// Stand-in for SimpleRatingBar's BaseRatingBar (com.willy.ratingbar): a row of tappable stars.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseRatingBar extends LinearLayout {
    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    private OnRatingChangeListener listener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // There are always five text stars here, whatever the attributes, while the library takes
        // the star count, drawables and step size from them.
        for (int i = 0; i < 5; i++) {
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(28);
            final int value = i + 1;
            star.setOnClickListener(v -> setRating(value, true));
            addView(star);
        }
        setRating(0, false);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener l) {
        listener = l;
    }

    private void setRating(float r, boolean fromUser) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < r ? 0xFFFFB400 : Color.LTGRAY);
        }
        if (listener != null) listener.onRatingChange(this, r, fromUser);
    }
}
