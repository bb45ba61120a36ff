/*
 * Static check: null, empty or whitespace-only text counts as blank.
 */
package data;

public abstract class TextChecks {

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
