// Stand-in for kongzue dialog v3 WaitDialog: a progress spinner with a message.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

public class WaitDialog extends BaseDialog {
    public static WaitDialog show(AppCompatActivity context, CharSequence message) {
        WaitDialog d = new WaitDialog();
        d.dialog = new AlertDialog.Builder(context).setMessage(message).setView(new ProgressBar(context))
                .setCancelable(DialogSettings.cancelable).create();
        d.dialog.show();
        return d;
    }
}
