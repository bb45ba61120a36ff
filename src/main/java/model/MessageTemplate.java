package model;

import java.util.HashMap;

/**
 * A text by language code, "en" when the language has none.
 */
public class MessageTemplate extends HashMap<String, String> {

    public String format(String language) {
        return getOrDefault(language, get("en"));
    }
}
