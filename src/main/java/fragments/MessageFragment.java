/*
 * Shows a MessageData as an alert dialog that cannot be cancelled, with one button for each button
 * in its set. Clicks go to the data's listener when it has one.
 */
package fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import model.MessageButton;

public class MessageFragment extends DialogFragment {

    private MessageData data;

    public static MessageFragment newInstance(MessageData data) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data); // kept when the system recreates the dialog; its listener is not
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    public void setMode(int mode) {
    }

    @Override
    public Dialog onCreateDialog(Bundle state) {
        // The data comes from the arguments, so a dialog recreated by the system shows the same
        // message.
        this.data = (MessageData) requireArguments().getSerializable("data");
        AlertDialog dialog = new AlertDialog.Builder(requireContext()).setTitle(this.data.getTitle())
                .setMessage(this.data.getText()).create();
        // The button constants run -1, -2, -3, so the first button becomes positive, the second
        // negative and the third neutral.
        int which = AlertDialog.BUTTON_POSITIVE;
        for (MessageButton button : this.data.getButtons()) {
            // The label is the enum constant's name, and the listener is looked up at click time,
            // not when the dialog is built.
            dialog.setButton(which--, button.name(), (d, w) -> {
                if (this.data.getListener() != null) {
                    this.data.getListener().onButtonClick(this, button);
                }
            });
        }
        return dialog;
    }
}
