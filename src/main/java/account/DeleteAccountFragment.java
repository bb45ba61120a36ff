/*
 * Delete-account screen: its title and one button that sends the user home through the listener.
 */
package account;

import app.ui.R;

public class DeleteAccountFragment extends AccountFragment {

    public static DeleteAccountFragment newInstance() {
        return new DeleteAccountFragment();
    }

    @Override
    protected void build() {
        addText(getString(R.string.delete_account));
        addButton(R.string.home, this.listener::onReturnHome);
    }
}
