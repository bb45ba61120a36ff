/*
 * Sign-up screen: its title, a button that switches to sign-in and one that returns home, both
 * through the listener.
 */
package account;

import app.ui.R;

public class SignUpFragment extends AccountFragment {

    public static SignUpFragment newInstance() {
        return new SignUpFragment();
    }

    @Override
    protected void build() {
        addText(getString(R.string.sign_up));
        addButton(R.string.sign_in, this.listener::onSignInRequested);
        addButton(R.string.home, this.listener::onReturnHome);
    }
}
