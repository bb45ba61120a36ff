package account;

public class DeleteAccountFragment extends AccountFragment {

    public static DeleteAccountFragment newInstance() {
        return new DeleteAccountFragment();
    }
}
