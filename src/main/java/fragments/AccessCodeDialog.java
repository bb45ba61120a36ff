/*
 * Asks for an access code in a dialog that the user cannot dismiss by tapping outside or pressing
 * back. A listener supplies the code shown in the form's text, checks what is typed, and is told
 * when a code is saved or the dialog is aborted.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.ui.R;

public class AccessCodeDialog extends DialogFragment {

    public interface CodeListener {
        void onAborted();

        boolean isCodeValid(String code);

        String getInitialCode();

        void onCodeSaved(String code);
    }

    /**
     * Set by the caller after creation and not kept in the arguments.
     */
    private CodeListener listener;

    public static AccessCodeDialog newInstance(int top) {
        return new AccessCodeDialog();
    }

    public void setListener(CodeListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // With cancelling off, only OK with a valid code or Cancel closes the dialog.
        setCancelable(false);
        View view = inflater.inflate(R.layout.form, container, false);
        EditText input = view.findViewById(R.id.form_input);
        TextView result = view.findViewById(R.id.form_result);
        // Recreated by the system (on rotation, say), it has no listener: the activity then shows a new dialog.
        ((TextView) view.findViewById(R.id.form_text)).setText(getString(R.string.device_id,
                this.listener != null ? this.listener.getInitialCode() : ""));
        view.findViewById(R.id.form_ok).setOnClickListener(v -> {
            String code = input.getText().toString();
            // An invalid code keeps the dialog open and only shows the wrong-code text.
            if (this.listener.isCodeValid(code)) {
                // The listener gets the code before the dialog is dismissed.
                this.listener.onCodeSaved(code);
                dismiss();
            } else {
                result.setText(R.string.code_wrong);
            }
        });
        view.findViewById(R.id.form_cancel).setOnClickListener(v -> {
            // Dismissed first, then the listener learns of the abort.
            dismiss();
            this.listener.onAborted();
        });
        return view;
    }
}
