package account;

public class ChangeProfileFragment extends AccountFragment {

    public static ChangeProfileFragment newInstance() {
        return new ChangeProfileFragment();
    }
}
