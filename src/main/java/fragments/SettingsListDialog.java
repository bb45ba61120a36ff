package fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.ui.AppApplication;
import common.NavigationListener;
import preferences.SettingItem;

public class SettingsListDialog extends DialogFragment {

    private NavigationListener listener;

    public static SettingsListDialog newInstance(int index) {
        SettingsListDialog fragment = new SettingsListDialog();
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
        String[] choices = item.getChoices().toArray(new String[0]);
        return new AlertDialog.Builder(requireContext()).setTitle(item.getTitle())
                .setSingleChoiceItems(choices, item.getChoices().indexOf(item.getValue()), (d, which) -> {
                    item.setValue(choices[which]);
                    this.listener.onSettingChanged(item);
                }).create();
    }
}
