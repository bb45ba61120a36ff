/*
 * The config's text language and font size percentage. getDirection gives RTL only for the codes
 * ar, fa, he and ur, and LTR for any other language, null included.
 */
package typography;

import java.util.Arrays;

public class TextSettings {

    private String language;
    private int fontPercent;

    public String getLanguage() {
        return this.language;
    }

    public int getFontPercent() {
        return this.fontPercent;
    }

    public Direction getDirection() {
        return Arrays.asList("ar", "fa", "he", "ur").contains(this.language) ? Direction.RTL : Direction.LTR;
    }

    public enum Direction {
        LTR, RTL;

        public boolean isRightToLeft() {
            return this == RTL;
        }
    }
}
