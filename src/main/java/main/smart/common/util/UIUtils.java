/*
 * A one-second click throttle whose state is static and shared by all callers.
 */
package main.smart.common.util;

import android.os.SystemClock;

public class UIUtils {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starting at -1000 lets the first call pass even in the first second after boot, when
     * elapsedRealtime is still below 1000.
     */
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    /**
     * 防重复点击：距上次放行的点击已满1秒时返回true并记下本次，否则返回false
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Example: calls at 5000 and 6000 pass, but a call at 5600 returns false. A rejected click
        // does not move the timer.
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
