package fragments;

import androidx.fragment.app.DialogFragment;

import common.NavigationListener;

public class SettingsListDialog extends DialogFragment {

    private NavigationListener listener;

    public static SettingsListDialog newInstance(int index) {
        return new SettingsListDialog();
    }

    public void setListener(NavigationListener listener) {
        this.listener = listener;
    }
}
