package fragments;

import androidx.fragment.app.DialogFragment;

import common.IntListener;
import fonts.FontItem;

public class FontChooserDialog extends DialogFragment {

    private IntListener listener;

    public static FontChooserDialog newInstance(FontItem item) {
        return new FontChooserDialog();
    }

    public void setListener(IntListener listener) {
        this.listener = listener;
    }
}
