/*
 * Renders a status dot into a new square ARGB bitmap. It fills a circle in the colour PaintHelper
 * gives for "in" or for any other status. For "in" it also strokes a check mark whose coordinates
 * are fractions of the size, so the mark scales with the dot.
 */
package com.lordabex.roundedstatusavatar.indicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.lordabex.roundedstatusavatar.PaintHelper;

/**
 * Draws a size×size status dot: the "in" colour with a check mark for "in", the "out" colour for
 * any other status.
 */
public class IndicatorBitmapBuilder {
    int size;
    Context context;

    public IndicatorBitmapBuilder(int size, Context viewContext) {
        this.size = size;
        this.context = viewContext;
    }

    public Bitmap build(String status) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Used both as the centre and as the radius, so the circle touches all four edges of the
        // bitmap.
        float center = size / 2f;

        // The match ignores case, so "IN" and "In" also get the "in" colour and the check mark.
        boolean isIn = status.equalsIgnoreCase("in");
        Paint circlePaint = isIn ? PaintHelper.getInIndicatorPaint(context) : PaintHelper.getOutIndicatorPaint(context);
        canvas.drawCircle(center, center, center, circlePaint);

        if (isIn) {
            drawCheckmark(canvas);
        }
        return bitmap;
    }

    private void drawCheckmark(Canvas canvas) {
        Paint paint = PaintHelper.getCheckmarkColor(context);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width scales with the size: a 24 px dot gets a 2.88 px stroke.
        paint.setStrokeWidth(size * 0.12f);
        paint.setStrokeCap(Paint.Cap.ROUND);

        Path check = new Path();
        // The check mark is a short down-stroke and a long up-stroke. For size 24 its points are
        // (6.72, 12.48), (10.56, 16.32) and (17.52, 8.64).
        check.moveTo(size * 0.28f, size * 0.52f);
        check.lineTo(size * 0.44f, size * 0.68f);
        check.lineTo(size * 0.73f, size * 0.36f);
        canvas.drawPath(check, paint);
    }
}
