/*
 * Parses a CSS string into ElementStyle rules by plain string splitting, and finds a rule by its
 * exact selector.
 */
package css;

import java.util.ArrayList;

public class StyleSheet extends ArrayList<ElementStyle> {

    /**
     * --constructor
     *
     * @param css the rules, as `selector { name: value; ... }`
     */
    public StyleSheet(String css) {
        // For "a { color: red; }" the block is "a { color: red; ", which gives selector "a" with
        // color = red. A trailing block with no "{" is skipped.
        for (String block : css.split("}")) {
            String[] parts = block.split("\\{");
            if (parts.length < 2) { continue; }
            ElementStyle rule = new ElementStyle(parts[0].trim());
            for (String declaration : parts[1].split(";")) {
                // The limit of 2 keeps later colons in the value, so "background: url(x:y)" keeps
                // "url(x:y)".
                String[] property = declaration.split(":", 2);
                if (property.length == 2) { rule.setProperty(property[0].trim(), property[1].trim()); }
            }
            add(rule);
        }
    }

    public ElementStyle findRule(String selector) {
        for (ElementStyle rule : this) {
            // When selectors repeat, the first matching rule wins.
            if (rule.getSelector().equals(selector)) { return rule; }
        }
        return null;
    }
}
