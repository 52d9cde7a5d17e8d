/*
 * A ViewPager with no behaviour of its own. Both constructors pass straight through, and the
 * second one is the one layout inflation calls.
 */
package main.wheel.widget.adapters;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The ViewPager of the transaction records screen.
 */
public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
