package account;

public class SignUpFragment extends AccountFragment {

    public static SignUpFragment newInstance() {
        return new SignUpFragment();
    }
}
