package main.smart.chongzhi.util;

import android.content.res.Resources;

public class DensityUtil {
    /** dp to px on the screen's density. */
    public static int dip2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
