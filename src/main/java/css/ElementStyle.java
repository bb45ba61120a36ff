package css;

import java.util.Map;

import typography.TextStyle;

/**
 * A rule for the elements its selector names.
 */
public class ElementStyle extends StyleRule {

    private final String selector;

    public ElementStyle(String selector) {
        this.selector = selector;
    }

    public String getSelector() {
        return this.selector;
    }

    /**
     * The rule as CSS, one property a line (each after the indent) or all on one line.
     * The rule for `#elementId` gets the text style first.
     */
    public String toCss(TextStyle textStyle, String elementId, LineMode mode, String indent) {
        String separator = mode == LineMode.MULTI_LINE ? "\n" + indent : " ";
        StringBuilder css = new StringBuilder(this.selector).append(" {");
        if (this.selector.equals("#" + elementId)) {
            css.append(separator).append(textStyle.toCss());
        }
        for (Map.Entry<String, String> property : this.properties.entrySet()) {
            css.append(separator).append(property.getKey()).append(": ").append(property.getValue()).append(';');
        }
        return css.append(mode == LineMode.MULTI_LINE ? "\n}" : " }").toString();
    }
}
