/*
 * Holds one loaded AppConfig with its DataStore, and answers most queries by reading that config:
 * trial, text settings, styles, menu items, rating, layout direction and restricted access. Only
 * trialStarted and the DeviceInfo belong to this object itself. They last as long as the instance,
 * and nothing here writes them to storage.
 */
package core;

import java.util.List;
import java.util.Map;

import model.AppConfig;
import model.LayoutDirectionSource;
import model.TrialPeriod;
import navigation.MenuItemModel;
import storage.DataStore;
import typography.TextSettings;

/**
 * The loaded config with the app's storage and the state of this run.
 */
public class AppInstance {

    private final AppConfig config;
    private final DataStore storage;
    /**
     * Created with the instance and never replaced, so every caller shares one DeviceInfo.
     */
    private final DeviceInfo deviceInfo = new DeviceInfo();
    /**
     * False until setTrialStarted is called.
     */
    private boolean trialStarted;

    /**
     * --constructor
     */
    public AppInstance(AppConfig config, DataStore storage) {
        this.config = config;
        this.storage = storage;
    }

    public AppConfig getConfig() {
        return this.config;
    }

    public DataStore getStorage() {
        return this.storage;
    }

    public TrialPeriod getTrial() {
        return this.config.getTrial();
    }

    public boolean isTrialStarted() {
        return this.trialStarted;
    }

    public void setTrialStarted(boolean trialStarted) {
        this.trialStarted = trialStarted;
    }

    public TextSettings getFontSettings() {
        return this.config.getText();
    }

    public String getStyle(String selector, String property) {
        // Two lookups: the selector picks a style map, then the property picks the value. A
        // missing selector and a missing property both give null, so getStyle("body",
        // "font-family") with no "body" entry returns null.
        Map<String, String> style = this.config.getStyles().get(selector);
        return style != null ? style.get(property) : null;
    }

    public List<MenuItemModel> getMenuItems() {
        return this.config.getMenuItems();
    }

    /**
     * Access that rests on this device's id waits for the phone state permission.
     */
    public boolean needsPermission() {
        return this.config.isAccessRestricted();
    }

    public DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    public boolean shouldRate() {
        return this.config.shouldRate();
    }

    public LayoutDirectionSource getLayoutDirectionSource() {
        return this.config.getLayoutDirection();
    }
}
