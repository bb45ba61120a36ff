/*
 * Shows one of two forms, depending on the page number in its arguments. On page 22 a typed device
 * id goes to the listener, which returns a code shown in the result field, and the cancel button
 * is hidden. On any other page the user registers a name or skips, either choice being saved in
 * the app's data store before the listener is told the form is closed.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.ui.AppApplication;
import app.ui.R;
import storage.DataStore;

public class AddUserFragment extends PageFragment {

    public interface AddUserListener {
        void onOpened();

        void onClosed();

        String generateCode(String deviceId);
    }

    private AddUserListener listener;

    public static AddUserFragment newInstance(int page) {
        AddUserFragment fragment = new AddUserFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(AddUserListener listener) {
        this.listener = listener;
    }

    @Override
    public int getPageNumber() {
        // Read from the arguments, so the number survives the system recreating the fragment.
        return getArguments().getInt("page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.form, container, false);
        EditText input = view.findViewById(R.id.form_input);
        TextView text = view.findViewById(R.id.form_text);
        TextView ok = view.findViewById(R.id.form_ok);
        TextView skip = view.findViewById(R.id.form_cancel);
        // Page 22 is the code-generating form; every other number gives the registration form.
        if (getPageNumber() == 22) {
            text.setText(R.string.user_device);
            ok.setText(R.string.user_generate);
            skip.setVisibility(View.GONE);
            if (this.listener != null) { // none when recreated by the system (on rotation, say): the activity starts anew
                this.listener.onOpened();
            }
            // Each tap asks the listener again for the typed device id, replacing the result
            // shown.
            ok.setOnClickListener(v -> ((TextView) view.findViewById(R.id.form_result))
                    .setText(this.listener.generateCode(input.getText().toString())));
        } else {
            DataStore store = ((AppApplication) requireActivity().getApplication()).getStore();
            text.setText(R.string.register_name);
            ok.setText(R.string.register);
            skip.setText(R.string.skip);
            ok.setOnClickListener(v -> {
                // The typed text is stored as it is, an empty name included.
                store.putString("registered-user-id", input.getText().toString());
                this.listener.onClosed();
            });
            skip.setOnClickListener(v -> {
                // The skip date is stored as yyyy-MM-dd in the device's default time zone.
                store.putString("registration-skip-date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                this.listener.onClosed();
            });
        }
        return view;
    }
}
