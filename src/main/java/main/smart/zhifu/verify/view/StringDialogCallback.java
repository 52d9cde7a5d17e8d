/*
 * Wraps an OkGo string callback so a progress dialog is loaded when the request starts and removed
 * when it finishes. Subclasses still supply the success handling.
 */
package main.smart.zhifu.verify.view;

import android.app.Activity;

import com.hengyu.util.CProgressDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.base.Request;

/**
 * String callback that shows a progress dialog while the request runs.
 */
public abstract class StringDialogCallback extends StringCallback {
    /**
     * The dialog is built from the activity in the constructor, so the callback must be created
     * while that activity is alive.
     */
    private final CProgressDialog dialog;

    public StringDialogCallback(Activity activity) {
        dialog = new CProgressDialog(activity);
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        dialog.loadDialog();
    }

    @Override
    public void onFinish() {
        dialog.removeDialog();
    }
}
