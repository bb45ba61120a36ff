/*
 * Text span that sets a typeface and, optionally, a text size on the paint, both when measuring
 * and when drawing.
 */
package common;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;

public class FontSpan extends MetricAffectingSpan {

    private final Typeface typeface;
    private final float size;

    public FontSpan(Typeface typeface) {
        // With size 0 the conversion below is skipped, so the null context is never read.
        this(typeface, null, 0);
    }

    /**
     * --constructor: size in sp, 0 keeps the text's size
     */
    public FontSpan(Typeface typeface, Context context, float size) {
        this.typeface = typeface;
        // Converted from sp to pixels once, using the display metrics: 16 sp at a scaled density
        // of 2.0 becomes 32 px. A size of 0 or below stores 0.
        this.size = size > 0 ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                context.getResources().getDisplayMetrics()) : 0;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        if (this.typeface != null) {
            paint.setTypeface(this.typeface);
        }
        if (this.size > 0) {
            paint.setTextSize(this.size);
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // Drawing applies the same changes as measuring, so the laid-out width matches what is
        // drawn.
        updateMeasureState(paint);
    }
}
