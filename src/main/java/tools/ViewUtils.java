/*
 * Static view helpers: colours parsed with a fallback, asset bitmaps, tinted drawables, and dp
 * converted to pixels.
 */
package tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;

public abstract class ViewUtils {

    /**
     * The colour ("#RRGGBB", a name, ...), or the default when blank or not a colour.
     */
    public static int parseColorOr(String color, int defaultColor) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return defaultColor;
        }
    }

    public static ColorDrawable parseColor(String color, int defaultColor) {
        return new ColorDrawable(parseColorOr(color, defaultColor));
    }

    public static Bitmap loadBitmap(AssetManager assets, String path) {
        try (InputStream in = assets.open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static Drawable getDrawable(Context context, int resId, int tint) {
        // mutate gives this drawable its own state, so the tint doesn't change other drawables
        // loaded from the same resource.
        Drawable drawable = ContextCompat.getDrawable(context, resId).mutate();
        drawable.setTint(tint);
        return drawable;
    }

    public static int dpToPixels(Context context, int dp) {
        // Scales by the display density, so 16 dp at density 2.0 gives 32 px; the cast drops any
        // fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
