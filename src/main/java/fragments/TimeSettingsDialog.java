package fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.ui.AppApplication;
import common.NavigationListener;
import preferences.SettingItem;

public class TimeSettingsDialog extends DialogFragment {

    private NavigationListener listener;

    public static TimeSettingsDialog newInstance(int index) {
        TimeSettingsDialog fragment = new TimeSettingsDialog();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(NavigationListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle state) {
        SettingItem item = ((AppApplication) requireActivity().getApplication()).getHolder().getSettingItems()
                .get(getArguments().getInt("index"));
        String[] time = item.getValue().split(":");
        return new TimePickerDialog(requireContext(), (view, hour, minute) -> {
            item.setValue(String.format("%02d:%02d", hour, minute));
            this.listener.onSettingChanged(item);
        }, Integer.parseInt(time[0]), Integer.parseInt(time[1]), true);
    }
}
