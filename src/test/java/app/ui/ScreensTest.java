/*
 * Robolectric tests that walk MainActivity's screens through TestActivity, a subclass that counts
 * screen changes and cancel requests and keeps the last int value it receives. start clears
 * preferences, sets ANDROID_ID and loads config.json from the source tree with its ANY_DEVICE text
 * replaced, so each test chooses its access mode. The helpers idle the main looper before finding
 * fragments, fill and submit the form layout, click the last view showing a given text and press
 * calculator keys by their tags.
 */
package app.ui;

import static org.junit.Assert.*;

import android.app.TimePickerDialog;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.*;

import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import account.*;
import fonts.FontItem;
import fragments.*;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Public and static so Robolectric can create it; the overrides turn MainActivity hooks into
     * observable counters and values.
     */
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

    private TestActivity a;
    private ActivityController<TestActivity> controller;
    private final AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();

    private void start(String mode, String deviceId) throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        app.getPreferences().edit().clear().commit();
        // Every "ANY_DEVICE" in the raw file is replaced with the mode; passing ANY_DEVICE leaves
        // the file as it is.
        app.loadConfig(new String(Files.readAllBytes(Paths.get("src/main/assets/config.json")))
                .replace("ANY_DEVICE", mode));
        controller = Robolectric.buildActivity(TestActivity.class).setup();
        a = controller.get();
    }

    private Fragment find(String tag) {
        ShadowLooper.idleMainLooper();
        FragmentManager m = a.getSupportFragmentManager();
        // A null tag means the fragment in the main container.
        return tag == null ? m.findFragmentById(R.id.container) : m.findFragmentByTag(tag);
    }

    private ListView list(String tag) {
        // For the container, the fragment's view is itself the ListView; for a tag, it is the list
        // inside that dialog fragment's AlertDialog.
        return tag == null ? (ListView) find(null).getView()
                : ((AlertDialog) ((DialogFragment) find(tag)).getDialog()).getListView();
    }

    private String submit(Fragment f, String input, int button) {
        View form = f.getView();
        ((EditText) form.findViewById(R.id.form_input)).setText(input);
        form.findViewById(button).performClick();
        // Returns the form_result text after the click, for example "Wrong PIN".
        return ((TextView) form.findViewById(R.id.form_result)).getText().toString();
    }

    private Fragment click(String label) {
        ArrayList<View> views = new ArrayList<>();
        find(null).getView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches any view whose text contains the label, ignoring case, so
        // several views can match; the last one found is clicked.
        views.get(views.size() - 1).performClick();
        return find(null);
    }

    private String pref(String key) {
        return app.getStore().getString(key, "");
    }

    private String press(ViewGroup view, String keys) {
        for (char key : keys.toCharArray()) {
            view.findViewWithTag(String.valueOf(key)).performClick();
        }
        // The calculator's display is its first child.
        return ((TextView) view.getChildAt(0)).getText().toString();
    }

    @Test
    public void usersAddAndList() throws Exception {
        start("CODE_REQUIRED", "office-tablet-01");
        a.onMenuAction(1);
        find(null);
        // The screen is opened again after recreation, so the form is used on the rebuilt
        // activity.
        controller.recreate(); // as on rotation
        a = controller.get();
        a.onMenuAction(1);
        // Submitting a device id shows the access code computed for it.
        assertEquals(a.computeAccessCode("a1b2"), submit(find(null), "a1b2", R.id.form_ok));
        a.onMenuAction(2);
        assertEquals("Office tablet (office-tablet-01)", list(null).getAdapter().getItem(0));
    }

    @Test
    public void pinSetUpThenEntered() throws Exception {
        start("ANY_DEVICE", "");
        a.showPinSetup();
        submit(find(null), "1234", R.id.form_ok);
        assertEquals("1234", pref("pin"));
        a.showPinEntry(1);
        Fragment pin = find(null);
        // A wrong PIN keeps the same fragment in place; the right one opens the assistant.
        assertEquals("Wrong PIN", submit(pin, "0000", R.id.form_ok));
        assertSame(pin, find(null));
        submit(pin, "1234", R.id.form_ok);
        assertTrue(find(null) instanceof app.assistant.AssistantFragment);
    }

    @Test
    public void settingsDialogs() throws Exception {
        start("ANY_DEVICE", "");
        a.showFragment(new SettingsFragment(), "Fragment-Settings");
        ListView settings = list(null);
        // Item 0 opens the language list; choosing its entry 1 gives "fr" and counts one screen
        // change.
        settings.performItemClick(null, 0, 0);
        list("Fragment-Settings-List").performItemClick(null, 1, 1);
        assertEquals("Language: fr", settings.getAdapter().getItem(0));
        assertEquals(1, a.screens);
        settings.performItemClick(null, 2, 2);
        find(null);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Item 2 opens a time picker; 7:30 is shown zero-padded as 07:30.
        time.updateTime(7, 30);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Reminder: 07:30", settings.getAdapter().getItem(2));
    }

    @Test
    public void fontChooserPicks() throws Exception {
        start("ANY_DEVICE", "");
        a.onFontChosen(new FontItem("serif"));
        list("Fragment-Font-Chooser").performItemClick(null, 2, 2);
        assertEquals(2, a.value);
    }

    @Test
    public void accountScreensNavigate() throws Exception {
        start("ANY_DEVICE", "");
        a.showLoginScreen();
        assertTrue(click("Sign up") instanceof SignUpFragment);
        assertTrue(click("Sign in") instanceof SignInFragment);
        assertTrue(click("Next") instanceof EnterPasswordFragment);
        assertTrue(click("Home") instanceof SignUpFragment);
        a.showLoginScreen();
        assertTrue(click("Profile") instanceof ChangeProfileFragment);
        assertTrue(click("Change password") instanceof ChangePasswordFragment);
        assertTrue(click("settings") instanceof LoginFragment);
        click("Profile");
        assertTrue(click("Delete") instanceof DeleteAccountFragment);
        assertTrue(click("Home") instanceof LoginFragment);
    }

    @Test
    public void calculator() throws Exception {
        start("CALCULATOR", "");
        ViewGroup view = (ViewGroup) find("Fragment-Calculator").getView();
        // Keys are applied left to right: 12+3=15, x2=30, -6=24, /4=6.
        assertEquals("6", press(view, "12+3x2-6/4="));
        assertEquals("3.5", press(view, "7/2="));
        // Two C presses lead to one cancel request.
        press(view, "CC");
        assertEquals(1, a.cancels);
        // The view's third child finishes the activity.
        view.getChildAt(2).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void registrationSavesOrSkips() throws Exception {
        start("REGISTER", "");
        submit(find("Fragment-Users-Register"), "Ann", R.id.form_ok);
        assertEquals("Ann", pref("registered-user-id"));
        assertNull(find("Fragment-Users-Register"));
        // start clears preferences, so the second registration begins without the saved user;
        // cancelling with empty input stores today as the skip date.
        start("REGISTER", "");
        submit(find("Fragment-Users-Register"), "", R.id.form_cancel);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), pref("registration-skip-date"));
    }
}
