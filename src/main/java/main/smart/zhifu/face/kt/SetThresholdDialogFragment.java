/*
 * Shows a dialog with a number field. On OK, it parses the text as a float and passes it to the
 * hosting activity through ThresholdDialogListener. The hosting activity must implement that
 * interface, since the OK handler casts it. Cancel just closes the dialog.
 */
package main.smart.zhifu.face.kt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.hysoft.jnzhengyi.R;

/** Asks for the confidence threshold and hands it to the activity, its ThresholdDialogListener. */
public class SetThresholdDialogFragment extends DialogFragment {

    public interface ThresholdDialogListener {
        void onDialogPositiveClick(float threshold);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view is inflated with no parent because AlertDialog.Builder.setView attaches it to
        // the dialog.
        View view = View.inflate(requireContext(), R.layout.dialog_set_threshold, null);
        EditText input = view.findViewById(R.id.threshold_input);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.face_threshold_title)
                .setView(view)
                .setPositiveButton(R.string.face_ok, (dialog, which) -> {
                    // Float.parseFloat accepts forms such as "0.8", " 0.8 " and "1e-1", and the
                    // parsed value reaches the listener unchanged.
                    try {
                        ((ThresholdDialogListener) requireActivity())
                                .onDialogPositiveClick(Float.parseFloat(input.getText().toString()));
                    } catch (NumberFormatException e) {
                        // no number typed: the threshold stays as it was
                    }
                })
                .setNegativeButton(R.string.face_cancel, null)
                .create();
    }
}
