/*
 * Change-password screen: its title and one button that returns to settings through the listener.
 */
package account;

import app.ui.R;

public class ChangePasswordFragment extends AccountFragment {

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    protected void build() {
        addText(getString(R.string.change_password));
        addButton(R.string.settings, this.listener::returnToSettings);
    }
}
