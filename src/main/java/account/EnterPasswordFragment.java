package account;

public class EnterPasswordFragment extends AccountFragment {

    public static EnterPasswordFragment newInstance(int mode, String accountKey, String account) {
        return new EnterPasswordFragment();
    }
}
