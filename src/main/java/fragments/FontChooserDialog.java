/*
 * Single-choice dialog over the fonts string array, with the current font's name preselected.
 * Picking an entry closes the dialog and passes that entry's index to the IntListener.
 */
package fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Arrays;

import app.ui.R;
import common.IntListener;
import fonts.FontItem;

public class FontChooserDialog extends DialogFragment {

    private IntListener listener;

    public static FontChooserDialog newInstance(FontItem item) {
        FontChooserDialog fragment = new FontChooserDialog();
        Bundle args = new Bundle();
        args.putString("font", item.getName());
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(IntListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle state) {
        String[] fonts = getResources().getStringArray(R.array.fonts);
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(fonts, Arrays.asList(fonts).indexOf(getArguments().getString("font")), (d, which) -> {
                    dismiss();
                    // which is a position in the fonts array, not a font name. setListener must
                    // have been called before the user picks.
                    this.listener.onSettingSelected(which);
                }).create();
    }
}
