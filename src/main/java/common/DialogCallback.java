/*
 * Single no-argument callback, onAccepted, for an accept action.
 */
package common;

public interface DialogCallback {

    void onAccepted();
}
