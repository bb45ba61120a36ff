package model;

import java.util.HashMap;

/**
 * Message templates by key; getText formats one in English, and a missing key throws
 * NullPointerException.
 */
public class ConfigStrings extends HashMap<String, MessageTemplate> {

    public MessageTemplate getTemplate(String key) {
        return get(key);
    }

    public String getText(String key) {
        return get(key).format("en");
    }
}
