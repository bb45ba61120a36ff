/*
 * Receives whether a requested permission ended up granted.
 */
package common;

public interface PermissionCallback {

    void onResult(boolean granted);
}
