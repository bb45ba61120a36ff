/*
 * Immutable style that toCss turns into CSS declarations: Arial, 16, #000, #fff gives
 * "font-family: Arial; font-size: 16px; color: #000; background-color: #fff;". Values go in as
 * given, so a null prints as null.
 */
package typography;

/**
 * The font family, size (px), colour and background of a text.
 */
public class TextStyle {

    private final String fontFamily;
    private final int fontSize;
    private final String color;
    private final String background;

    public TextStyle(String fontFamily, int fontSize, String color, String background) {
        this.fontFamily = fontFamily;
        this.fontSize = fontSize;
        this.color = color;
        this.background = background;
    }

    public String toCss() {
        return "font-family: " + this.fontFamily + "; font-size: " + this.fontSize + "px; color: "
            + this.color + "; background-color: " + this.background + ";";
    }
}
