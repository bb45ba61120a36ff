/*
 * Lists each of the app's setting items as "title: value". A tap asks the BaseActivity to open a
 * time picker or a choice list for that item. onItemChanged rebuilds every row from the items, so
 * the list shows values changed elsewhere.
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
import app.ui.BaseActivity;
import preferences.SettingItem;

public class SettingsFragment extends Fragment {

    private ListView list;
    private List<SettingItem> items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        this.items = ((AppApplication) requireActivity().getApplication()).getHolder().getSettingItems();
        this.list = new ListView(getContext());
        this.list.setOnItemClickListener((parent, view, position, id) -> {
            BaseActivity activity = (BaseActivity) getActivity();
            // position is also the index in items, because the rows are built from items in the
            // same order.
            SettingItem item = this.items.get(position);
            if (item.isTime()) {
                activity.showTimeSettings(item, activity);
            } else {
                activity.showSettingsList(item, activity);
            }
        });
        // Called with null to fill the list the first time; the rows come from items whatever the
        // argument is.
        onItemChanged(null);
        return this.list;
    }

    public void onItemChanged(SettingItem item) {
        List<String> rows = new ArrayList<>();
        for (SettingItem setting : this.items) {
            rows.add(setting.getTitle() + ": " + setting.getValue());
        }
        // A new adapter on each call replaces all the rows at once.
        this.list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
    }
}
