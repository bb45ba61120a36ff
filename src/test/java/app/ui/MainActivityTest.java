/*
 * Robolectric tests of MainActivity's start-up rules and screens: the drawer menu, layout
 * direction, access modes (calculator, restricted devices, access codes, registration), the
 * phone-state permission, the trial period, external links, message dialogs, window flags and the
 * drawer. Each test launches through start, which can merge JSON changes into the shipped
 * config.json, sets the device's ANDROID_ID and idles the main looper for 500 ms. Preferences
 * persist between start calls within one test, and several tests rely on this to check what a
 * later launch does. Message dialogs are read through findMessageFragment and confirmed with their
 * positive button.
 */
package app.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.text.Spanned;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import app.ui.section.ListSection;
import common.FontSpan;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The device id written as ANDROID_ID before every launch; one restricted-devices config lists
     * it as an allowed user.
     */
    private static final String ID = "a1b2c3d4e5f60718";
    private final AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getPreferences();
    private ActivityController<MainActivity> controller;

    // changes replace top-level keys of the shipped config; null keeps the loaded one
    private MainActivity start(String changes) throws Exception {
        if (changes != null) {
            InputStream in = app.getAssets().open("config.json");
            JsonObject config = JsonParser.parseString(new String(in.readAllBytes())).getAsJsonObject();
            // Gson parses leniently, so unquoted forms such as {accessMode: CALCULATOR} are
            // accepted; each top-level entry replaces the whole key, so "{text: {language: ar}}"
            // swaps out the entire text object rather than merging into it.
            JsonParser.parseString(changes).getAsJsonObject().entrySet().forEach(e -> config.add(e.getKey(), e.getValue()));
            app.loadConfig(config.toString());
        }
        // The id is written before the activity is built so that device checks made during
        // start-up read it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ID);
        // The controller field keeps the latest launch so tests can pause, resume or recreate that
        // activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    private void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private String message(MainActivity a) {
        idle();
        DialogFragment f = a.findMessageFragment();
        // Returns null when no message dialog is shown; otherwise it returns the text of the
        // dialog's standard message view.
        return f == null ? null : ((TextView) f.getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Presses the positive button of the current message dialog, then idles so the button's action
     * runs; a message must be showing.
     */
    private void ok(MainActivity a) {
        ((AlertDialog) a.findMessageFragment().getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    private String daysAgo(int days) {
        // LocalDate.toString gives yyyy-MM-dd, the form compared with the stored dates.
        return LocalDate.now().minusDays(days).toString();
    }

    @Test
    public void startBuildsDrawerKeepsTrialDateAndShowsHome() throws Exception {
        // "{}" changes nothing but still reloads the shipped config.
        MainActivity a = start("{}");
        Menu menu = a.getNavigationView().getMenu();
        assertEquals("Rate the app", menu.getItem(0).getTitle().toString());
        // The title is a Spanned carrying one FontSpan that covers its first character.
        assertEquals(1, ((Spanned) menu.getItem(0).getTitle()).getSpans(0, 1, FontSpan.class).length);
        assertNotNull(menu.getItem(0).getIcon());
        assertEquals(0xFFFAFAFA, ((ColorDrawable) a.getNavigationView().getBackground()).getColor());
        // The first launch stores today as start-date, and a later test shows it is not rewritten.
        assertEquals(daysAgo(0), prefs.getString("start-date", ""));
        assertNull(message(a));
        assertNotNull(a.findViewById(R.id.container));
        assertEquals(View.LAYOUT_DIRECTION_LTR, prefs.getInt("layout-direction", -1));
        // An Arabic language makes start store RTL and apply it to the window's decor view.
        a = start("{text: {language: ar}}");
        assertEquals(View.LAYOUT_DIRECTION_RTL, prefs.getInt("layout-direction", -1));
        assertEquals(View.LAYOUT_DIRECTION_RTL, a.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void calculatorAndRestrictedDevices() throws Exception {
        assertNotNull(start("{accessMode: CALCULATOR}").getSupportFragmentManager().findFragmentByTag("Fragment-Calculator"));
        // When ID is among the users, restricted mode shows no message; without it, the denial
        // message appears and confirming it finishes the activity.
        assertNull(message(start("{accessMode: RESTRICTED_DEVICES, users: [{id: '" + ID + "'}]}")));
        MainActivity a = start("{accessMode: RESTRICTED_DEVICES}");
        assertEquals("Access denied for this device (18).", message(a));
        ok(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void accessCodeOfEachAlgorithmKeptAndWrongOneRefused() throws Exception {
        // Three pairs, read as algorithms[i] and algorithms[i + 1]: an access-code-algorithm
        // setting and a stored access-code that start accepts without asking.
        String[] algorithms = {"A", "067261", "BB", "351127", "other", "563938"};
        for (int i = 0; i < 6; i += 2) {
            put("access-code", algorithms[i + 1]);
            MainActivity a = start("{accessMode: CODE_REQUIRED, settings: {'access-code-algorithm': " + algorithms[i] + "}}");
            // No input dialog means the stored code was accepted for that algorithm.
            assertNull(a.getSupportFragmentManager().findFragmentByTag("Fragment-Users-Input-Access-Code"));
        }
        put("access-code", "067261");
        // start(null) keeps the config last loaded in the loop, whose algorithm is "other", so the
        // stored code from the first pair is expected to be asked for again.
        start(null);
        controller.recreate(); // as on rotation: the recreated activity asks anew
        idle();
        MainActivity a = controller.get();
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Fragment-Users-Input-Access-Code");
        TextView input = dialog.getView().findViewById(R.id.form_input);
        input.setText("000000");
        dialog.getView().findViewById(R.id.form_ok).performClick();
        idle();
        // A wrong code leaves the dialog open.
        assertTrue(dialog.isAdded());
        // The accepted code is typed with a space and stored exactly as typed, space included.
        input.setText("563 938");
        dialog.getView().findViewById(R.id.form_ok).performClick();
        idle();
        assertFalse(dialog.isAdded());
        assertEquals("563 938", prefs.getString("access-code", ""));
    }

    /**
     * Returns the page id shown after a REGISTER-mode start; the test below expects 24 when
     * registration is shown and 0 otherwise.
     */
    private int registerPage(String action) throws Exception {
        return start("{accessMode: REGISTER, settings: {'register-skip-action': " + action + ", 'register-skip-days': 3}}").getCurrentPageId();
    }

    @Test
    public void registrationShownUnlessRegisteredOrSkipped() throws Exception {
        // No skip date yet, so registration shows even with never-again; a skip today hides it for
        // never-again and after-days (3 days) but not for every-time; a skip 4 days ago passes the
        // 3-day limit; a registered user id hides it even with every-time.
        assertEquals(24, registerPage("never-again"));
        put("registration-skip-date", daysAgo(0));
        assertEquals(24, registerPage("every-time"));
        assertEquals(0, registerPage("never-again"));
        assertEquals(0, registerPage("after-days"));
        put("registration-skip-date", daysAgo(4));
        assertEquals(24, registerPage("after-days"));
        put("registered-user-id", "Ann");
        assertEquals(0, registerPage("every-time"));
    }

    @Test
    public void permissionExplainedAndResultsHandledWhenReady() throws Exception {
        // With accessRestricted the permission is explained first, and confirming the message
        // requests it with code 200.
        MainActivity a = start("{accessRestricted: true}");
        assertTrue(message(a).startsWith("The app needs to read the phone state"));
        ok(a);
        assertEquals(200, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The result arrives while the activity is paused: the container is only built once it
        // resumes.
        controller.pause();
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        a.onRequestPermissionsResult(200, perms, new int[]{0});
        idle();
        assertNull(a.findViewById(R.id.container));
        controller.resume();
        idle();
        assertNotNull(a.findViewById(R.id.container));
        a.showShareScreen();
        idle();
        ViewGroup share = (ViewGroup) a.getSupportFragmentManager().findFragmentByTag("Fragment-Share").getView();
        View button = share.getChildAt(0);
        // A result with code 203 rebuilds the share screen, so its first child becomes a new view.
        a.onRequestPermissionsResult(203, perms, new int[]{0});
        assertNotSame(button, share.getChildAt(0));
    }

    @Test
    public void dueTrialShowsItsMessageOnceAndFinalOneCloses() throws Exception {
        // Started 40 days ago against a 30-day trial, so the trial is over.
        put("start-date", daysAgo(40));
        MainActivity a = start("{trial: {enabled: true, days: 30, message: Over}}");
        assertEquals("Over", message(a));
        ok(a);
        assertFalse(a.isFinishing());
        // Relaunching with the same config shows nothing and keeps running: the configured message
        // appears only once.
        a = start(null);
        assertNull(message(a));
        assertFalse(a.isFinishing());
        // Reloading the shipped trial settings brings the final message, which back does not
        // dismiss; confirming it finishes the activity, and every later launch finishes at once.
        a = start("{}");
        assertEquals("The 30-day trial has ended.", message(a));
        a.findMessageFragment().getDialog().onBackPressed();
        assertEquals("The 30-day trial has ended.", message(a));
        ok(a);
        assertTrue(a.isFinishing());
        assertTrue(start(null).isFinishing());
        assertEquals(daysAgo(40), prefs.getString("start-date", ""));
    }

    @Test
    public void menuItemsOpenStoreFacebookLinkAndDialer() throws Exception {
        MainActivity a = start("{}");
        // Menu ids 1000 to 1003 map in order to these intents; the "android.intent.action." prefix
        // is added in the assertion.
        String[] expected = {"VIEW market://details?id=app.ui", "VIEW fb://page/renvaren", "VIEW http://www.renvaren.org", "DIAL tel:+10000000000"};
        for (int i = 0; i < 4; i++) {
            a.getNavigationView().getMenu().performIdentifierAction(1000 + i, 0);
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals("android.intent.action." + expected[i], intent.getAction() + " " + intent.getData());
        }
        // no store or Facebook app: their web pages open instead
        shadowOf(app).checkActivities(true);
        for (String url : new String[] {"http://play.google.com/store/apps/details?id=app.ui", "https://www.facebook.com/renvaren"}) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
            a.getNavigationView().getMenu().performIdentifierAction(url.contains("play") ? 1000 : 1001, 0);
            assertEquals(url, shadowOf(a).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void messagesShowOnlyWhileReady() throws Exception {
        MainActivity a = start("{}");
        a.showMessage("T", "Hello");
        assertEquals("Hello", message(a));
        controller.recreate(); // as on rotation: the message shows again
        a = controller.get();
        assertEquals("Hello", message(a));
        a.setMessageMode(1);
        boolean[] accepted = {false};
        a.showDialog("T", "Sure?", () -> accepted[0] = true, false);
        assertEquals("Sure?", message(a));
        ok(a);
        assertTrue(accepted[0]);
        a.showErrorMessage("E", "Bad");
        assertEquals("Bad", message(a));
        // Only the first message is logged, and only once, although it was shown again after
        // recreation and two more dialogs followed.
        assertEquals("[T: Hello]", ShadowLog.getLogsForTag("AB-Message").stream().map(l -> l.msg).collect(Collectors.toList()).toString());
        a.dismissMessage();
        assertNull(message(a));
        // Once paused, showMessage does not bring up a dialog.
        controller.pause();
        a.showMessage("T", "Dropped");
        assertFalse(a.isMessageShowing());
    }

    @Test
    public void windowAndDrawer() throws Exception {
        // The flag is stored before start so that applyKeepScreenOn reads it.
        prefs.edit().putBoolean("keep-screen-on", true).commit();
        MainActivity a = start("{}");
        a.enableImmersive();
        assertFalse(a.isNotFullscreen());
        a.disableFullscreen();
        assertTrue(a.isNotFullscreen());
        View decor = a.getWindow().getDecorView();
        a.enableFullscreen();
        assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        a.disableImmersive();
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        a.enableSecureWindow();
        a.applyKeepScreenOn();
        // 0x2080 is FLAG_SECURE (0x2000) plus FLAG_KEEP_SCREEN_ON (0x80); both must be set.
        assertEquals(0x2080, a.getWindow().getAttributes().flags & 0x2080);
        a.hideActionBar();
        assertFalse(a.isActionBarShowing() || a.isStatusVisible());
        a.showActionBar();
        idle();
        assertTrue(a.isActionBarShowing() && a.isStatusVisible());
        DrawerLayout drawer = a.findViewById(R.id.drawer);
        assertEquals(0xFF3060C0, ((ColorDrawable) drawer.getStatusBarBackgroundDrawable()).getColor());
        a.openDrawer();
        idle();
        drawer.computeScroll(); // settles the slide: Robolectric doesn't draw
        idle();
        assertTrue(a.isDrawerOpen());
        a.closeDrawer();
        idle();
        drawer.computeScroll();
        idle();
        assertTrue(a.isDrawerClosed());
        a.lockDrawer();
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(a.getNavigationView()));
        a.unlockDrawer();
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(a.getNavigationView()));
    }

    @Test
    public void configUpdateClearsCalculator() throws Exception {
        MainActivity a = start("{accessMode: CALCULATOR}");
        // Only a "renvaren-assistant" update removes the calculator; other names leave it in
        // place.
        a.onConfigUpdated("other");
        idle();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("Fragment-Calculator"));
        a.onConfigUpdated("renvaren-assistant");
        idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("Fragment-Calculator"));
    }

    @Test
    public void listSectionResetEmptiesContainerAndItems() {
        LinearLayout container = new LinearLayout(app);
        container.addView(new View(app));
        ListSection section = new ListSection("T", app.getAccessConfig(), container);
        section.getItems().add("a");
        section.getItemsByKey().put("a", "a");
        section.setCount(1);
        section.reset();
        // The sum is 0 only if views, items, keyed items and count are all emptied.
        assertEquals(0, container.getChildCount() + section.getItems().size() + section.getItemsByKey().size() + section.getCount());
    }
}
