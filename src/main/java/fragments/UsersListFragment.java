package fragments;

import androidx.fragment.app.Fragment;

public class UsersListFragment extends Fragment {

    public static UsersListFragment newInstance() {
        return new UsersListFragment();
    }

    public void refresh() {
    }
}
