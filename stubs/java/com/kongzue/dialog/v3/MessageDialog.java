// Stand-in for kongzue dialog v3 MessageDialog, on android.app.AlertDialog.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

public class MessageDialog extends BaseDialog {
    public interface OnBindView {
        void onBind(MessageDialog dialog, View v);
    }

    protected Context context;
    protected LinearLayout box;
    private FrameLayout customBox;
    private OnDialogButtonClickListener okListener, cancelListener;

    public static MessageDialog show(AppCompatActivity context, CharSequence title, CharSequence message,
                                     CharSequence okButton, CharSequence cancelButton) {
        MessageDialog d = new MessageDialog();
        d.build(context, title, message, okButton, cancelButton);
        return d;
    }

    /** Shows the dialog at once; the setters called afterwards fill it in. */
    protected void build(Context ctx, CharSequence title, CharSequence message, CharSequence ok, CharSequence cancel) {
        context = ctx;
        int pad = (int) (20 * ctx.getResources().getDisplayMetrics().density);
        box = new LinearLayout(ctx);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad / 2, pad, 0);
        if (message != null) {
            TextView tv = new TextView(ctx);
            tv.setText(message);
            box.addView(tv);
        }
        customBox = new FrameLayout(ctx);
        box.addView(customBox);
        // DialogSettings.style is never read, so every style is a plain platform AlertDialog, and
        // only DialogSettings.cancelable takes effect; the library draws each style with its own
        // layout.
        AlertDialog.Builder b = new AlertDialog.Builder(ctx).setTitle(title).setView(box)
                .setCancelable(DialogSettings.cancelable);
        if (ok != null) b.setPositiveButton(ok, null);
        if (cancel != null) b.setNegativeButton(cancel, null);
        dialog = b.create();
        dialog.setCanceledOnTouchOutside(DialogSettings.cancelable);
        dialog.show();
        if (ok != null) dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (!onOk(v)) dialog.dismiss();
        });
        if (cancel != null) dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
            if (cancelListener == null || !cancelListener.onClick(this, v)) dialog.dismiss();
        });
    }

    protected boolean onOk(View v) {
        return okListener != null && okListener.onClick(this, v);
    }

    public MessageDialog setCustomView(int layoutResId, OnBindView onBindView) {
        View v = LayoutInflater.from(context).inflate(layoutResId, customBox, false);
        customBox.removeAllViews();
        customBox.addView(v);
        if (onBindView != null) onBindView.onBind(this, v);
        return this;
    }

    public MessageDialog setOkButton(OnDialogButtonClickListener listener) {
        okListener = listener;
        return this;
    }

    public MessageDialog setOnCancelButtonClickListener(OnDialogButtonClickListener listener) {
        cancelListener = listener;
        return this;
    }
}
