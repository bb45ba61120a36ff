/*
 * PIN form with two modes read from the arguments. In mode 2 it stores the typed PIN under "pin"
 * in the app's DataStore. In any other mode it compares the typed PIN with the stored one. The
 * host activity must implement PinListener: it gets onClose after a store or a match, and onCancel
 * from the cancel button.
 */
package fragments;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.AppApplication;
import app.ui.R;
import storage.DataStore;

public class PinEntryFragment extends Fragment {

    public interface PinListener {
        void onCancel();

        void onClose();
    }

    public static PinEntryFragment newInstance(int mode) {
        PinEntryFragment fragment = new PinEntryFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // The cast throws if the host activity does not implement PinListener.
        PinListener listener = (PinListener) getActivity();
        DataStore store = ((AppApplication) requireActivity().getApplication()).getStore();
        // Mode 2 means setup; any other value, such as 1, checks the PIN instead.
        boolean setup = getArguments().getInt("mode") == 2;
        View view = inflater.inflate(R.layout.form, container, false);
        EditText input = view.findViewById(R.id.form_input);
        TextView result = view.findViewById(R.id.form_result);
        // Number keypad, with the digits masked as they are typed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        ((TextView) view.findViewById(R.id.form_text)).setText(setup ? R.string.pin_setup : R.string.pin_enter);
        view.findViewById(R.id.form_ok).setOnClickListener(v -> {
            String pin = input.getText().toString();
            if (setup) {
                // Setup stores whatever was typed, with no check, and then closes.
                store.putString("pin", pin);
            } else if (!pin.equals(store.getString("pin", ""))) {
                // On a mismatch the error is shown and the form stays open for another try;
                // onClose is not called.
                result.setText(R.string.pin_wrong);
                return;
            }
            listener.onClose();
        });
        view.findViewById(R.id.form_cancel).setOnClickListener(v -> listener.onCancel());
        return view;
    }
}
