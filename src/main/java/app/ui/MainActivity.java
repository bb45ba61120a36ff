/*
 * Drives startup on top of BaseActivity. onCreate binds the app holder, builds the navigation
 * drawer from the config's menu items, and applies the drawer, status bar and layout direction
 * styles. The first onResume then checks the start date and the permissions, and shows the
 * assistant home screen when access is granted. The same home screen comes back whenever the
 * fragments are cleared. The main layout is inflated once and reused.
 */
package app.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import app.assistant.AssistantFragment;

/**
 * The launcher activity: sets BaseActivity going and shows the home screen once access is granted.
 */
public class MainActivity extends BaseActivity {

    private View contentView;
    private boolean started;

    @Override
    public View createContentView() {
        // Inflated on first call and cached, so repeated calls return the same view tree instead
        // of a new one.
        if (this.contentView == null) {
            this.contentView = getLayoutInflater().inflate(R.layout.activity_main, null);
        }
        return this.contentView;
    }

    @Override
    protected int getContainerId() {
        return R.id.container;
    }

    @Override
    protected SharedPreferences getPreferences() {
        return getAppContext().getPreferences();
    }

    @Override
    protected DefaultDialogs getDefaultDialogs() {
        return new DefaultDialogs(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppHolder(getAppContext().getHolder());
        setupDrawer(R.id.drawer, R.id.navigation);
        populateMenu(getNavigationView().getMenu(), 0);
        getNavigationView().setNavigationItemSelectedListener(item -> {
            closeDrawer();
            // Maps the tapped item's id back to a list index by subtracting 1000, so id 1003
            // selects entry 3 of getMenuItems(). This relies on the menu ids carrying that offset.
            onMenuItemSelected(getAppInstance().getMenuItems().get(item.getItemId() - 1000));
            // Returning true shows the tapped item as selected.
            return true;
        });
        applyDrawerStyle();
        applyStatusBarStyle();
        applyLayoutDirection();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Synced after home-as-up is enabled, so the toggle's icon matches the drawer's current
        // state.
        getDrawerToggle().syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // started limits the checks to the first resume of this instance; later resumes skip them.
        if (!this.started) {
            this.started = true;
            checkStartDate();
            // checkStartDate may finish the activity. In that case no permission request is made
            // and no home screen is shown.
            if (!isFinishing()) {
                // Home is shown only when the result is granted; on a denial nothing is shown
                // here.
                checkPermissions(granted -> {
                    if (granted) {
                        showHome();
                    }
                });
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the home/up button first, and returns true when it handles it.
        return getDrawerToggle().onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onFragmentsCleared() {
        showHome();
    }

    /**
     * The home screen: the assistant.
     */
    protected void showHome() {
        // The content view has to be in place first, so the container exists before the fragment
        // is put into it.
        ensureContentView();
        dismissDialog();
        showActionBar();
        // replace removes whatever is in the container. commitAllowingStateLoss lets this run even
        // after the state has been saved, as can happen when a permission callback arrives late.
        getSupportFragmentManager().beginTransaction()
                .replace(getContainerId(), new AssistantFragment(), "Fragment-Assistant")
                .commitAllowingStateLoss();
    }
}
