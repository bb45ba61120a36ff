/*
 * Single-choice dialog over the chosen setting item's choices, with its current value checked. A
 * pick stores the value through onPicked.
 */
package fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import preferences.SettingItem;

public class SettingsListDialog extends SettingDialog {

    public static SettingsListDialog newInstance(int index) {
        return withIndex(new SettingsListDialog(), index);
    }

    @Override
    public Dialog onCreateDialog(Bundle state) {
        SettingItem item = getItem();
        String[] choices = item.getChoices().toArray(new String[0]);
        // indexOf gives -1 when the current value is not among the choices, so no entry starts
        // checked.
        return new AlertDialog.Builder(requireContext()).setTitle(item.getTitle())
                .setSingleChoiceItems(choices, item.getChoices().indexOf(item.getValue()),
                        (d, which) -> onPicked(item, choices[which])).create();
    }
}
