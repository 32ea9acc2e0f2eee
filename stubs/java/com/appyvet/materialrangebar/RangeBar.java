// Stand-in for materialrangebar's RangeBar (not served by any registry here): joins the app's own
// pieces in app/widget (ThumbView, DotRow, StrokePaint) into a two-thumb range bar, with only the
// members the app calls.
package com.appyvet.materialrangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.widget.DotRow;
import app.widget.StrokePaint;
import app.widget.ThumbView;

public class RangeBar extends View {
    private float tickStart = 0;
    private float tickEnd = 5;
    private DotRow dots;
    private StrokePaint connectingLine;
    private ThumbView leftThumb;
    private ThumbView rightThumb;
    private ThumbView dragged;
    private OnRangeBarChangeListener listener;

    /**
     * Reads none of the layout's attributes, unlike materialrangebar, whose RangeBar takes its
     * tick range and colours from XML; here only the setters change them.
     */
    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTickStart(float tickStart) {
        this.tickStart = tickStart;
        layoutBar();
    }

    public void setTickEnd(float tickEnd) {
        this.tickEnd = tickEnd;
        layoutBar();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutBar();
    }

    // Lays the dots, one a tick, across the width, with the thumbs at both ends.
    private void layoutBar() {
        if (getWidth() == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float pad = 16 * density;
        float y = getHeight() - pad;
        int steps = Math.max(2, (int) (tickEnd - tickStart) + 1);
        dots = new DotRow(pad, y, getWidth() - 2 * pad, steps, 2 * density, Color.GRAY, 2 * density, Color.LTGRAY, true);
        connectingLine = new StrokePaint(getContext(), 4 * density, 4 * density, Color.DKGRAY);
        leftThumb = newThumb(y, dots.startX);
        rightThumb = newThumb(y, dots.endX);
        invalidate();
    }

    private ThumbView newThumb(float y, float x) {
        float density = getResources().getDisplayMetrics().density;
        ThumbView thumb = new ThumbView(getContext());
        thumb.configure(getContext(), y, -1, Color.WHITE, Color.WHITE, 8 * density, Color.DKGRAY, Color.BLACK, 0, 8 * density, 24 * density, true);
        thumb.setX(x);
        return thumb;
    }

    private String valueAt(ThumbView thumb) {
        return String.valueOf((int) tickStart + dots.indexAt(thumb));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dots == null) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = Math.abs(x - leftThumb.centerX) <= Math.abs(x - rightThumb.centerX) ? leftThumb : rightThumb;
                dragged.pressed = true;
                dragged.forceIcon = true;
                dragged.label = valueAt(dragged);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (dragged == null) {
                    return false;
                }
                float min = dragged == leftThumb ? dots.startX : leftThumb.centerX;
                float max = dragged == rightThumb ? dots.endX : rightThumb.centerX;
                dragged.setX(Math.max(min, Math.min(max, x)));
                dragged.label = valueAt(dragged);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dragged.setX(dots.startX + dots.indexAt(dragged) * dots.spacing);
                    dragged.pressed = false;
                    dragged.forceIcon = false;
                    dragged = null;
                }
                if (listener != null) {
                    // Fires on every move and on release, even when neither index changed, whereas
                    // materialrangebar calls its listener only when an index changes.
                    listener.onRangeChangeListener(this, dots.indexAt(leftThumb), dots.indexAt(rightThumb), valueAt(leftThumb), valueAt(rightThumb));
                }
                invalidate();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dots == null) {
            return;
        }
        canvas.drawLine(dots.startX, dots.centerY, dots.endX, dots.centerY, dots.trackPaint);
        dots.drawDots(canvas);
        canvas.drawLine(leftThumb.centerX, dots.centerY, rightThumb.centerX, dots.centerY, connectingLine.paint);
        leftThumb.draw(canvas);
        rightThumb.draw(canvas);
    }

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue);
    }
}
