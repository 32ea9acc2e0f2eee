/*
 * Describes a horizontal row of evenly spaced step dots and maps a ThumbView's position to the
 * nearest step.
 */
package app.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

public class DotRow {
    public final float startX;
    public final float endX;
    public final float centerY;
    public int count;
    public final Paint trackPaint;
    public final Paint dotPaint;
    public float spacing;
    public final float radius;

    // Nearest step index for the thumb's x position, clamped to [0, count].
    public int indexAt(ThumbView thumbView) {
        // Adding half a spacing before the truncating cast rounds to the nearest step. With startX
        // 0 and spacing 25, a thumb at 30 gives 42.5/25 = 1.7, so 1, and a thumb at 40 gives 2.1,
        // so 2.
        int i = (int) ((this.spacing / 2.0f + (thumbView.centerX - this.startX)) / this.spacing);
        if (i > this.count) {
            i = this.count;
        } else if (i < 0) {
            i = 0;
        }
        return i;
    }

    public DotRow(float startX, float centerY, float length, int steps, float radius, int dotColor, float strokeWidth, int trackColor, boolean rounded) {
        this.startX = startX;
        this.endX = startX + length;
        this.centerY = centerY;
        // count is the number of gaps, one less than steps. steps must be at least 2, because 1
        // gives count 0 and spacing then divides by zero.
        this.count = steps - 1;
        this.spacing = length / this.count;
        this.radius = radius;
        this.trackPaint = new Paint();
        this.trackPaint.setColor(trackColor);
        this.trackPaint.setStrokeWidth(strokeWidth);
        this.trackPaint.setAntiAlias(true);
        if (rounded) {
            this.trackPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        this.dotPaint = new Paint();
        this.dotPaint.setColor(dotColor);
        this.dotPaint.setStrokeWidth(strokeWidth);
        this.dotPaint.setAntiAlias(true);
    }

    public void drawDots(Canvas canvas) {
        for (int i = 0; i < this.count; i++) {
            canvas.drawCircle((this.spacing * i) + this.startX, this.centerY, this.radius, this.dotPaint);
        }
        // The loop covers indices 0 to count-1, so the last dot is placed at endX directly, giving
        // steps dots in total.
        canvas.drawCircle(this.endX, this.centerY, this.radius, this.dotPaint);
    }
}
