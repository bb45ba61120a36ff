/*
 * In-memory string key-value store: get returns null for an unknown key, and set overwrites.
 */
package data;

import java.util.HashMap;
import java.util.Map;

public class Settings {

    private final Map<String, String> values = new HashMap<>();

    public String get(String key) {
        return this.values.get(key);
    }

    public void set(String key, String value) {
        this.values.put(key, value);
    }
}
