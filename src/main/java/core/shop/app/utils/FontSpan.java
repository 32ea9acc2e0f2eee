/*
 * Span that forces one Typeface onto the paint for both drawing and measuring, so measured widths
 * match what is drawn; the family string only goes to the superclass.
 */
package core.shop.app.utils;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A TypefaceSpan that draws and measures its text with the given typeface instead of a family
 * looked up by name.
 */
public class FontSpan extends TypefaceSpan {
    public final Typeface typeface;

    public FontSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
