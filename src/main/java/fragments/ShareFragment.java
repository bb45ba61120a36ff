package fragments;

public class ShareFragment extends PageFragment {

    public void reload() {
    }

    @Override
    public int getPageNumber() {
        return 4;
    }
}
