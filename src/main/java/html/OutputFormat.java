/*
 * The formats a page can be built in; HTML is the only one.
 */
package html;

public enum OutputFormat {
    HTML
}
