/*
 * Wraps ActivityCompat permission checks and requests for one activity, so callers pass only the
 * permission name and, for requests, a request code.
 */
package app.ui;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class PermissionChecker {

    private final Activity activity;

    /**
     * --constructor
     */
    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ActivityCompat.checkSelfPermission(this.activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The outcome is not returned here; it reaches the activity's onRequestPermissionsResult with
     * this request code.
     */
    public void request(String permission, int requestCode) {
        ActivityCompat.requestPermissions(this.activity, new String[]{permission}, requestCode);
    }
}
