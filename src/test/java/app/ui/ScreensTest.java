package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import account.*;
import fonts.FontItem;
import fragments.*;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    public static class TestActivity extends MainActivity {
        int screens, value, cancels;

        @Override
        protected void onScreenChanged() {
            screens++;
        }

        @Override
        protected void onIntValue(int value) {
            this.value = value;
        }

        @Override
        public void onCancelRequested() {
            cancels++;
        }
    }

    private TestActivity start(String... swaps) throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        String json = new String(Files.readAllBytes(Paths.get("src/main/assets/config.json")));
        for (int i = 0; i < swaps.length; i += 2) {
            json = json.replace(swaps[i], swaps[i + 1]);
        }
        app.getPreferences().edit().clear().commit();
        app.loadConfig(json);
        return Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    private Fragment find(TestActivity a, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return tag == null ? a.getSupportFragmentManager().findFragmentById(R.id.container)
                : a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private AlertDialog dialog(TestActivity a, String tag) {
        return (AlertDialog) ((DialogFragment) find(a, tag)).getDialog();
    }

    private String submit(View form, String input, int button) {
        ((EditText) form.findViewById(R.id.form_input)).setText(input);
        form.findViewById(button).performClick();
        return ((TextView) form.findViewById(R.id.form_result)).getText().toString();
    }

    private Fragment click(TestActivity a, String label) {
        ArrayList<View> views = new ArrayList<>();
        find(a, null).getView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        views.get(views.size() - 1).performClick();
        return find(a, null);
    }

    private String pref(String key) {
        return ((AppApplication) RuntimeEnvironment.getApplication()).getPreferences().getString(key, null);
    }

    @Test
    public void usersAddAndList() throws Exception {
        TestActivity a = start("ANY_DEVICE", "CODE_REQUIRED", "office-tablet-01", "dev-1");
        a.onMenuAction(1);
        assertEquals(a.computeAccessCode("a1b2"), submit(find(a, null).getView(), "a1b2", R.id.form_ok));
        a.onMenuAction(2);
        assertEquals("Office tablet (dev-1)", ((ListView) find(a, null).getView()).getAdapter().getItem(0));
    }

    @Test
    public void pinSetUpThenEntered() throws Exception {
        TestActivity a = start();
        a.showPinSetup();
        submit(find(a, null).getView(), "1234", R.id.form_ok);
        assertEquals("1234", pref("pin"));
        a.showPinEntry(1);
        View form = find(a, null).getView();
        assertEquals("Wrong PIN", submit(form, "0000", R.id.form_ok));
        assertTrue(find(a, null) instanceof PinEntryFragment);
        submit(form, "1234", R.id.form_ok);
        assertEquals(null, find(a, null));
    }

    @Test
    public void settingsDialogsUpdateTheList() throws Exception {
        TestActivity a = start();
        a.showFragment(new SettingsFragment(), "Fragment-Settings");
        ListView list = (ListView) find(a, null).getView();
        list.performItemClick(null, 0, 0);
        dialog(a, "Fragment-Settings-List").getListView().performItemClick(null, 1, 1);
        assertEquals("Language: fr", list.getAdapter().getItem(0));
        assertEquals(1, a.screens);
        list.performItemClick(null, 2, 2);
        find(a, null);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Reminder: 07:30", list.getAdapter().getItem(2));
    }

    @Test
    public void fontChooserPicks() throws Exception {
        TestActivity a = start();
        a.onFontChosen(new FontItem("serif"));
        dialog(a, "Fragment-Font-Chooser").getListView().performItemClick(null, 2, 2);
        assertEquals(2, a.value);
    }

    @Test
    public void accountScreensNavigate() throws Exception {
        TestActivity a = start();
        a.showLoginScreen();
        assertTrue(click(a, "Sign up") instanceof SignUpFragment);
        assertTrue(click(a, "Sign in") instanceof SignInFragment);
        ((EditText) ((ViewGroup) find(a, null).getView()).getChildAt(1)).setText("me@x");
        assertTrue(click(a, "Next") instanceof EnterPasswordFragment);
        assertTrue(click(a, "Password for me@x") instanceof EnterPasswordFragment);
        assertTrue(click(a, "Home") instanceof SignUpFragment);
        a.showLoginScreen();
        assertTrue(click(a, "Profile") instanceof ChangeProfileFragment);
        assertTrue(click(a, "Change password") instanceof ChangePasswordFragment);
        assertTrue(click(a, "settings") instanceof LoginFragment);
        click(a, "Profile");
        assertTrue(click(a, "Delete") instanceof DeleteAccountFragment);
        assertTrue(click(a, "Home") instanceof LoginFragment);
    }

    @Test
    public void calculatorComputesAndCancels() throws Exception {
        TestActivity a = start("ANY_DEVICE", "CALCULATOR");
        ViewGroup view = (ViewGroup) find(a, "Fragment-Calculator").getView();
        TextView display = (TextView) view.getChildAt(0);
        for (char key : "12+3x2-6/4=".toCharArray()) {
            view.findViewWithTag(String.valueOf(key)).performClick();
        }
        assertEquals("6", display.getText().toString());
        for (char key : "7/2=".toCharArray()) {
            view.findViewWithTag(String.valueOf(key)).performClick();
        }
        assertEquals("3.5", display.getText().toString());
        view.findViewWithTag("C").performClick();
        assertEquals(0, a.cancels);
        view.findViewWithTag("C").performClick();
        assertEquals(1, a.cancels);
        view.getChildAt(2).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void accessCodeDialogRefusesWrongKeepsValid() throws Exception {
        TestActivity a = start("ANY_DEVICE", "CODE_REQUIRED");
        DialogFragment dialog = (DialogFragment) find(a, "Fragment-Users-Input-Access-Code");
        View form = dialog.getView();
        assertTrue(((TextView) form.findViewById(R.id.form_text)).getText().toString().contains("dev-1"));
        assertEquals("Wrong access code", submit(form, "000000", R.id.form_ok));
        submit(form, a.computeAccessCode("dev-1"), R.id.form_ok);
        find(a, null);
        assertFalse(dialog.isAdded());
        assertEquals(a.computeAccessCode("dev-1"), pref("access-code"));
    }

    @Test
    public void registrationSavesOrSkips() throws Exception {
        TestActivity a = start("ANY_DEVICE", "REGISTER");
        submit(find(a, "Fragment-Users-Register").getView(), "Ann", R.id.form_ok);
        assertEquals("Ann", pref("registered-user-id"));
        assertEquals(null, find(a, "Fragment-Users-Register"));
        a = start("ANY_DEVICE", "REGISTER");
        submit(find(a, "Fragment-Users-Register").getView(), "", R.id.form_cancel);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), pref("registration-skip-date"));
    }
}
