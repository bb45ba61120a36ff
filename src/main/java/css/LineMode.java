/*
 * Chooses whether ElementStyle writes a rule across several lines or on one line.
 */
package css;

public enum LineMode {
    MULTI_LINE,
    SINGLE_LINE
}
