// Stand-in for kongzue dialog v3 BaseDialog: holds the android.app.AlertDialog shown.
package com.kongzue.dialog.util;

import android.app.AlertDialog;

public abstract class BaseDialog {
    protected AlertDialog dialog;

    public void doDismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
