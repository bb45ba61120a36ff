/*
 * Builds the app-wide state when the process starts: preferences-backed storage, access config and
 * rater, then the holder and session from assets/config.json. loadConfig parses the JSON with Gson
 * and copies its assistant section (heading, footer, settings, tasks) into the new session's
 * assistant config. Activities and fragments reach the holder, session and store through the
 * getters. A ready flag and a pending permission request code are kept here for the activities.
 */
package app.ui;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import app.assistant.AssistantConfig;
import app.assistant.AssistantTask;
import config.AccessConfig;
import core.AppHolder;
import core.AppInstance;
import model.AppConfig;
import model.AssistantSection;
import rating.AppRater;
import session.AppSession;
import storage.DataStore;
import utils.Localizer;

/**
 * The app: loads the config from assets/config.json and holds what the activities share.
 */
public class AppApplication extends Application {

    private AppHolder holder;
    private AccessConfig accessConfig;
    private DataStore store;
    private AppRater appRater;
    private AppSession session;
    private boolean ready;
    private int pendingRequestCode;

    @Override
    public void onCreate() {
        super.onCreate();
        this.accessConfig = new AccessConfig(this);
        this.store = new DataStore(getPreferences());
        this.appRater = new AppRater();
        // The asset is read whole as UTF-8; any read failure is rethrown unchecked, so the app
        // cannot start without its config.
        try (InputStream in = getAssets().open("config.json")) {
            loadConfig(new String(in.readAllBytes(), "UTF-8"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Reads the config (the JSON of assets/config.json) into a new holder and session.
     */
    public void loadConfig(String json) {
        AppConfig config = new Gson().fromJson(json, AppConfig.class);
        // Each call replaces both holder and session, so a reload starts from an empty assistant
        // config instead of adding tasks twice.
        this.holder = new AppHolder(getPackageName(), new AppInstance(config, this.store));
        this.session = new AppSession();
        Localizer.INSTANCE.setLanguage(config.getText().getLanguage());

        AssistantSection section = config.getAssistant();
        AssistantConfig assistant = this.session.getAssistantConfig();
        section.heading.forEach(assistant.getHeading()::put);
        section.footer.forEach(assistant.getFooter()::put);
        section.settings.forEach(assistant.getSettings()::set);
        // Tasks are added in the config's order, so each task's index here is the number in its
        // "AT-<n>" link.
        for (AssistantSection.Task item : section.tasks) {
            AssistantTask task = assistant.getTasks().addTask();
            task.setName(item.name);
            // A task without "enabled" in the JSON keeps the field's default, true, because Gson
            // fills fields of an object built by its no-argument constructor.
            task.setEnabled(item.enabled);
            item.prompt.forEach(task.getPrompts()::put);
            item.text.forEach(task.getTexts()::put);
        }
    }

    public SharedPreferences getPreferences() {
        // The same private "app" preferences file is returned on every call.
        return getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public AppHolder getHolder() {
        return this.holder;
    }

    public AppSession getSession() {
        return this.session;
    }

    public AccessConfig getAccessConfig() {
        return this.accessConfig;
    }

    public DataStore getStore() {
        return this.store;
    }

    public AppRater getAppRater() {
        return this.appRater;
    }

    /**
     * The activity class of that short name in this package, or null.
     */
    public Class findClass(String name) {
        try {
            // A short name such as "MainActivity" is looked up as app.ui.MainActivity.
            return Class.forName("app.ui." + name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public boolean isReady() {
        return this.ready;
    }

    public void refresh() {
        this.ready = true;
    }

    public void release() {
        this.ready = false;
    }

    public void requestPermission(int requestCode) {
        this.pendingRequestCode = requestCode;
    }

    public boolean hasPendingPermission() {
        // Zero means nothing is pending, so a request code of 0 cannot be recorded as pending.
        return this.pendingRequestCode != 0;
    }

    public int getPendingRequestCode() {
        return this.pendingRequestCode;
    }

    public void clearPendingPermission() {
        this.pendingRequestCode = 0;
    }
}
