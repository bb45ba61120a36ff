/*
 * start must run before show, because show needs the activity and holder that start stores. show
 * builds the store URL from the holder's package name and opens a dialog titled with the app name.
 * Rate opens that URL with ACTION_VIEW, and Later only closes the dialog.
 */
package rating;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import core.AppHolder;

/**
 * Asks the user to rate the app; rating opens the app's store page.
 */
public class AppRater {

    private Activity activity;
    private AppHolder holder;

    public void start(Activity activity, AppHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    public void show() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + this.holder.getPackageName());
        new AlertDialog.Builder(this.activity).setTitle(this.holder.getAppName())
                .setMessage("Do you like this app? Please rate it.")
                .setPositiveButton("Rate", (dialog, which) -> this.activity.startActivity(new Intent(Intent.ACTION_VIEW, uri)))
                .setNegativeButton("Later", null).show();
    }
}
