package fragments;

import androidx.fragment.app.DialogFragment;

public class AccessCodeDialog extends DialogFragment {

    public interface CodeListener {
        void onAborted();

        boolean isCodeValid(String code);

        String getInitialCode();

        void onCodeSaved(String code);
    }

    private CodeListener listener;

    public static AccessCodeDialog newInstance(int top) {
        return new AccessCodeDialog();
    }

    public void setListener(CodeListener listener) {
        this.listener = listener;
    }
}
