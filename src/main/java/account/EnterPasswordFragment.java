/*
 * Password screen whose title is formatted with the account string given to newInstance. That
 * string is kept in the arguments under "account" so build can read it back. One button returns
 * home.
 */
package account;

import android.os.Bundle;

import app.ui.R;

public class EnterPasswordFragment extends AccountFragment {

    public static EnterPasswordFragment newInstance(int mode, String accountKey, String account) {
        EnterPasswordFragment fragment = new EnterPasswordFragment();
        Bundle args = new Bundle();
        args.putString("account", account);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void build() {
        addText(getString(R.string.password_for, getArguments().getString("account")));
        addButton(R.string.home, this.listener::onReturnHome);
    }
}
