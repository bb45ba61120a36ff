package html;

import typography.TextStyle;

/**
 * Builds an HTML page line by line.
 */
public class HtmlPageBuilder {

    /** The styleFlags bit that styles the body with the secondary style (night) */
    public static final int SECONDARY_STYLE = 1;

    protected OutputFormat format = OutputFormat.HTML;
    protected int styleFlags;

    private final StringBuilder html = new StringBuilder();

    public void reset() {
        this.html.setLength(0);
    }

    public void append(String text) {
        this.html.append(text).append('\n');
    }

    public String getHtml() {
        return this.html.toString();
    }

    public void addDoctype() {
        append("<!DOCTYPE html>");
    }

    public void openHtml() {
        append("<html>");
    }

    public void closeHtml() {
        append("</html>");
    }

    public void openHead() {
        append("<head>");
        append("<meta charset=\"utf-8\">");
        append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
    }

    public void closeHead() {
        append("</head>");
    }

    public void openBody(String cssClass) {
        append("<body class=\"" + cssClass + "\">");
    }

    public void closeBody() {
        append("</body>");
    }

    public String div(String cssClass, String text) {
        return "<div class=\"" + cssClass + "\">" + text + "</div>";
    }

    public String divWithId(String cssClass, String id, String text) {
        return openDiv(cssClass, id) + text + closeDiv();
    }

    public String openDiv(String cssClass, String id) {
        return "<div class=\"" + cssClass + "\" id=\"" + id + "\">";
    }

    public String closeDiv() {
        return "</div>";
    }

    /**
     * Adds the body's rule: its text style (the secondary one when the flags say so) and the options.
     */
    public void addBaseStyles(TextStyle primary, String options, TextStyle secondary, int flags) {
        TextStyle style = (flags & SECONDARY_STYLE) != 0 ? secondary : primary;
        append("body { " + style.toCss() + " " + options + " }");
    }

    public String getStyleOptions() {
        return "margin: 0;";
    }

    /**
     * The indent of the CSS properties.
     */
    public String getCssContext() {
        return "    ";
    }
}
