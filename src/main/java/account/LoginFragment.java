package account;

public class LoginFragment extends AccountFragment {

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }
}
