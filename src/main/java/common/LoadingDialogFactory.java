/*
 * Shows a dialog holding a spinner as soon as create is called, and keeps it so that dismiss can
 * close it later.
 */
package common;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

public class LoadingDialogFactory {

    private final Dialog dialog;

    private LoadingDialogFactory(Dialog dialog) {
        this.dialog = dialog;
    }

    public static LoadingDialogFactory create(Activity activity) {
        // Not cancelable, so back presses and outside taps leave it open; only dismiss() closes
        // it.
        return new LoadingDialogFactory(new AlertDialog.Builder(activity).setView(new ProgressBar(activity))
                .setCancelable(false).show());
    }

    public void dismiss() {
        this.dialog.dismiss();
    }
}
