/*
 * Account entry screen: under its title, buttons ask the listener for sign-in, sign-up or the
 * profile change, in that order.
 */
package account;

import app.ui.R;

public class LoginFragment extends AccountFragment {

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    protected void build() {
        addText(getString(R.string.account));
        addButton(R.string.sign_in, this.listener::onSignInRequested);
        addButton(R.string.sign_up, this.listener::onSignUpRequested);
        addButton(R.string.profile, this.listener::onChangeProfile);
    }
}
