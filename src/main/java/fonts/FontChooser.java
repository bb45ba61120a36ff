/*
 * Nested callback type that reports the FontItem a user chose.
 */
package fonts;

public interface FontChooser {

    interface FontListener {

        void onFontChosen(FontItem item);
    }
}
