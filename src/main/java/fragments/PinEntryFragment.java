package fragments;

import androidx.fragment.app.Fragment;

public class PinEntryFragment extends Fragment {

    public interface PinListener {
        void onCancel();

        void onClose();
    }

    public static PinEntryFragment newInstance(int mode) {
        return new PinEntryFragment();
    }
}
