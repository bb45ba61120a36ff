/*
 * Thin wrapper over SharedPreferences that reads and writes single values. Each write opens its
 * own editor and calls apply, which updates the in-memory values at once and saves to disk in the
 * background, so a read right after a write already sees the new value.
 */
package storage;

import android.content.SharedPreferences;

public class DataStore {

    private final SharedPreferences preferences;

    /**
     * --constructor
     */
    public DataStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String getString(String key, String defaultValue) {
        return this.preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        this.preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        this.preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return this.preferences.getBoolean(key, defaultValue);
    }

    public void remove(String key) {
        this.preferences.edit().remove(key).apply();
    }
}
