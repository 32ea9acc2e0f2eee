/*
 * Draws a slider thumb as a filled circle with an optional outline and, above it, an icon badge
 * carrying a text label. The position lives in centerX and centerY rather than in the View's own
 * position: setX and getX use centerX, and draw paints at those coordinates. configure must run
 * before draw, since it creates fillPaint, labelPaint and the icon, and hitTest relies on the
 * radius and offset it sets.
 */
package app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

public class ThumbView extends View {
    public Paint strokePaint;
    public Paint fillPaint;
    public Paint labelPaint;
    public Rect bounds;
    public float radius;
    public ColorFilter iconFilter;
    public float centerX;
    public float centerY;
    public float touchRadius;
    public int badgeSize;
    public float iconOffset;
    public boolean hideWhenIdle;
    public float labelOffset;
    public float density;
    public float minTextSize;
    public float maxTextSize;
    public TextTransform labelTransform;
    public String label;
    public Drawable icon;
    public Resources resources;
    public boolean forceIcon;
    public boolean pressed = false;

    public ThumbView(Context context) {
        super(context);
        this.bounds = new Rect();
        this.minTextSize = 8.0f;
        this.maxTextSize = 24.0f;
        this.forceIcon = false;
    }

    @Override
    public boolean isPressed() {
        // Reports the public pressed field, which callers set, rather than the View's own pressed
        // state.
        return this.pressed;
    }

    @Override
    public void setX(float x) {
        // Only the drawing centre changes; nothing here moves the View or calls invalidate.
        this.centerX = x;
    }

    @Override
    public float getX() {
        return this.centerX;
    }

    @Override
    public void draw(Canvas canvas) {
        // strokePaint exists only when configure received a non-zero stroke width, so a zero width
        // draws no outline.
        if (this.strokePaint != null) {
            canvas.drawCircle(this.centerX, this.centerY, this.radius, this.strokePaint);
        }
        canvas.drawCircle(this.centerX, this.centerY, this.radius, this.fillPaint);
        if (this.badgeSize > 0 && (this.forceIcon || !this.hideWhenIdle)) {
            // The badge is a square 2*badgeSize wide, centred on centerX, with its bottom edge
            // iconOffset above centerY.
            this.bounds.set(
                    ((int) this.centerX) - this.badgeSize, ((int) this.centerY) - (this.badgeSize * 2) - ((int) this.iconOffset),
                    ((int) this.centerX) + this.badgeSize, ((int) this.centerY) - ((int) this.iconOffset));
            this.icon.setBounds(this.bounds);
            String transform = this.label;
            if (this.labelTransform != null) {
                // label must be non-null here unless labelTransform handles null, because
                // measureText and length are called on the result.
                transform = this.labelTransform.transform(transform);
            }
            Paint _p = this.labelPaint;
            float width = this.bounds.width();
            _p.setTextSize(10.0f);
            // Scale the label to fit the badge width, kept within the min/max text size.
            final float size = (((width * 8.0f) / _p.measureText(transform)) / density);
            if (size < minTextSize) {
                _p.setTextSize(minTextSize * density);
            } else if (size > maxTextSize) {
                _p.setTextSize(maxTextSize * density);
            } else {
                _p.setTextSize(size * density);
            }
            // Drawable.setBounds copies the rectangle, so reusing bounds here leaves the icon's
            // bounds unchanged.
            _p.getTextBounds(transform, 0, transform.length(), bounds);
            _p.setTextAlign(Paint.Align.CENTER);
            icon.setColorFilter(iconFilter);
            icon.draw(canvas);
            canvas.drawText(transform, centerX, centerY - badgeSize - iconOffset + labelOffset,_p);
        }
        super.draw(canvas);
    }

    public void configure(Context context, float y, float badgeSize, int glyphColor, int labelColor, float radius, int fillColor, int strokeColor, float strokeWidth, float minTextSize, float maxTextSize, boolean hideWhenIdle) {
        resources = context.getResources();
        icon = ContextCompat.getDrawable(context, DrawableIds.rotate);

        final float displayDensity = getResources().getDisplayMetrics().density;
        density = displayDensity;
        // The limits are divided by density so that draw can compare them with its density-free
        // size and multiply back.
        this.minTextSize = (minTextSize / displayDensity);
        this.maxTextSize = (maxTextSize / displayDensity);
        this.hideWhenIdle = hideWhenIdle;
        this.iconOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0f, this.resources.getDisplayMetrics());
        this.radius = radius;
        this.labelOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.5f, this.resources.getDisplayMetrics());
        // -1 selects the 14 dp default, and other values are taken as dp. At density 2, -1 gives
        // 28 px.
        this.badgeSize = (int) ((badgeSize == -1.0f) ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14.0f, this.resources.getDisplayMetrics()) : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, badgeSize, this.resources.getDisplayMetrics()));
        final int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15.0f, this.resources.getDisplayMetrics());
        this.labelPaint = new Paint();
        this.labelPaint.setColor(labelColor);
        this.labelPaint.setAntiAlias(true);
        this.labelPaint.setTextSize((float) textSize);
        this.fillPaint = new Paint();
        this.fillPaint.setColor(fillColor);
        this.fillPaint.setAntiAlias(true);
        if (strokeWidth != 0.0f) {
            this.strokePaint = new Paint();
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setColor(strokeColor);
            this.strokePaint.setStrokeWidth(strokeWidth);
            this.strokePaint.setAntiAlias(true);
        }
        this.iconFilter = new LightingColorFilter(glyphColor, glyphColor);
        // The larger of 24 and badgeSize is taken as dp and becomes the touch radius in pixels; at
        // density 2 with badgeSize 28 this is 56 px.
        this.touchRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) ((int) Math.max(24.0f, (float) this.badgeSize)), this.resources.getDisplayMetrics());
        this.centerY = y;
    }

    public boolean hitTest(float x, float y) {
        // This is a square test, not a circle, centred iconOffset above centerY so that it covers
        // the badge. With centerY 200, iconOffset 30 and touchRadius 56, any y from 114 to 226
        // hits.
        return Math.abs(x - this.centerX) <= this.touchRadius && Math.abs(y - this.centerY + this.iconOffset) <= this.touchRadius;
    }
}
