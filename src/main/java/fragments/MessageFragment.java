package fragments;

import androidx.fragment.app.DialogFragment;

public class MessageFragment extends DialogFragment {

    private MessageData data;

    public static MessageFragment newInstance(MessageData data) {
        MessageFragment fragment = new MessageFragment();
        fragment.data = data;
        return fragment;
    }

    public void setMode(int mode) {
    }
}
