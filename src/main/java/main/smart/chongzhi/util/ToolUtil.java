/*
 * Two helpers: the installed package's version name (or "" if the package is not found), and a
 * blank test for strings.
 */
package main.smart.chongzhi.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 常用小工具。
 */
public class ToolUtil {
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isEmpty(String s) {
        // Besides null and whitespace-only strings, the literal text "null" after trimming also
        // counts as empty.
        return s == null || s.trim().isEmpty() || "null".equals(s.trim());
    }
}
