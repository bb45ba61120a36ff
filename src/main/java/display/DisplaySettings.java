package display;

import css.StyleSheet;

import java.util.Scanner;

import typography.TextStyle;

/**
 * How pages look: the text styles, the font size (0: the style's own) and the style sheet,
 * by default assistant.css.
 */
public class DisplaySettings {

    private final TextStyle primaryStyle = new TextStyle("sans-serif", 16, "#212121", "#ffffff");
    private final TextStyle secondaryStyle = new TextStyle("sans-serif", 16, "#eeeeee", "#212121");
    /**
     * Read once per instance from the classpath resource beside this class.
     */
    private final StyleSheet styleSheet = readStyleSheet();
    /**
     * 0 means the style's own size; any other value is written into the pages' CSS as px.
     */
    private int fontSize;

    private static StyleSheet readStyleSheet() {
        try (Scanner scanner = new Scanner(DisplaySettings.class.getResourceAsStream("assistant.css"), "UTF-8")) {
            // The "\A" delimiter matches only at input start, so next() returns the whole stream
            // as one token.
            return new StyleSheet(scanner.useDelimiter("\\A").next());
        }
    }

    public TextStyle getPrimaryStyle() {
        return this.primaryStyle;
    }

    public TextStyle getSecondaryStyle() {
        return this.secondaryStyle;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public StyleSheet getStyleSheet() {
        return this.styleSheet;
    }

    /**
     * The style of the text in the element getElementId() names.
     */
    public TextStyle getTextStyle() {
        // Always the primary style.
        return this.primaryStyle;
    }

    public String getElementId() {
        return "response";
    }
}
