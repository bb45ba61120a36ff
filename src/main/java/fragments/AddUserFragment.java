package fragments;

public class AddUserFragment extends PageFragment {

    public interface AddUserListener {
        void onOpened();

        void onClosed();

        String generateCode(String deviceId);
    }

    private AddUserListener listener;

    public static AddUserFragment newInstance(int page) {
        return new AddUserFragment();
    }

    public void setListener(AddUserListener listener) {
        this.listener = listener;
    }

    @Override
    public int getPageNumber() {
        return 0;
    }
}
