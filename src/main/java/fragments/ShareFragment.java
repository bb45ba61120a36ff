/*
 * Page 4, holding one share button. The button opens the system chooser with a plain-text message
 * built from a string resource and the app's package name.
 */
package fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import app.ui.R;

public class ShareFragment extends PageFragment {

    private FrameLayout root;

    @Override
    public int getPageNumber() {
        return 4;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        this.root = new FrameLayout(getContext());
        reload();
        return this.root;
    }

    /**
     * The frame is cleared before the fresh button is added, so calling reload again leaves only
     * one button.
     */
    public void reload() {
        Button button = new Button(getContext());
        button.setText(R.string.share);
        button.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, requireContext().getPackageName()));
            // A null chooser title leaves the system's default title.
            startActivity(Intent.createChooser(intent, null));
        });
        this.root.removeAllViews();
        this.root.addView(button);
    }
}
