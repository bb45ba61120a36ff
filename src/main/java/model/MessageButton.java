/*
 * The two buttons a message can offer, OK and CANCEL.
 */
package model;

public enum MessageButton {
    OK, CANCEL
}
