/*
 * Pairs the package name with the loaded AppInstance, and passes through the app name and setting
 * items from its config.
 */
package core;

import java.util.List;

import preferences.SettingItem;

public class AppHolder {

    private final String packageName;
    private final AppInstance instance;

    /**
     * --constructor
     */
    public AppHolder(String packageName, AppInstance instance) {
        this.packageName = packageName;
        this.instance = instance;
    }

    public AppInstance getInstance() {
        return this.instance;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getAppName() {
        return this.instance.getConfig().getName();
    }

    /**
     * SettingDialog and SettingsFragment index into this list by position, so its order must stay
     * stable while they are shown.
     */
    public List<SettingItem> getSettingItems() {
        return this.instance.getConfig().getSettingItems();
    }
}
