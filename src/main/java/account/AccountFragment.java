/*
 * Base for the account screens. It takes the host activity as the listener when attached, and
 * onCreateView creates a vertical LinearLayout. Each subclass then fills that layout through
 * build() with addText and addButton. Each button calls back into the listener when clicked.
 */
package account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public abstract class AccountFragment extends Fragment {

    public interface AccountListener {
        void onSignInRequested();

        void onSignUpRequested();

        void onChangeProfile();

        void onChangePassword();

        void onDeleteAccount();

        void showEnterPassword(String accountKey, String account);

        void onReturnHome();

        void returnToSettings();
    }

    protected AccountListener listener;
    protected LinearLayout root;

    /**
     * Adds the screen's title and buttons to the root.
     */
    protected abstract void build();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // AccountListener. Subclasses bind this.listener in method references inside build(), and
        // those evaluate it right then. So it must be set here, before onCreateView.
        this.listener = (AccountListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        this.root = new LinearLayout(getContext());
        this.root.setOrientation(LinearLayout.VERTICAL);
        // root has to exist before build() runs, since addText and addButton add their views to
        // it.
        build();
        return this.root;
    }

    protected void addText(CharSequence text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        this.root.addView(view);
    }

    protected void addButton(int label, Runnable action) {
        Button button = new Button(getContext());
        button.setText(label);
        // The action runs again on every click, not once.
        button.setOnClickListener(v -> action.run());
        this.root.addView(button);
    }
}
