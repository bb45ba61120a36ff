/*
 * Supplies this device's ANDROID_ID as its only access code, and checks and requests the
 * phone-state permission through a PermissionChecker.
 */
package config;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import app.ui.PermissionChecker;

/**
 * This device's ids, which the access checks compare with the config's.
 */
public class AccessConfig {

    private final Context context;

    /**
     * --constructor
     */
    public AccessConfig(Context context) {
        this.context = context;
    }

    public List<String> getAccessCodes() {
        List<String> codes = new ArrayList<>();
        // ANDROID_ID can come back null. The list is then empty and hasAccessCodes returns false.
        String id = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null) {
            codes.add(id);
        }
        return codes;
    }

    public boolean hasAccessCodes() {
        return !getAccessCodes().isEmpty();
    }

    public boolean isPermissionRequired() {
        // Runtime permissions start at API 23 (M); below that, permissions are granted at install.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean isGranted(PermissionChecker checker) {
        return checker.isGranted(Manifest.permission.READ_PHONE_STATE);
    }

    public void requestPermission(PermissionChecker checker) {
        // The answer reaches the activity under request code 200.
        checker.request(Manifest.permission.READ_PHONE_STATE, 200);
    }
}
