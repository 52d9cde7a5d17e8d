// Stand-in for kongzue dialog v3 InputDialog: a MessageDialog with an EditText.
package com.kongzue.dialog.v3;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;

public class InputDialog extends MessageDialog {
    private EditText input;
    private OnInputDialogButtonClickListener inputListener;

    public static InputDialog show(AppCompatActivity context, CharSequence title, CharSequence message,
                                   CharSequence okButton, CharSequence cancelButton) {
        InputDialog d = new InputDialog();
        d.build(context, title, message, okButton, cancelButton);
        return d;
    }

    @Override
    protected void build(Context ctx, CharSequence title, CharSequence message, CharSequence ok, CharSequence cancel) {
        super.build(ctx, title, message, ok, cancel);
        input = new EditText(ctx);
        input.setSingleLine();
        box.addView(input);
    }

    @Override
    protected boolean onOk(View v) {
        return inputListener != null && inputListener.onClick(this, v, input.getText().toString());
    }

    public InputDialog setOnOkButtonClickListener(OnInputDialogButtonClickListener listener) {
        inputListener = listener;
        return this;
    }
}
