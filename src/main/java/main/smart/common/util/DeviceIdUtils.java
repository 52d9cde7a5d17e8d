/*
 * Returns ANDROID_ID when the system gives a non-empty one. Otherwise it returns a random ID
 * created once and kept in the "device" preferences, so the fallback stays the same across
 * launches.
 */
package main.smart.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识：ANDROID_ID，取不到时用保存下来的随机标识。
 */
public class DeviceIdUtils {
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        id = sp.getString("uuid", "");
        if (id.isEmpty()) {
            // A UUID string has 36 characters; removing its four hyphens leaves 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("uuid", id).apply();
        }
        return id;
    }
}
