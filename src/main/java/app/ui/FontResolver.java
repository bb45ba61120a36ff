package app.ui;

import android.app.Activity;
import android.graphics.Typeface;

import core.AppHolder;
import utils.Localizer;

/**
 * Typefaces named by the config's styles ("font-family"), and the interface language.
 */
public class FontResolver {

    public static final FontResolver INSTANCE = new FontResolver();

    public Typeface resolve(AppHolder holder, String key, Activity activity) {
        String family = holder.getInstance().getStyle(key, "font-family");
        return family != null ? Typeface.create(family, Typeface.NORMAL) : null;
    }

    /**
     * Sets the interface language of the config; true while a permission is still pending.
     */
    public boolean loadLanguage(Activity activity, AppHolder holder) {
        Localizer.INSTANCE.setLanguage(holder.getInstance().getFontSettings().getLanguage());
        return false;
    }
}
