/*
 * Holds the app's whole configuration as Gson reads it: identity, access rules, trial, users,
 * menu, styles, text, settings and assistant sections. Gson fills the private fields by
 * reflection, so each field name is the JSON key it is read from, and a key missing from the file
 * leaves its field null, false or 0. After loading, only scrambleKey is changed, by initialize,
 * and isInitialized reports whether it has been set.
 */
package model;

import java.util.List;
import java.util.Map;

import navigation.MenuItemModel;
import preferences.SettingItem;
import typography.TextSettings;

/**
 * The app's config, read with Gson from the config file in assets.
 */
public class AppConfig {

    private String id;
    private String name;
    private AccessMode accessMode;
    private boolean accessRestricted;
    /**
     * Null until set, from the file or through initialize; isInitialized checks only this field.
     */
    private String scrambleKey;
    private int codeLength;
    private boolean rate;
    private ConfigSettings settings;
    /**
     * Read from the key messages, though returned by getStrings.
     */
    private ConfigStrings messages;
    private UserList users;
    private TrialPeriod trial;
    /**
     * Read from the key menu, though returned by getMenuItems.
     */
    private List<MenuItemModel> menu;
    private Map<String, Map<String, String>> styles;
    private LayoutDirectionSource layoutDirection;
    private TextSettings text;
    private List<SettingItem> settingItems;
    private AssistantSection assistant;

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getScrambleKey() {
        return this.scrambleKey;
    }

    public int getCodeLength() {
        return this.codeLength;
    }

    public boolean isInitialized() {
        return this.scrambleKey != null;
    }

    public void initialize(String key) {
        this.scrambleKey = key;
    }

    public ConfigSettings getSettings() {
        return this.settings;
    }

    public AccessMode getAccessMode() {
        return this.accessMode;
    }

    public boolean isAccessRestricted() {
        return this.accessRestricted;
    }

    public ConfigStrings getStrings() {
        return this.messages;
    }

    public UserList getUsers() {
        return this.users;
    }

    public TrialPeriod getTrial() {
        return this.trial;
    }

    public boolean shouldRate() {
        return this.rate;
    }

    public List<MenuItemModel> getMenuItems() {
        return this.menu;
    }

    public Map<String, Map<String, String>> getStyles() {
        return this.styles;
    }

    public LayoutDirectionSource getLayoutDirection() {
        return this.layoutDirection;
    }

    public TextSettings getText() {
        return this.text;
    }

    public List<SettingItem> getSettingItems() {
        return this.settingItems;
    }

    public AssistantSection getAssistant() {
        return this.assistant;
    }
}
