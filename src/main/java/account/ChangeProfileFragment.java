/*
 * Profile screen: under its title, buttons in this order lead to change password, delete account
 * and back to settings, each through the listener.
 */
package account;

import app.ui.R;

public class ChangeProfileFragment extends AccountFragment {

    public static ChangeProfileFragment newInstance() {
        return new ChangeProfileFragment();
    }

    @Override
    protected void build() {
        addText(getString(R.string.profile));
        addButton(R.string.change_password, this.listener::onChangePassword);
        addButton(R.string.delete_account, this.listener::onDeleteAccount);
        addButton(R.string.settings, this.listener::returnToSettings);
    }
}
