package account;

public class SignInFragment extends AccountFragment {

    public static SignInFragment newInstance() {
        return new SignInFragment();
    }
}
