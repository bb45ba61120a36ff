package model;

import java.util.HashMap;

/**
 * String settings by key; getInt parses the stored text, so a present but non-numeric value throws
 * NumberFormatException rather than giving the default.
 */
public class ConfigSettings extends HashMap<String, String> {

    public String getString(String key) {
        return get(key);
    }

    public String getString(String key, String defaultValue) {
        return getOrDefault(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return containsKey(key) ? Integer.parseInt(get(key)) : defaultValue;
    }
}
