/*
 * Builds a new Paint for each layer of the avatar: filled colour paints backed by ColorHelper, a
 * stroke for the border, a bitmap-shader paint for the photo, and two compositing paints that fade
 * or cut pixels already drawn. Every call returns a fresh instance, so a caller can change one
 * paint without affecting any other.
 */
package com.lordabex.roundedstatusavatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

public final class PaintHelper {
    private PaintHelper(){ }

    private static int FULL_OPACITY = 255;
    /**
     * 255 * .5 = 127.5 is truncated to 127, and OUT_DIMMED_OPACITY likewise becomes 140 from
     * 140.25.
     */
    private static int HALF_OPACITY = (int)(FULL_OPACITY * .5);
    private static int OUT_DIMMED_OPACITY = (int)(FULL_OPACITY * .55);

    public static Paint getAvatarBackgroundPaint(Context viewContext) {
        return getColoredPaint(ColorHelper.getAvatarBackgroundColor(viewContext));
    }

    public static Paint getOutIndicatorPaint(Context viewContext) {
        return getColoredPaint(ColorHelper.getStatusOutColor(viewContext));
    }

    public static Paint getInIndicatorPaint(Context viewContext) {
        return getColoredPaint(ColorHelper.getStatusInColor(viewContext));
    }

    public static Paint getCheckmarkColor(Context viewContext) {
        return getColoredPaint(ColorHelper.getStatusCheckColor(viewContext));
    }

    public static Paint getInitialTextPaint(Context viewContext, float textSize) {
        Paint textPaint = getColoredPaint(ColorHelper.getAvatarTextColor(viewContext));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);

        return textPaint;
    }

    /**
     * The stroke straddles the circle's path, so callers shrink the radius by half the border
     * width to keep it inside the bitmap.
     */
    public static Paint getBorderPaint(Context viewContext, float borderWidth) {
        Paint paint = getColoredPaint(ColorHelper.getAvatarBorderColor(viewContext));
        paint.setAlpha(HALF_OPACITY);
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);

        return paint;
    }

    /**
     * DST_IN keeps the pixels already on the canvas and scales their alpha by this paint's alpha
     * of 140/255, so painting it over everything fades the image to about 55 %.
     */
    public static Paint getDimmedViewPaint() {
        Paint paint = new Paint();
        paint.setColor(0x00000000);
        paint.setAntiAlias(true);
        paint.setAlpha(OUT_DIMMED_OPACITY);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        return paint;
    }

    /**
     * CLEAR sets every covered pixel to fully transparent, punching a hole rather than painting a
     * colour.
     */
    public static Paint getEraserPaint() {
        Paint eraserPaint = new Paint(Paint.DITHER_FLAG);
        eraserPaint.setColor(0x00000000);
        eraserPaint.setXfermode( new PorterDuffXfermode(PorterDuff.Mode.CLEAR) );
        eraserPaint.setAntiAlias(true);

        return eraserPaint;
    }

    public static Paint getBasePaint() {
        Paint paint = new Paint(Paint.DITHER_FLAG);
        paint.setAntiAlias(true);

        return paint;
    }

    private static Paint getColoredPaint(int color) {
        Paint paint = getBasePaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);

        return paint;
    }

    /**
     * The shader is anchored at the canvas origin and CLAMP repeats the edge pixels beyond the
     * bitmap, so the image must match the drawn area's size to fill it evenly.
     */
    public static Paint getLoadedAvatarBitmapPaint(Bitmap bitmap) {
        Paint imagePaint = new Paint();
        imagePaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        imagePaint.setAntiAlias(true);

        return imagePaint;
    }
}
