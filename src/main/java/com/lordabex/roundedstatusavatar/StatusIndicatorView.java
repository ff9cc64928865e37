/*
 * Square view that draws a status dot scaled to its own size. setData stores the status, updates
 * accessibility and requests a redraw. dispatchDraw builds the dot with IndicatorBitmapBuilder.
 */
package com.lordabex.roundedstatusavatar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.lordabex.roundedstatusavatar.indicator.IndicatorBitmapBuilder;

/**
 * The coloured status dot on its own, for rows that show no avatar.
 */
public class StatusIndicatorView extends ResizableView {
    /**
     * Starts empty, so nothing is drawn until setData gives a non-empty status.
     */
    private String status = "";

    public StatusIndicatorView(Context context) {
        super(context);
    }

    public StatusIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(String status) {
        // Skips the accessibility update and redraw when the status is unchanged.
        if (this.status.equals(status)) return;

        this.status = status;
        AccessibilityHelper.updateAccessibility(status, this);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Uses the smaller side, so the dot fits even if the view is not square.
        int size = Math.min(getWidth(), getHeight());
        // Before layout the size is 0; a zero-sized bitmap can't be created, so drawing is
        // skipped.
        if (size != 0 && !status.isEmpty()) {
            // A new bitmap is built on every draw, at the view's current size.
            canvas.drawBitmap(new IndicatorBitmapBuilder(size, getContext()).build(status), 0, 0, PaintHelper.getBasePaint());
        }
        // Called after the dot is drawn, so any child views paint over it.
        super.dispatchDraw(canvas);
    }
}
