/*
 * The three ways of setting the layout direction, as read from the config's layoutDirection key.
 */
package model;

public enum LayoutDirectionSource {
    FROM_TEXT, FROM_INTERFACE_LANGUAGE, RIGHT_TO_LEFT
}
