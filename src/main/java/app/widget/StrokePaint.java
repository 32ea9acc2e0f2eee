/*
 * Pairs a round-capped, anti-aliased Paint of the given colour and stroke width with a separate
 * size value for callers to read.
 */
package app.widget;

import android.content.Context;
import android.graphics.Paint;

public class StrokePaint {
    public final Paint paint;
    public final float size;

    public StrokePaint(Context context, float size, float width, int color) {
        context.getResources();
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        this.size = size;
    }
}
