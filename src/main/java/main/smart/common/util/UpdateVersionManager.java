/*
 * Compares a version number from the server with the installed versionCode. Only when the server's
 * number is higher does it show a dialog whose confirm button opens the download link with
 * ACTION_VIEW. When mustUp is set, the dialog cannot be cancelled and has no second button.
 */
package main.smart.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 版本更新：服务器版本比本应用新时提示下载，强制更新时不能取消。
 */
public class UpdateVersionManager {
    private final Context mContext;

    public UpdateVersionManager(Context context) {
        mContext = context;
    }

    private int getVersionCode() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Falling back to 0 makes any positive server version count as newer.
            return 0;
        }
    }

    /** baseUrl: 服务器地址; name: 安装包名，空时用默认名 */
    public void checkUpdateInfo(String baseUrl, Integer ver, String name, boolean mustUp) {
        // A null version, or one equal to or lower than the installed code, shows nothing.
        if (ver == null || ver <= getVersionCode()) {
            return;
        }
        // Example: baseUrl "B" with a null or empty name gives "B/download/jnzhengyi.apk".
        final String url = baseUrl + "/download/" + (name == null || name.isEmpty() ? "jnzhengyi.apk" : name);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("软件版本更新")
                .setMessage(mustUp ? "发现新版本，请更新后使用" : "发现新版本，是否更新？")
                .setCancelable(!mustUp)
                .setPositiveButton("立即更新", (d, w) ->
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        if (!mustUp) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }
}
