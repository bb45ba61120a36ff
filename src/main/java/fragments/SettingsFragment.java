package fragments;

import androidx.fragment.app.Fragment;

import preferences.SettingItem;

public class SettingsFragment extends Fragment {

    public void onItemChanged(SettingItem item) {
    }
}
