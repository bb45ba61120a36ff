package fragments;

import androidx.fragment.app.DialogFragment;

import common.NavigationListener;

public class TimeSettingsDialog extends DialogFragment {

    private NavigationListener listener;

    public static TimeSettingsDialog newInstance(int index) {
        return new TimeSettingsDialog();
    }

    public void setListener(NavigationListener listener) {
        this.listener = listener;
    }
}
