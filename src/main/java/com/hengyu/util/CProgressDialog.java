/*
 * Shows and hides one loading dialog from any thread by posting both actions to the main looper,
 * where the dialog is created on first use and then reused.
 */
package com.hengyu.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 加载中对话框；可在任意线程打开和关闭。
 */
public class CProgressDialog {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog mDialog;

    public CProgressDialog(Context context) {
        mContext = context;
    }

    public void loadDialog() {
        // The dialog is not cancelable, so only removeDialog takes it off screen.
        mHandler.post(() -> {
            if (mDialog == null) {
                mDialog = new ProgressDialog(mContext);
                mDialog.setMessage("加载中...");
                mDialog.setCancelable(false);
            }
            // Showing is skipped when the context is an Activity that is already finishing.
            if (!(mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
                mDialog.show();
            }
        });
    }

    public void removeDialog() {
        // Handler posts run in order, so a load followed by a remove still ends with the dialog
        // hidden.
        mHandler.post(() -> {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        });
    }
}
