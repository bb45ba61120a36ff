/*
 * Time picker for a setting item stored as "HH:mm". It opens at the stored hour and minute in
 * 24-hour mode, and stores the pick through onPicked.
 */
package fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import preferences.SettingItem;

public class TimeSettingsDialog extends SettingDialog {

    public static TimeSettingsDialog newInstance(int index) {
        return withIndex(new TimeSettingsDialog(), index);
    }

    @Override
    public Dialog onCreateDialog(Bundle state) {
        SettingItem item = getItem();
        // "07:30" splits into "07" and "30", which parse to 7 and 30. A pick of 7:05 is written
        // back as "07:05".
        String[] time = item.getValue().split(":");
        return new TimePickerDialog(requireContext(),
                (view, hour, minute) -> onPicked(item, String.format("%02d:%02d", hour, minute)),
                Integer.parseInt(time[0]), Integer.parseInt(time[1]), true);
    }
}
