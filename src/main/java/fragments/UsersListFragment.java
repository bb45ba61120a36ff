/*
 * Lists the registered users from the app's config, one "name (id)" row each, in a ListView built
 * in code with no layout file. onCreateView creates the list and fills it through refresh. refresh
 * can be called again later to rebuild the rows, but only once the view exists, since it writes to
 * the list field.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.ui.AppApplication;
import model.RegisteredUser;

public class UsersListFragment extends Fragment {

    private ListView list;

    public static UsersListFragment newInstance() {
        return new UsersListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        this.list = new ListView(getContext());
        refresh();
        return this.list;
    }

    public void refresh() {
        List<String> rows = new ArrayList<>();
        // requireActivity throws IllegalStateException when the fragment is not attached, so
        // refresh only works while it is.
        for (RegisteredUser user : ((AppApplication) requireActivity().getApplication()).getHolder().getInstance()
                .getConfig().getUsers()) {
            rows.add(user.getName() + " (" + user.getId() + ")");
        }
        this.list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
    }
}
