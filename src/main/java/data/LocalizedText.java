package data;

import java.util.HashMap;
import java.util.Map;

/**
 * A text in several languages.
 */
public class LocalizedText {

    private final Map<String, String> texts = new HashMap<>();

    /**
     * The text in the language, or else in English.
     */
    public String get(String language) {
        String text = this.texts.get(language);
        return text != null ? text : this.texts.get("en");
    }

    public void put(String language, String text) {
        this.texts.put(language, text);
    }
}
