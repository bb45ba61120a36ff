package fragments;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.ui.AppApplication;
import common.NavigationListener;
import preferences.SettingItem;

/**
 * A dialog that picks a value for one of the app's setting items, given by its index.
 */
public abstract class SettingDialog extends DialogFragment {

    private NavigationListener listener;

    static <T extends SettingDialog> T withIndex(T fragment, int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(NavigationListener listener) {
        this.listener = listener;
    }

    protected SettingItem getItem() {
        return ((AppApplication) requireActivity().getApplication()).getHolder().getSettingItems()
                .get(getArguments().getInt("index"));
    }

    /**
     * Sets the picked value on the item and tells the listener.
     */
    protected void onPicked(SettingItem item, String value) {
        item.setValue(value);
        this.listener.onSettingChanged(item);
    }
}
