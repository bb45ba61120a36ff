/*
 * Sign-in screen with an email field, a next button that hands the typed text to the listener, and
 * a switch to sign-up.
 */
package account;

import android.widget.EditText;

import app.ui.R;

public class SignInFragment extends AccountFragment {

    public static SignInFragment newInstance() {
        return new SignInFragment();
    }

    @Override
    protected void build() {
        addText(getString(R.string.sign_in));
        EditText email = new EditText(getContext());
        email.setHint(R.string.email);
        this.root.addView(email);
        // The text is read when the button is clicked, not when it is built, so it holds what the
        // user typed. It is passed with the key "email".
        addButton(R.string.next, () -> this.listener.showEnterPassword("email", email.getText().toString()));
        addButton(R.string.sign_up, this.listener::onSignUpRequested);
    }
}
