// Stand-in for LogUtils (com.apkfuns.logutils): logs its arguments to android.util.Log.
package com.apkfuns.logutils;

import android.util.Log;

import java.util.Arrays;

public class LogUtils {
    private static final String TAG = "LogUtils";

    private static String text(Object... objects) {
        if (objects == null) return "null";
        return objects.length == 1 ? String.valueOf(objects[0]) : Arrays.deepToString(objects);
    }

    public static void d(Object... objects) {
        Log.d(TAG, text(objects));
    }

    public static void e(Object... objects) {
        Log.e(TAG, text(objects));
    }
}
