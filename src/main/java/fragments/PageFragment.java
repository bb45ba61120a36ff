/*
 * Base page that reports its page number to the host NavigationListener on every resume; the host
 * must implement that interface.
 */
package fragments;

import androidx.fragment.app.Fragment;

import common.NavigationListener;

public abstract class PageFragment extends Fragment {

    public abstract int getPageNumber();

    @Override
    public void onResume() {
        super.onResume();
        ((NavigationListener) getActivity()).onPageNumber(getPageNumber());
    }
}
