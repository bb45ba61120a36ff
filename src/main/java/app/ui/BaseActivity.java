/*
 * Provides a shared base for activities: it wires the navigation drawer, swaps fragments in a
 * single container, shows message and setting dialogs, applies configured colours, fonts and
 * layout direction, and gates entry through an access-mode check. checkPermissions is the central
 * path. It reads the access mode from the app configuration and either shows a blocking screen
 * (calculator, registration, access-code dialog, or a denial message) or reports acceptance to a
 * PermissionCallback. Permission results that arrive before the application is ready are deferred,
 * then replayed from onResume through handlePermissionResult. Page ids and a counter that tags
 * back-stack entries are the main per-activity state that the fragment methods share.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import model.AccessMode;
import model.AppConfig;
import model.IconFile;
import model.LayoutDirectionSource;
import model.MessageButton;
import model.MessageTemplate;
import model.RegisteredUser;
import model.SkipAction;
import model.TrialPeriod;

import typography.TextSettings;
import tools.Scrambler;
import tools.ViewUtils;
import utils.DateUtils;
import utils.StringUtils;
import utils.Localizer;
import core.AppHolder;
import core.AppInstance;
import navigation.MenuItemModel;
import preferences.SettingItem;
import rating.AppRater;
import storage.DataStore;
import fonts.FontChooser;
import fonts.FontItem;
import account.AccountFragment;
import account.ChangePasswordFragment;
import account.ChangeProfileFragment;
import account.DeleteAccountFragment;
import account.EnterPasswordFragment;
import account.LoginFragment;
import account.SignInFragment;
import account.SignUpFragment;
import fragments.AccessCodeDialog;
import fragments.AddUserFragment;
import fragments.CalculatorFragment;
import fragments.FontChooserDialog;
import fragments.MessageActionListener;
import fragments.MessageData;
import fragments.MessageFragment;
import fragments.PageFragment;
import fragments.PinEntryFragment;
import fragments.SettingsFragment;
import fragments.SettingsListDialog;
import fragments.ShareFragment;
import fragments.TimeSettingsDialog;
import fragments.UsersListFragment;

import common.DialogCallback;
import common.FontSpan;
import common.IntListener;
import common.NavigationListener;
import common.PermissionCallback;
import common.LoadingDialogFactory;
import config.AccessConfig;

/**
 * Abstract base that subclasses extend by overriding the hooks that return null, 0 or do nothing
 * (content view, preferences, container id, default dialogs and the on... callbacks); most helpers
 * below assume those overrides are in place.
 */
public abstract class BaseActivity extends AppCompatActivity implements NavigationListener, FontChooser.FontListener,
        IntListener, PinEntryFragment.PinListener, CalculatorFragment.CalculatorListener, AccountFragment.AccountListener {

    /**
     * Set by the subclass through setAppHolder; nearly every lookup of configuration, storage and
     * styling goes through it, and those lookups return null or skip work while it is unset.
     */
    private AppHolder appHolder = null;
    /**
     * Created in setupDrawer; the indicator methods check it for null so they can run before the
     * drawer exists.
     */
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Tracks whether the status/action bar area is meant to be visible; set only by showActionBar,
     * hideActionBar and setStatusVisible, never read back from the window.
     */
    private boolean statusVisible = true;
    /**
     * Incremented for every fragment pushed by showFragment, so that each back-stack entry gets a
     * distinct name "tr-N".
     */
    private int transactionCounter = 0;
    /**
     * Page number of the current screen; 0 means home, and 5, 22 and 24 are set by the calculator,
     * add-user and register screens.
     */
    private int currentPageId = 0;
    /**
     * Guards ensureContentView so that setContentView runs at most once per activity instance.
     */
    private boolean contentViewSet = false;
    /**
     * Result of the last ensureLanguage check, exposed through isPermissionPending.
     */
    private boolean permissionPending = false;
    private LoadingDialogFactory dialog;
    /**
     * Kept so that a permission grant (request code 200) can re-run checkPermissions with the same
     * callback that started the check.
     */
    private PermissionCallback permissionCallback;

    /**
     * Base returns null; setupDrawer and ensureContentView call findViewById and setContentView on
     * the result, so a subclass that uses either must return a real root view holding the drawer
     * and container ids.
     */
    public View createContentView() {
        return null;
    }

    /**
     * Base returns null, while access-code, trial start-date and registration checks all call
     * methods on the result; subclasses using those paths must return a real SharedPreferences.
     */
    protected SharedPreferences getPreferences() {
        return null;
    }

    protected Class getImageViewerClass() {
        return getActivityClass("ImageViewer");
    }

    protected Class getIntroClass() {
        return getActivityClass("Intro");
    }

    /**
     * Only checkStartDate calls show() on this, and only when a trial is due.
     */
    protected DefaultDialogs getDefaultDialogs() {
        return null;
    }

    protected FontResolver getFontResolver() {
        return FontResolver.INSTANCE;
    }

    protected void onScreenChanged() {

    }

    protected int getDefaultLayoutDirection() {
        return View.LAYOUT_DIRECTION_LTR;
    }

    protected void onFragmentsCleared() {

    }

    protected void onFragmentsReady() {

    }

    public void onSetupComplete() {

    }

    protected void onEmptyAction() {

    }

    /**
     * Default toolbar height of 56dp converted to pixels for this display.
     */
    protected int getToolbarHeight() {
        return dpToPx(56);
    }

    /**
     * Id of the view that holds the page fragments; showFragment, updateCurrentPage,
     * refreshFragment, hideKeyboard and the calculator/register screens all use it.
     */
    protected int getContainerId() {
        return 0;
    }

    protected void onPageChanged(int page) {

    }

    protected void onIntValue(int value) {

    }

    @Override
    public void onCancelRequested() {
        // Maps the account listener's cancel onto the subclass's empty-action hook rather than
        // onto back navigation.
        onEmptyAction();
    }

    @Override
    public void onSignUpRequested() {
        showSignUpScreen();
    }

    @Override
    public void onSignInRequested() {
        showSignInScreen();
    }

    @Override
    public void onFinishRequested() {
        finish();
    }

    @Override
    public void onCancel() {
        // Cancel, close, navigate-back and goBack from child screens all share one path through
        // onBackPressed, so they all pop the back stack in the same way.
        onBackPressed();
    }

    @Override
    public void onClose() {
        onBackPressed();
    }

    @Override
    public void onNavigateBack() {
        onBackPressed();
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    @Override
    public void onValueChanged(String key, String value) {

    }

    @Override
    public void onConfigUpdated(String configId) {
        // Only a change to the currently loaded configuration matters; updates for other config
        // ids are ignored.
        AppConfig config = getAppConfig();
        if (config != null && config.getId().equals(configId)) {
            // The reset runs on the main looper 400 ms later, so it executes on the UI thread even
            // if the notification came from elsewhere, after the caller has finished its own work.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    resetFragments();
                }
            }, 400L);
        }
    }

    //
    // General
    //
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with refresh() in onResume, so the application sees which activity is in the
        // foreground.
        getAppContext().release();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppApplication app = getAppContext();
        app.refresh();
        // A permission grant that arrived while the application was not ready is parked in the
        // application (see onRequestPermissionsResult) and replayed here once the activity is back
        // in front.
        if (app.hasPendingPermission()) {
            int requestCode = app.getPendingRequestCode();
            // Clears the pending code before handling it, so a handler that triggers another
            // resume cannot replay the same grant twice.
            app.clearPendingPermission();
            handlePermissionResult(requestCode);
        }
    }

    /**
     * Dispatches a granted request code: 200 repeats the access check with the stored callback,
     * 203 reloads an open share screen; any other code is ignored.
     */
    protected void handlePermissionResult(int requestCode) {
        switch (requestCode) {
            case 200: {
                checkPermissions(permissionCallback);
                break;
            }

            case 203: {
                // The share screen may already have been closed; the lookup by tag makes the
                // reload a no-op in that case.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("Fragment-Share");
                if (fragment != null) {
                    ((ShareFragment) fragment).reload();
                }
                break;
            }
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission in the request is checked; an empty result array, which can
        // happen when the request is interrupted, counts as not granted.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        if (granted) {
            AppApplication app = getAppContext();

            // When the application is not ready, the code is passed to it instead of being handled
            // now, and onResume later replays it through handlePermissionResult.
            if (app.isReady()) {
                handlePermissionResult(requestCode);
            } else {
                app.requestPermission(requestCode);
            }
        }
    }

    @Override
    public void onFontChosen(FontItem item) {
        // A font picked in the chooser reopens the chooser dialog for that item.
        showFontChooser(item);
    }

    protected void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    protected void openDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    protected void unlockDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    protected void lockDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Forwards a mode change to the message dialog if one is showing; otherwise it does nothing.
     */
    public void setMessageMode(int mode) {
        MessageFragment fragment = findMessageFragment();
        if (fragment != null) {
            fragment.setMode(mode);
        }
    }

    protected void openLink(String link) {
        if (StringUtils.isNotBlank(link)) {
            // A link without any colon has no scheme, so the http scheme is prefixed; any value
            // containing a colon is opened as is.
            if (!link.contains(":")) {
                openUrl("http://" + link);
            } else {
                openUrl(link);
            }
        }
    }

    protected void onMenuItemSelected(MenuItemModel item) {
        switch (item.getType()) {
            case APP_RATING: {
                openAppStore();
                break;
            }

            case FACEBOOK: {
                openFacebookPage(item);
                break;
            }

            default: {
                // The link depends on the interface language from the text settings, so the same
                // menu item can point to different targets per language.
                String link = item.getLink(getTextSettings().getLanguage());

                Log.i("AB-MenuItem", "Link: " + link);
                // The tel: prefix is matched case-insensitively and sent to the dialer with
                // ACTION_DIAL instead of ACTION_VIEW.
                if (link.toLowerCase().startsWith("tel:")) {
                    launchIntent(link, Intent.ACTION_DIAL);
                } else {
                    openLink(link);
                }
            }
        }
    }

    private void openFacebookPage(MenuItemModel item) {
        String link = item.getLink(getTextSettings().getLanguage());
        String pageId = item.getFacebookId(getTextSettings().getLanguage());

        // When a page id exists, the app-scheme URI built from it is tried first; openUrl returns
        // false if nothing can handle it, and the plain link is then opened in its place.
        if (StringUtils.isNotBlank(pageId)) {
            String url = "fb://page/" + pageId;
            if (!openUrl(url)) {
                openUrl(link);
            }
        } else {
            openUrl(link);
        }
    }

    private void openAppStore() {
        final Uri uri = Uri.parse("market://details?id=" + getAppHolder().getPackageName());
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // These flags open the store as its own document task and keep it out of this activity's
        // history, so returning leaves no store screen on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no store app, fall back to the web page
            String url = "http://play.google.com/store/apps/details?id=" + getAppHolder().getPackageName();
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // This fallback call has no catch of its own, so a device with neither a store app nor
            // a browser lets ActivityNotFoundException escape.
            startActivity(i);
        }
    }

    /**
     * Returns true once startActivity succeeds and false when no activity handles the intent;
     * openFacebookPage relies on this to decide whether to fall back.
     */
    private boolean launchIntent(String url, String action) {
        boolean launched = false;

        try {
            Intent intent = new Intent(action);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            launched = true;
        } catch (ActivityNotFoundException e) {
        }

        return launched;
    }

    protected boolean openUrl(String url) {
        return launchIntent(url, Intent.ACTION_VIEW);
    }

    @Override
    public void onMenuAction(int action) {
        // Action 1 opens the add-user screen and action 2 the users list; both are further gated
        // by needsAccessCode. Other values are ignored.
        switch (action) {
            case 1: {
                showAddUserDialog();
                break;
            }

            case 2: {
                showUsersList();
                break;
            }
        }
    }

    //
    // Services
    //
    protected AppApplication getAppContext() {
        // Assumes the application object is the app's AppApplication subclass; the cast fails
        // otherwise.
        return (AppApplication) getApplicationContext();
    }

    private AccessConfig getConfig() {
        return getAppContext().getAccessConfig();
    }

    private PermissionChecker createPermissionChecker() {
        return new PermissionChecker(this);
    }

    //
    // Dialogs
    //
    protected void initDialog() {
        // Replaces any earlier loading dialog factory; resetFragments calls this so that later
        // dismissDialog calls act on a fresh instance.
        dialog = LoadingDialogFactory.create(this);
    }

    protected void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    protected void removeSettingsList() {
        // The transaction is committed even when no settings list is showing, in which case the
        // commit is empty.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment existing = getSupportFragmentManager().findFragmentByTag("Fragment-Settings-List");

        if (existing != null) {
            transaction.remove(existing);
        }

        transaction.commit();
    }

    /**
     * Stores the last code accepted by the access-code dialog; checkPermissions compares it
     * through isCodeMatch on the next run, so a valid saved code skips the dialog.
     */
    private void saveAccessCode(String code) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("access-code", code);
        editor.apply();
    }

    private String loadAccessCode() {
        // Returns an empty string when no code was saved, and isCodeMatch treats that as no match.
        return getPreferences().getString("access-code", "");
    }

    private SettingsFragment findSettingsFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Fragment-Settings");

        return fragment != null ? (SettingsFragment) fragment : null;
    }

    private String currentTransactionTag() {
        // Returns the name of the most recently pushed back-stack entry without advancing the
        // counter, e.g. "tr-3" after three pushes.
        return "tr-" + transactionCounter;
    }

    private String newTransactionTag() {
        // Pre-increment, so the first tag produced is "tr-1" and the names never repeat within one
        // activity instance.
        ++transactionCounter;

        return currentTransactionTag();
    }

    protected String getTransactionPin() {
        // Holds the back-stack name stored by showPinEntry; an empty value means no PIN screen has
        // been recorded.
        return getAppInstance().getStorage().getString("transaction-pin", "");
    }

    protected boolean hasTransactionPin() {
        return StringUtils.isNotBlank(getTransactionPin());
    }

    protected void clearTransactionPin() {
        AppInstance instance = getAppInstance();
        // Null-checked, so it can be called while no app holder or instance is set.
        if (instance != null) {
            instance.getStorage().remove("transaction-pin");
        }
    }

    protected AppHolder getAppHolder() {
        return appHolder;
    }

    protected void setAppHolder(AppHolder holder) {
        appHolder = holder;
    }

    //
    // Date
    //
    protected void checkStartDate() {
        AppInstance instance = getAppInstance();
        // A missing instance or a disabled trial skips the whole check.
        TrialPeriod trial = instance != null ? instance.getTrial() : null;

        if (trial != null && trial.isEnabled()) {
            Calendar startDate = Calendar.getInstance();
            // Both calendars get the same HOUR reset, so start and end are normalised alike before
            // trial.isDue compares them.
            startDate.set(Calendar.HOUR, 0);

            SharedPreferences preferences = getPreferences();
            String strDate = preferences.getString("start-date", "");
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

            // On first run no start date is stored, so today is written in yyyy-MM-dd form; later
            // runs parse it back. A stored value that fails to parse leaves the start at today.
            if (StringUtils.isNotBlank(strDate)) {
                try {
                    Date date = formatter.parse(strDate);
                    if (date != null) {
                        startDate.setTime(date);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("start-date", formatter.format(startDate.getTime()));
                editor.apply();
            }

            Calendar endDate = Calendar.getInstance();
            endDate.set(Calendar.HOUR, 0);

            if (trial.isDue(startDate, endDate)) {
                getDefaultDialogs().show();
                DialogCallback callback = new DialogCallback() {

                    @Override
                    public void onAccepted() {
                        if (getAppInstance().getTrial().isFinal()) {
                            finish();
                        }
                    }
                };

                // The trial message is shown only once, and the instance is marked as started
                // before it appears; when the trial is final, accepting it closes the activity. On
                // later runs a final trial closes at once without the message.
                if (!instance.isTrialStarted()) {
                    instance.setTrialStarted(true);

                    showDialog("", trial.getMessage(), callback, false);
                } else if (trial.isFinal()) {
                    finish();
                }
            }
        }
    }

    //
    // App Instance
    //
    protected boolean hasAppInstance() {
        // Returns false while the app holder is unset or holds no instance.
        return getAppInstance() != null;
    }

    protected AppInstance getAppInstance() {
        return appHolder != null ? appHolder.getInstance() : null;
    }

    protected AppConfig getAppConfig() {
        // Unlike the other getters, this one does not guard against a missing instance, so callers
        // need an app holder with an instance.
        return getAppInstance().getConfig();
    }

    //
    // Text Settings
    //
    protected TextSettings getTextSettings() {
        AppInstance instance = getAppInstance();

        // Returns null when no instance is loaded; callers that chain getLanguage() on it assume
        // an instance exists.
        return instance != null ? instance.getFontSettings() : null;
    }

    protected String getLocalizedText(String code) {
        return Localizer.INSTANCE.translate(code);
    }

    //
    // Drawer
    //
    protected boolean isDrawerClosed() {
        return !isDrawerOpen();
    }

    protected boolean isDrawerOpen() {
        // Reports false when no drawer has been set up.
        return drawerLayout != null ? drawerLayout.isDrawerOpen(Gravity.START) : false;
    }

    protected void disableDrawerIndicator() {
        if (drawerToggle != null) {
            drawerToggle.setDrawerIndicatorEnabled(false);
        }
    }

    protected void applyDrawerFont() {
        AppInstance instance = getAppInstance();

        if (instance != null) {
            Typeface typeface = getTypeface("ui.drawer.item.text");
            TextSettings textSettings = instance.getFontSettings();
            // 100 % maps to size 0, meaning keep the default size; otherwise 14 sp is scaled, e.g.
            // 120 % gives 14 * 120 / 100.0 = 16.8.
            float fontSize = textSettings == null || textSettings.getFontPercent() == 100 ? 0
                    : (float) (14 * textSettings.getFontPercent() / 100.0);
            Menu menu = getNavigationView().getMenu();

            for (int i = 0; i < menu.size(); ++i) {
                MenuItem item = menu.getItem(i);
                Menu subMenu = item.getSubMenu();

                // Items in submenus are styled as well as top-level items; the parent item's own
                // title is styled after its children.
                if (subMenu != null && subMenu.size() > 0) {
                    for (int k = 0; k < subMenu.size(); ++k) {
                        MenuItem subMenuItem = subMenu.getItem(k);
                        applyMenuTitleFont(subMenuItem, typeface, fontSize);
                    }
                }

                applyMenuTitleFont(item, typeface, fontSize);
            }
        }
    }

    private void applyMenuTitleFont(MenuItem item, Typeface typeface, float fontSize) {
        // A span is applied only when there is a typeface or a scaled size; otherwise the current
        // title is assigned back unchanged.
        if (typeface != null || fontSize > 0) {
            SpannableString s = new SpannableString(item.getTitle());
            // INCLUSIVE_INCLUSIVE keeps the span covering the whole title if text is later
            // inserted at either end.
            s.setSpan(new FontSpan(typeface, this, fontSize), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            item.setTitle(s);
        } else {
            item.setTitle(item.getTitle());
        }
    }

    protected void applyDrawerStyle() {
        AppInstance instance = getAppInstance();

        if (instance != null) {
            String drawerBackColor = instance.getStyle("ui.drawer", "background-color");
            // Missing or unparsable colours fall back to white background and black text and icons
            // through parseColorOr.
            int backColor = ViewUtils.parseColorOr(drawerBackColor, Color.WHITE);

            getNavigationView().setBackgroundColor(backColor);

            // Color State
            int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // default
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{}  // empty
            };

            // Text Color
            String textColor = instance.getStyle("ui.drawer.item.text", "color");
            int color = ViewUtils.parseColorOr(textColor, Color.BLACK);
            int[] colors = new int[]{
                color,
                color,
                color};

            // Icon Color
            String iconColor = instance.getStyle("ui.drawer.item.icon", "color");
            int iconTint = ViewUtils.parseColorOr(iconColor, Color.BLACK);
            int[] iconColors = new int[]{
                iconTint,
                iconTint,
                iconTint};

            ColorStateList colorStateList = new ColorStateList(states, colors);
            getNavigationView().setItemTextColor(colorStateList);

            colorStateList = new ColorStateList(states, iconColors);
            getNavigationView().setItemIconTintList(colorStateList);
            // Fonts are applied last, after the colours, on the same navigation menu.
            applyDrawerFont();
        }
    }

    /**
     * Maps a device id to a digit string of the configured code length. The id is first scrambled
     * with the config's key. The loop then walks the result from the end, appending each code
     * point mod 10, and leaves num holding the code point of the first character. After padding
     * and cutting to the code length, each digit is shifted by num mod 10. Example: if c3 is "65"
     * and num is 65, the digits become (6+65)%10=1 and (5+65)%10=0, giving "10".
     */
    private String scrambleCodeA(String code, AppConfig config) {
        String key = config.getScrambleKey();
        String c2 = new Scrambler(key).apply(code);
        StringBuilder buffer = new StringBuilder();
        int num = 0;

        for (int i = c2.length() - 1; i >= 0; --i) {
            buffer.append(c2.codePointAt(i) % 10);
            num = c2.codePointAt(i);
        }

        // substring(0, length) makes c3 exactly the code length, as long as pad returns at least
        // that many characters; the digit loop below parses each character as a decimal digit.
        String c3 = StringUtils.pad(buffer.toString(), config.getCodeLength()).substring(0, config.getCodeLength());
        buffer.setLength(0);

        for (int i = 0; i < c3.length(); ++i) {
            int tmp = Integer.parseInt(c3.substring(i, i + 1));
            buffer.append(Integer.toString((tmp + num) % 10));
        }

        return buffer.toString();
    }

    /**
     * Builds on scrambleCodeA. For code lengths above 4, the digits are reordered and each is
     * shifted by the product of the first two new digits plus its position. Shorter codes are
     * returned unchanged. Example with c4 "012345": the reorder gives "532140", num is 5*3=15, and
     * the shifts give (5+15+0)%10=0, (3+15+1)%10=9, (2+15+2)%10=9, (1+15+3)%10=9, (4+15+4)%10=3,
     * (0+15+5)%10=0, so the result is "099930".
     */
    private String scrambleCodeBB(String code, AppConfig config) {
        String c4 = scrambleCodeA(code, config);
        StringBuilder buffer = new StringBuilder();

        if (config.getCodeLength() > 4) {
            // The reorder keeps the length: last, third from last, the middle from index 2 up to
            // length-3, then index 1, second from last and first. For length 5 the middle part is
            // empty.
            buffer.append(c4.charAt(c4.length() - 1));
            buffer.append(c4.charAt(c4.length() - 3));
            buffer.append(c4.substring(2, c4.length() - 3));
            buffer.append(c4.charAt(1));
            buffer.append(c4.charAt(c4.length() - 2));
            buffer.append(c4.charAt(0));

            String c5 = buffer.toString();
            int num = Integer.parseInt(c5.substring(0, 1)) * Integer.parseInt(c5.substring(1, 2));
            buffer.setLength(0);

            for (int i = 0; i < c5.length(); ++i) {
                int tmp = Integer.parseInt(c5.substring(i, i + 1));
                buffer.append(Integer.toString((tmp + num + i) % 10));
            }
        } else {
            buffer.append(c4);
        }

        return buffer.toString();
    }

    /**
     * Combines a checksum of the BB-scrambled code with the sum of the raw id's hex digits
     * weighted by 12347, then encodes the number at the configured code length and cuts it if it
     * comes out longer.
     */
    private String scrambleCodeDefault(String code, AppConfig config) {
        String c4 = scrambleCodeBB(code, config);
        int num1 = StringUtils.checksum(c4);
        int num2 = 0;

        for (int i = 0; i < code.length(); ++i) {
            // Each character of the id is parsed as a hex digit, e.g. "1a" gives 1 + 10 = 11 and
            // adds 11 * 12347 = 135817 to the value; a non-hex character throws
            // NumberFormatException.
            num2 += Integer.parseInt(code.substring(i, i + 1), 16);
        }

        int value = num1 + num2 * 12347;
        String c6 = StringUtils.encodeNumber(value, config.getCodeLength());

        if (c6.length() > config.getCodeLength()) {
            c6 = c6.substring(0, config.getCodeLength());
        }

        return c6;
    }

    //
    // Menu
    //
    protected void populateMenu(Menu menu, int group) {
        // Adds one menu entry per configured item in the given group, with ids and order starting
        // at 1000, e.g. the third item gets 1002, so they sort after and stay apart from lower
        // resource ids.
        AppInstance instance = getAppInstance();

        if (instance != null) {
            int i = 0;

            for (MenuItemModel model : instance.getMenuItems()) {
                String title = model.getTitle(getTextSettings().getLanguage());
                MenuItem item = menu.add(group, i + 1000, i + 1000, title);

                if (model.hasIcon()) {
                    int size = dpToPx(24);
                    // Icons are picked for a 24dp square, and the set's default is used when no
                    // size fits.
                    IconFile iconFile = model.getIcons().pick(size, size);

                    if (iconFile == null) {
                        iconFile = model.getIcons().getDefault();
                    }

                    Bitmap bitmap = ViewUtils.loadBitmap(getAssets(), iconFile.getPath());

                    item.setIcon(new BitmapDrawable(getResources(), bitmap));
                }

                ++i;
            }
        }
    }

    protected void setupDrawer(int layoutId, int navigationId) {
        // Both views are looked up in the view that createContentView returns, so that view must
        // contain layoutId and navigationId.
        drawerLayout = createContentView().findViewById(layoutId);
        navigationView = createContentView().findViewById(navigationId);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        // The toggle arrow and the menu icon are tinted white; applyLayoutDirection later swaps
        // the icon for its right-to-left variant through updateDrawerIndicator.
        drawerToggle.getDrawerArrowDrawable().setColor(Color.WHITE);

        Drawable icon = getDrawable(R.drawable.ic_drawer_menu, Color.WHITE);
        drawerToggle.setHomeAsUpIndicator(icon);

        // Set the drawer toggle as the DrawerListener
        drawerLayout.addDrawerListener(drawerToggle);
    }

    protected NavigationView getNavigationView() {
        return navigationView;
    }

    protected ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    //
    // Fragment
    //
    protected void showFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever was in the container, and addToBackStack with a fresh "tr-N"
        // name makes back navigation restore it.
        transaction.replace(getContainerId(), fragment, tag);
        transaction.addToBackStack(newTransactionTag());
        transaction.commit();

        // commit is asynchronous, so the page id is updated from the new fragment before the
        // transaction has actually run.
        onFragmentShown(fragment);
    }

    protected void setCurrentPageId(int currentPageId) {
        this.currentPageId = currentPageId;
    }

    protected int getCurrentPageId() {
        return currentPageId;
    }

    protected int updateCurrentPage() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getContainerId());
        int page = 0;
        // A container that is empty or holds a non-page fragment yields page 0.
        if (fragment != null && (fragment instanceof PageFragment)) {
            page = ((PageFragment) fragment).getPageNumber();
        }

        setCurrentPageId(page);

        return page;
    }

    protected void onFragmentShown(Fragment fragment) {
        if (fragment instanceof PageFragment) {
            int page = ((PageFragment) fragment).getPageNumber();
            // Page 0 does not overwrite the current id, so pushing a fragment without its own page
            // number keeps the previous page.
            if (page != 0) {
                setCurrentPageId(page);
            }
        }
    }

    protected void refreshFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getContainerId());

        if (fragment instanceof UsersListFragment) {
            ((UsersListFragment) fragment).refresh();
        }
    }

    protected void ensureContentView() {
        // Later calls do nothing, so the calculator and register screens can call this freely
        // before adding fragments to the container.
        if (!contentViewSet) {
            setContentView(createContentView());
            contentViewSet = true;
        }
    }

    // Derives the access code expected for the given device id.
    protected String computeAccessCode(String deviceId) {
        // The id is trimmed but not otherwise normalised, so case and inner spaces affect the
        // result.
        String id = deviceId.trim();
        AppConfig config = getAppConfig();

        // The configuration is initialised lazily on the first code computation, before its
        // settings are read.
        if (!config.isInitialized()) {
            config.initialize("CONFIG_KEY_PLACEHOLDER");
        }

        // "A" and "BB" select the two simpler variants; any other value uses scrambleCodeDefault,
        // which itself runs the BB steps first.
        String algorithm = config.getSettings().getString("access-code-algorithm");
        String accessCode = algorithm.equals("A") ? scrambleCodeA(id, config)
                : (algorithm.equals("BB") ? scrambleCodeBB(id, config) : scrambleCodeDefault(id, config));

        return accessCode;
    }

    protected void showPinEntry(int mode) {
        // showFragment has already advanced the counter, so currentTransactionTag names this PIN
        // screen's entry, e.g. "tr-4" if three entries were pushed before; that name is what gets
        // stored.
        showFragment(PinEntryFragment.newInstance(mode), "Fragment-PIN-Entry");
        AppInstance appInstance = getAppInstance();
        appInstance.getStorage().putString("transaction-pin", currentTransactionTag());
    }

    protected boolean shouldShowBack() {
        // Pages 5 and 24 are the calculator and registration screens set by showCalculator and
        // showRegisterFragment, which offer no back navigation.
        return getCurrentPageId() != 5 && getCurrentPageId() != 24;
    }

    private void readDeviceAbi() {
        String abi = Build.SUPPORTED_ABIS[0];
    }

    /**
     * Returns true when there is no holder or instance, when the instance needs a permission, or
     * when the language branch is not taken; it returns false only when the font resolver's
     * loadLanguage reports nothing pending. permissionPending is updated as a side effect.
     */
    protected boolean ensureLanguage() {
        if (appHolder != null) {
            AppInstance instance = getAppInstance();
            if (instance != null) {
                permissionPending = instance.needsPermission();

                if (permissionPending) {
                    return true;
                }

                boolean fixBasicLanguage = isChromiumBrowser();

                if (fixBasicLanguage) {
                    FontResolver resolver = getFontResolver();
                    permissionPending = resolver.loadLanguage(BaseActivity.this, appHolder);
                    if (!permissionPending) {
                        readDeviceAbi();

                        return false;
                    }

                    return true;
                }
            }
        }

        return true;
    }

    protected boolean isPermissionPending() {
        return permissionPending;
    }

    private boolean isChromiumBrowser() {
        AppInstance instance = getAppInstance();

        if (instance != null) {
            // Records the running SDK level on the instance's device info every time this check
            // runs.
            instance.getDeviceInfo().getPlatform().setSdkLevel(Build.VERSION.SDK_INT);

            String brand = StringUtils.isNotBlank(Build.BRAND) ? Build.BRAND : "";
            String manufacturer = StringUtils
                    .isNotBlank(Build.MANUFACTURER) ? Build.MANUFACTURER : "";

            if (brand.equals("chromium")) {
                if (manufacturer.equals("chromium")) {

                }
            }
        }

        return false;
    }

    protected void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The status flag is set only when the bar was actually hidden and is now shown.
            if (!actionBar.isShowing()) {
                actionBar.show();
                setStatusVisible(true);
            }
        }
    }

    public void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Unlike showActionBar, the status flag is cleared even when there is no action bar.
        setStatusVisible(false);
    }

    protected boolean isActionBarShowing() {
        ActionBar actionBar = getSupportActionBar();
        return actionBar != null && actionBar.isShowing();
    }

    public void enableFullscreen() {
        View decorView = getWindow().getDecorView();
        // Adds immersive and hide-navigation UI flags to the existing ones; disableImmersive
        // removes exactly these two again.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public void disableFullscreen() {
        Window window = getWindow();

        // Reverses enableImmersive's window flags: FORCE_NOT_FULLSCREEN is added and the
        // fullscreen and no-limits flags are cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void disableImmersive() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION & ~View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    public void enableImmersive() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    public boolean isNotFullscreen() {
        // Reads the window's FLAG_FULLSCREEN bit, which enableImmersive sets and disableFullscreen
        // clears.
        return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
    }

    protected void enableSecureWindow() {
        Window window = getWindow();
        if (window != null) {
            // FLAG_SECURE stops the window contents from appearing in screenshots and on
            // non-secure displays.
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    protected Drawable getDrawable(int resId, int color) {
        return ViewUtils.getDrawable(this, resId, color);
    }

    protected void setHeaderImage(int id, int resId) {
        NavigationView navigationView = getNavigationView();
        if (navigationView != null) {
            // Only the first header view is searched; a drawer without headers, or without that
            // image id, is left unchanged.
            if (navigationView.getHeaderCount() > 0) {
                ImageView imageView = navigationView.getHeaderView(0).findViewById(id);
                if (imageView != null) {
                    imageView.setImageResource(resId);
                }
            }
        }
    }

    protected Typeface getTypeface(String key) {
        return getFontResolver().resolve(getAppHolder(), key, BaseActivity.this);
    }

    public void showMessage(String title, String message) {
        // Messages shown here are logged; showErrorMessage and showMessageText use the same dialog
        // without logging.
        showDialog(title, message, null, true);
    }

    public void showErrorMessage(String title, String message) {
        showDialog(title, message, null, false);
    }

    public boolean isActivityDestroyed() {
        return isDestroyed();
    }

    public void showDialog(final String title, final String message, final DialogCallback callback, boolean loggable) {
        MessageData messageData = new MessageData(title, message);
        // Every dialog from this method has one OK button, and the callback fires on any button
        // click.
        messageData.setButtons(EnumSet.of(MessageButton.OK));
        messageData.setLoggable(loggable);
        messageData.setListener(new MessageActionListener() {

            @Override
            public void onButtonClick(MessageFragment fragment, MessageButton messageButton) {
                if (callback != null) {
                    callback.onAccepted();
                }
            }
        });

        showMessageFragment(messageData);
    }

    public boolean isMessageShowing() {
        return findMessageFragment() != null;
    }

    public void dismissMessage() {
        if (!isActivityDestroyed()) {
            // Runs pending transactions first, so a message whose show() was just committed
            // asynchronously can be found by tag and dismissed.
            getSupportFragmentManager().executePendingTransactions();

            DialogFragment current = findMessageFragment();

            if (current != null) {
                // Dismissing with state loss allowed avoids an exception when this is called after
                // the activity has saved its state.
                current.dismissAllowingStateLoss();
            }
        }
    }

    public void showMessageDialog(MessageData messageData) {
        showMessageFragment(messageData);
    }

    protected MessageFragment findMessageFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Fragment-Message");

        return fragment != null ? (MessageFragment) fragment : null;
    }

    public void showMessageText(String text) {
        showDialog("", text, null, false);
    }

    public void showMessageFragment(MessageData messageData) {
        AppApplication application = getAppContext();

        // Messages requested before the application is ready are dropped, not queued.
        if (!application.isReady()) {
            return;
        }

        if (messageData.isLoggable()) {
            // Newlines are flattened for a one-line log entry, e.g. title "Error" with text "a\nb"
            // logs "Error: a b".
            String text = messageData.getText().replace('\n', ' ');
            String message = text;

            if (messageData.hasTitle()) {
                message = messageData.getTitle() + ": " + text;
            }

            Log.i("AB-Message", message);
        }

        // Replaces a message fragment that is already shown.
        MessageFragment current = findMessageFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (current != null) {
            transaction.remove(current);
        }
        MessageFragment fragment = MessageFragment.newInstance(messageData);
        // show() commits the same transaction that removed the old message, so the old message is
        // removed and the new one added together.
        fragment.show(transaction, "Fragment-Message");
    }

    protected void showBanner() {
        AppInstance instance = getAppInstance();

        if (instance != null) {
            // The rating prompt is started and shown only when the instance says it is time to
            // rate.
            if (instance.shouldRate()) {
                AppRater rater = getAppContext().getAppRater();

                rater.start(BaseActivity.this, getAppHolder());
                rater.show();
            }
        }
    }

    protected void setStatusVisible(boolean statusVisible) {
        this.statusVisible = statusVisible;
    }

    public boolean isStatusVisible() {
        return statusVisible;
    }

    protected void applyStatusBarStyle() {
        AppInstance instance = getAppInstance();
        if (instance != null) {
            String color = instance.getStyle("ui.bar.status", "background-color");
            if (StringUtils.isNotBlank(color)) {
                ColorDrawable drawable = ViewUtils.parseColor(color, Color.BLACK);
                // Uses drawerLayout directly, so setupDrawer must have run before the style is
                // applied.
                drawerLayout.setStatusBarBackground(drawable);
            }
        }
    }

    protected void applyLayoutDirection() {
        int direction = getLayoutDirection();
        // Forces the direction on the whole window, then refreshes the drawer icon so the menu
        // glyph matches.
        getWindow().getDecorView().setLayoutDirection(direction);

        updateDrawerIndicator();
    }

    protected void updateDrawerIndicator() {
        if (drawerToggle != null) {
            int resId = isRtl() ? R.drawable.ic_drawer_menu_rtl : R.drawable.ic_drawer_menu;
            Drawable icon = getDrawable(resId, Color.WHITE);

            drawerToggle.setHomeAsUpIndicator(icon);
        }
    }

    protected int getLayoutDirection() {
        AppInstance instance = getAppInstance();
        // Starts as left-to-right; any source not handled below, and a missing source or instance,
        // keep that value.
        int direction = View.LAYOUT_DIRECTION_LTR;

        if (instance != null) {
            LayoutDirectionSource source = instance.getLayoutDirectionSource();

            if (source != null) {
                switch (source) {
                    case FROM_TEXT: {
                        direction = getDefaultLayoutDirection();

                        break;
                    }

                    case FROM_INTERFACE_LANGUAGE: {
                        TextSettings textSettings = instance.getFontSettings();

                        // With FROM_INTERFACE_LANGUAGE, the direction follows the current text
                        // settings; missing settings keep left-to-right.
                        if (textSettings != null && textSettings.getDirection().isRightToLeft()) {
                            direction = View.LAYOUT_DIRECTION_RTL;
                        }

                        break;
                    }

                    case RIGHT_TO_LEFT: {
                        direction = View.LAYOUT_DIRECTION_RTL;

                        break;
                    }
                }
            }

            // Each call also stores the resolved direction under "layout-direction", so isRtl and
            // applyLayoutDirection keep that stored value current.
            instance.getStorage().putInt("layout-direction", direction);
        }

        return direction;
    }

    public void showFontChooser(FontItem item) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FontChooserDialog fragment = FontChooserDialog.newInstance(item);

        fragment.setListener(BaseActivity.this);
        fragment.show(transaction, "Fragment-Font-Chooser");
    }

    @Override
    public void onPageNumber(int page) {
        onPageChanged(page);
    }

    protected boolean isRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private void showAccessDenied() {
        MessageTemplate template = getAppConfig().getStrings().getTemplate("Access_Permission_Denied");
        // The "%device-id%" token in the template is replaced with the short id from
        // getShortDeviceId, and accepting the dialog closes the activity through showErrorDialog.
        String message = template != null ? template.format(getTextSettings().getLanguage()) : "Error: message missing for access denied";

        message = message.replaceAll("%device-id%", getShortDeviceId());
        showErrorDialog(message);
    }

    protected DataStore getDataStore() {
        AppApplication application = getAppContext();

        return application.getStore();
    }

    private Class getActivityClass(String name) {
        AppApplication application = getAppContext();

        return application.findClass(name);
    }

    private void showErrorDialog(String error) {
        // Accepting any error shown through this dialog closes the activity.
        DialogCallback callback = new DialogCallback() {

            @Override
            public void onAccepted() {
                finish();
            }
        };

        showDialog(getAppHolder().getAppName(), error, callback, false);
    }

    public int getStatusBarHeight() {
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // The top of the visible frame is the status bar height once the window is laid out; while
        // it is still 0, the system's status_bar_height dimension is used.
        int statusBarHeight = Math.max(rectangle.top, 0);

        if (statusBarHeight == 0) {
            int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");

            if (resId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resId);
            }
        }

        return statusBarHeight;
    }

    public int getActionBarHeight() {
        int heightPixels = getSupportActionBar().getHeight();

        // The bar reports 0 before layout, so the theme's actionBarSize is resolved to pixels as
        // the fallback.
        if (heightPixels == 0) {
            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                heightPixels = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
        }

        return heightPixels;
    }

    public int getScreenWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getRealSize includes system decorations, unlike the usable width and height below, which
        // come from getMetrics.
        display.getRealSize(size);

        return size.x;
    }

    public boolean isLandscape() {
        // A square screen counts as portrait, since isPortraitOrientation uses >= and this uses <.
        return getUsableScreenHeight() < getUsableScreenWidth();
    }

    public boolean isPortraitOrientation() {
        return getUsableScreenHeight() >= getUsableScreenWidth();
    }

    public int getUsableScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics.widthPixels;
    }

    public int getUsableScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics.heightPixels;
    }

    protected void setMenuTitle(MenuItem item, String key, Typeface typeface) {
        if (item != null) {
            String title = getLocalizedText(key);

            // With a typeface, the title is wrapped in a font span and the plain text is kept as
            // the condensed title; a null title becomes empty. Without a typeface, the title is
            // set as returned, which may be null.
            if (typeface != null) {
                if (title != null) {
                    SpannableString s = new SpannableString(title);
                    s.setSpan(new FontSpan(typeface), 0, s.length(), 0);
                    item.setTitle(s);
                    item.setTitleCondensed(title);

                    return;
                }

                title = "";
            }

            item.setTitle(title);
        }
    }

    protected void applyKeepScreenOn() {
        AppHolder holder = getAppHolder();
        // Reads the stored "keep-screen-on" preference, default false, and sets or clears the
        // window flag to match, so calling it again after the preference changes takes effect.
        boolean keepScreenOn = holder.getInstance().getStorage().getBoolean("keep-screen-on", false);

        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void showSettingsList(SettingItem item, NavigationListener listener) {
        // Any list that is already open is removed in its own committed transaction before the new
        // one is shown, so at most one list dialog carries this tag.
        removeSettingsList();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The dialog receives the item's position in the holder's setting items, not the item
        // itself; indexOf gives -1 for an item not in that list.
        SettingsListDialog fragment = SettingsListDialog.newInstance(getAppHolder().getSettingItems().indexOf(item));

        fragment.setListener(listener);

        fragment.show(transaction, "Fragment-Settings-List");
    }

    public void showTimeSettings(SettingItem item, NavigationListener listener) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        TimeSettingsDialog fragment = TimeSettingsDialog.newInstance(getAppHolder().getSettingItems().indexOf(item));

        fragment.setListener(listener);

        fragment.show(transaction, "Fragment-Settings-Time");
    }

    @Override
    public void onSettingChanged(SettingItem item) {
        removeSettingsList();
        SettingsFragment fragment = findSettingsFragment();

        if (fragment != null) {
            fragment.onItemChanged(item);
            String key = item.getKey();

            // A change of interface language also triggers onScreenChanged, but only when the
            // settings screen is present to receive the change.
            if (key != null && key.equals("interface-language")) {
                onScreenChanged();
            }
        }
    }

    //
    // Menu
    //
    protected int dpToPx(int dp) {
        return ViewUtils.dpToPixels(this, dp);
    }

    protected int getMenuIconSize() {
        return dpToPx(60);
    }

    private String getShortDeviceId() {
        AccessConfig config = getConfig();
        List<String> codes = config.getAccessCodes();
        String id = "";

        if (codes != null && !codes.isEmpty()) {
            String code = codes.get(0);

            // The short id is the tail that takeLast(code, 2) takes from the first access code; it
            // stays empty when there are no codes.
            id = StringUtils.takeLast(code, 2);
        }

        return id;
    }

    private void showRegisterFragment() {
        ensureContentView();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment existing = getSupportFragmentManager().findFragmentByTag("Fragment-Users-Register");

        if (existing != null) {
            transaction.remove(existing);
        }

        dismissDialog();
        // The register screen is added over the container without joining the back stack, so back
        // navigation does not return to it; resetFragments removes it by tag.
        AddUserFragment fragment = AddUserFragment.newInstance(24);

        fragment.setListener(new AddUserFragment.AddUserListener() {
            @Override
            public void onOpened() {
                resetFragments();
            }

            @Override
            public void onClosed() {
                resetFragments();
            }

            @Override
            public String generateCode(String accessCode) {
                return null;
            }
        });

        transaction.add(getContainerId(), fragment, "Fragment-Users-Register");
        // Allowing state loss lets this run from permission callbacks that may arrive after
        // onSaveInstanceState.
        transaction.commitAllowingStateLoss();

        setCurrentPageId(24);
        onFragmentsReady();

        // Registration hides the action bar and locks the drawer closed; resetFragments unlocks
        // the drawer again.
        hideActionBar();
        lockDrawer();
    }

    private void resetFragments() {
        // Recreates the loading dialog, removes both gate screens (calculator and registration) in
        // one transaction, unlocks the drawer, and hands control back to the subclass through
        // onFragmentsCleared.
        initDialog();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment existing = getSupportFragmentManager().findFragmentByTag("Fragment-Calculator");

        if (existing != null) {
            transaction.remove(existing);
        }

        existing = getSupportFragmentManager().findFragmentByTag("Fragment-Users-Register");

        if (existing != null) {
            transaction.remove(existing);
        }

        transaction.commitAllowingStateLoss();

        unlockDrawer();
        onFragmentsCleared();
    }

    protected void checkPermissions(PermissionCallback callback) {
        AppInstance instance = getAppInstance();
        // The callback is kept even when no instance is loaded, so a later replay of request code
        // 200 reuses it.
        permissionCallback = callback;

        if (instance != null) {
            AppConfig config = instance.getConfig();
            AccessMode mode = config.getAccessMode();
            AccessConfig accessConfig = getConfig();
            PermissionChecker checker = createPermissionChecker();
            boolean accepted = false;

            // When access is restricted and the required system permission is missing, only the
            // explanation dialog is shown. The callback is not called, and accepting the dialog
            // starts the permission request; a later grant re-enters here through request code
            // 200.
            if (config.isAccessRestricted() && accessConfig.isPermissionRequired() && !accessConfig.isGranted(checker)) {
                DialogCallback callback2 = new DialogCallback() {

                    @Override
                    public void onAccepted() {
                        getConfig().requestPermission(createPermissionChecker());
                    }

                };
                String message = config.getStrings().getText("Access_Explain_Permission");

                showDialog(getAppHolder().getAppName(), message, callback2, false);
            } else {

                switch (mode) {
                    // Calculator mode shows the calculator screen and reports false;
                    // CalculatorListener callbacks take over from there.
                    case CALCULATOR: {
                        showCalculator();
                        break;
                    }

                    case RESTRICTED_DEVICES: {
                        // Access is accepted only when one of the device's access codes matches a
                        // registered user.
                        accepted = isDeviceRestricted(config);

                        if (!accepted) {
                            showAccessDenied();
                        }

                        break;
                    }

                    case CODE_REQUIRED: {
                        // A registered-user match accepts at once; otherwise a saved code that
                        // matches a computed code accepts, and if none matches the access-code
                        // dialog is shown and false is reported.
                        accepted = needsAccessCode();

                        if (!accepted) {
                            if (!accessConfig.hasAccessCodes()) {
                                showErrorDialog("Device ID not found");
                            } else {
                                String deviceId = loadAccessCode();

                                if (isCodeMatch(deviceId)) {
                                    accepted = true;
                                } else {
                                    showAccessCodeDialog();
                                }
                            }
                        }

                        break;
                    }

                    case ANY_DEVICE: {
                        accepted = true;

                        break;
                    }

                    case REGISTER: {
                        // Registration is shown, and false reported, until the user registers or
                        // the skip rules in shouldShowRegistration allow entry.
                        if (shouldShowRegistration()) {
                            showRegisterFragment();
                        } else {
                            accepted = true;
                        }

                        break;
                    }
                }

                // Every mode ends here with the final decision; accepted stays false whenever a
                // blocking screen or dialog was shown.
                if (callback != null) {
                    callback.onResult(accepted);
                }
            }
        }
    }

    private void showCalculator() {
        ensureContentView();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment existing = getSupportFragmentManager().findFragmentByTag("Fragment-Calculator");

        if (existing != null) {
            transaction.remove(existing);
        }

        dismissDialog();
        CalculatorFragment fragment = CalculatorFragment.newInstance();

        fragment.setListener(this);
        transaction.add(getContainerId(), fragment, "Fragment-Calculator");
        transaction.commitAllowingStateLoss();

        // Page 5 makes shouldShowBack return false while the calculator covers the container.
        setCurrentPageId(5);
        onFragmentsReady();
        lockDrawer();
    }

    /**
     * True only in CODE_REQUIRED mode when one of the device's access codes belongs to a
     * registered user; the user-list, add-user and PIN screens are gated on this.
     */
    protected boolean needsAccessCode() {
        boolean needsIt = false;
        AppInstance instance = getAppInstance();

        if (instance != null) {
            AppConfig config = instance.getConfig();

            if (config.getAccessMode() == AccessMode.CODE_REQUIRED) {
                needsIt = isDeviceRestricted(config);
            }
        }

        return needsIt;
    }

    private boolean isCodeMatch(String accessCode) {
        AccessConfig config = getConfig();
        boolean success = false;

        // A blank code never matches, and an empty access-code list never matches either.
        if (StringUtils.isNotBlank(accessCode)) {
            if (config.hasAccessCodes()) {
                for (String deviceId : config.getAccessCodes()) {
                    String expected = computeAccessCode(deviceId);

                    // Spaces are stripped from the entered code before comparing, so "12 34"
                    // matches an expected "1234"; the first device id whose computed code matches
                    // ends the loop.
                    accessCode = accessCode.replace(" ", "");
                    success = accessCode.equals(expected);

                    if (success) {
                        break;
                    }
                }
            }
        }

        return success;
    }

    private boolean shouldShowRegistration() {
        boolean should = false;

        // Registered users never see registration; for others it is shown unless a skip date is
        // stored and the configured skip action says otherwise.
        if (!isUserRegistered()) {
            should = true;

            SharedPreferences preferences = getPreferences();
            String date = preferences.getString("registration-skip-date", "");

            if (StringUtils.isNotBlank(date)) {
                AppConfig config = getAppConfig();
                // A missing skip-action setting defaults to showing registration every time; an
                // action that fromValue cannot resolve leaves it shown.
                String actionKey = config.getSettings().getString("register-skip-action",
                        SkipAction.EVERY_TIME.getValue());

                if (StringUtils.isNotBlank(actionKey)) {
                    SkipAction action = SkipAction.fromValue(actionKey);

                    if (action != null) {
                        switch (action) {
                            case EVERY_TIME: {
                                should = true;

                                break;
                            }

                            case NEVER_AGAIN: {
                                should = false;

                                break;
                            }

                            case AFTER_DAYS: {
                                try {
                                    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                    Date skipDate = formatter.parse(date);

                                    if (skipDate != null) {
                                        // With the default of 3 days, a skip two days ago keeps
                                        // registration hidden and a skip three or more days ago
                                        // shows it again; an unparsable date leaves it shown.
                                        long diff = DateUtils.diff(skipDate, DateUtils.now(), TimeUnit.DAYS);
                                        int days = config.getSettings().getInt("register-skip-days", 3);

                                        should = diff >= days;
                                    }
                                } catch (ParseException ex) {
                                    ex.printStackTrace();
                                }

                                break;
                            }

                            default: {
                                break;
                            }
                        }
                    }
                }
            }
        }

        return should;
    }

    private boolean isUserRegistered() {
        boolean isRegistered = false;
        SharedPreferences preferences = getPreferences();
        // Any non-blank "registered-user-id" preference counts as registered; the value itself is
        // not checked.
        String code = preferences.getString("registered-user-id", "");

        if (StringUtils.isNotBlank(code)) {
            isRegistered = true;

            Log.i("AB-Register", "User already registered");
        }

        return isRegistered;
    }

    protected void showUsersList() {
        if (needsAccessCode()) {
            showFragment(UsersListFragment.newInstance(), "Fragment-Users-List");
            onScreenChanged();
        }
    }

    private void showAddUserDialog() {

        if (needsAccessCode()) {
            // Page 22 is set after the fragment is pushed, overriding any page number that
            // onFragmentShown took from the fragment.
            AddUserFragment fragment = AddUserFragment.newInstance(22);

            fragment.setListener(new AddUserFragment.AddUserListener() {
                @Override
                public void onOpened() {

                }

                @Override
                public void onClosed() {

                }

                @Override
                public String generateCode(String str) {
                    // Codes generated on this screen use the same algorithm that isCodeMatch
                    // checks against, so a generated code is accepted for that device id.
                    return computeAccessCode(str);
                }
            });

            showFragment(fragment, "Fragment-Users-Add");
            setCurrentPageId(22);
            onScreenChanged();
        }
    }

    private void showAccessCodeDialog() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Any earlier access-code dialog is removed in the same transaction that shows the new
        // one.
        Fragment existing = getSupportFragmentManager().findFragmentByTag("Fragment-Users-Input-Access-Code");

        if (existing != null) {
            transaction.remove(existing);
        }

        AccessCodeDialog fragment = AccessCodeDialog.newInstance(getStatusBarHeight());
        fragment.setListener(new AccessCodeDialog.CodeListener() {

            @Override
            public void onAborted() {
                // Aborting the code entry closes the activity, since access cannot continue
                // without a code.
                finish();
            }

            @Override
            public boolean isCodeValid(String code) {
                return isCodeMatch(code);
            }

            @Override
            public String getInitialCode() {
                AccessConfig config = getConfig();
                String code = "";
                List<String> codes = config.getAccessCodes();

                if (codes != null) {
                    if (!codes.isEmpty()) {
                        code = codes.get(0);
                    }
                }

                return code;
            }

            @Override
            public void onCodeSaved(String accessCode) {
                // The saved code is what isCodeMatch checks on the next checkPermissions run;
                // onFragmentsCleared then lets the subclass continue.
                saveAccessCode(accessCode);
                onFragmentsCleared();
            }
        });

        fragment.show(transaction, "Fragment-Users-Input-Access-Code");
    }

    private boolean isDeviceRestricted(AppConfig config) {
        AccessConfig accessConfig = getConfig();
        boolean restricted = false;
        List<String> codes = accessConfig.getAccessCodes();
        RegisteredUser user = null;

        if (codes != null) {
            if (!codes.isEmpty()) {
                // Stops at the first access code that names a registered user and stores that
                // user's id in the application session as a side effect.
                for (String id : codes) {
                    user = config.getUsers().find(id);
                    if (user != null) {
                        restricted = true;

                        break;
                    }
                }
            }
        }

        if (user != null) {
            AppApplication application = getAppContext();

            application.getSession().setUserId(user.getId());
        }

        return restricted;
    }

    protected void showSignInScreen() {
        showFragment(SignInFragment.newInstance(), "Fragment-Account-Sign-In");
        onScreenChanged();
    }

    protected void showSignUpScreen() {
        showFragment(SignUpFragment.newInstance(), "Fragment-Account-Sign-Up");
        onScreenChanged();
    }

    protected void showLoginScreen() {
        showFragment(LoginFragment.newInstance(), "Fragment-Account-Login");
        onScreenChanged();
    }

    protected void showChangePasswordScreen() {
        showFragment(ChangePasswordFragment.newInstance(), "Fragment-Account-Change-Password");
        onScreenChanged();
    }

    protected void showPinEntryIfNeeded() {
        if (needsAccessCode()) {
            showPinEntry(1);
            onScreenChanged();
        }
    }

    protected void showShareScreen() {
        showFragment(new ShareFragment(), "Fragment-Share");
        // Page 4 marks the share screen; handlePermissionResult reloads it by tag when request
        // code 200's neighbour 203 is granted.
        setCurrentPageId(4);
        onScreenChanged();
    }

    protected void showPinSetup() {
        // Mode 2 opens the PIN screen for setting a PIN and, unlike showPinEntryIfNeeded's mode 1,
        // is not gated on needsAccessCode.
        showPinEntry(2);
        onScreenChanged();
    }

    protected void hideKeyboard() {
        // The keyboard is hidden using the window token of the container fragment's view; an empty
        // container or a fragment without a view leaves it as is.
        Fragment fragment = getSupportFragmentManager().findFragmentById(getContainerId());

        if (fragment != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            View view = fragment.getView();

            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onChangeProfile() {
        showFragment(ChangeProfileFragment.newInstance(), "Fragment-Account-Change-Profile");
        onScreenChanged();
    }

    @Override
    public void onReturnHome() {
        // Two synchronous pops close both the current account screen and the one below it before
        // the page resets to home (0).
        getSupportFragmentManager().popBackStackImmediate();
        getSupportFragmentManager().popBackStackImmediate();
        setCurrentPageId(0);
        onScreenChanged();
    }

    @Override
    public void returnToSettings() {
        // Same two-step pop as onReturnHome, used when an account flow returns to settings.
        getSupportFragmentManager().popBackStackImmediate();
        getSupportFragmentManager().popBackStackImmediate();
        setCurrentPageId(0);
        onScreenChanged();
    }

    @Override
    public void onChangePassword() {
        showChangePasswordScreen();
    }

    @Override
    public void showEnterPassword(String accountKey, String account) {
        // Mode 1 is passed with the account key and account, and the screen is pushed on the back
        // stack like other account screens.
        showFragment(EnterPasswordFragment.newInstance(1, accountKey, account),
                "Fragment-Account-Enter-Password");
        onScreenChanged();
    }

    @Override
    public void onDeleteAccount() {
        showFragment(DeleteAccountFragment.newInstance(), "Fragment-Account-Delete");
        onScreenChanged();
    }

    @Override
    public void onSettingSelected(int id) {
        // Forwards the selected setting id to the subclass through the onIntValue hook.
        onIntValue(id);
    }

}
