package account;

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
}
