package account;

public class ChangePasswordFragment extends AccountFragment {

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }
}
