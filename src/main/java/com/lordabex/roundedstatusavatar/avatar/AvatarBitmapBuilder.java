/*
 * Paints one avatar into its own size-by-size ARGB bitmap in layers: a background circle, the
 * upper-cased first letter, the photo clipped to a circle over it, and a thin border. With a
 * non-empty status it may then fade the whole image, and it finally clears a circular notch at the
 * lower right for the badge. Each layer is drawn onto the same bitmap, so a second build call on
 * one instance paints over the first.
 */
package com.lordabex.roundedstatusavatar.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.lordabex.roundedstatusavatar.PaintHelper;

import java.util.Locale;

public class AvatarBitmapBuilder {
    Canvas bitmapCanvas;
    Bitmap mainBitmap;
    int size;
    int centerPoint;
    boolean isTransparentIfOut;
    Context context;

    public AvatarBitmapBuilder(int size, boolean transparentIfOut, Context viewContext) {
        this.context = viewContext;
        this.size = size;
        // The division is integer halving, so for an odd size such as 101 the centre and radius
        // are both 50.
        centerPoint = size / 2;
        mainBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(mainBitmap);
        isTransparentIfOut = transparentIfOut;
    }

    /**
     * Blocks until Glide delivers the bitmap. A null URL, or any exception while loading or
     * waiting, returns null.
     */
    public static Bitmap getAvatarBitmapFromURL(Context context, String url, int width, int height) {
        if (url == null) return null;

        try {
            return Glide
                    .with(context)
                    .asBitmap()
                    .load(url)
                    .submit(width, height)
                    .get();
        } catch (Exception e) {
            return null;
        }
    }

    private void drawCanvasCircle() {
        bitmapCanvas.drawCircle(centerPoint, centerPoint, centerPoint, PaintHelper.getAvatarBackgroundPaint(context));
    }

    private void drawCanvasNameInitial(String name) {
        if (name.isEmpty()) return;

        Paint textPaint = PaintHelper.getInitialTextPaint(context, AvatarCalculationHelper.calculateTextSize(size));

        // Ascent is negative and descent positive, so subtracting their mean centres the glyph
        // vertically. If ascent were -40 and descent 10, the baseline would fall at centerPoint +
        // 15.
        float textBaselineY = centerPoint - ((textPaint.descent() + textPaint.ascent()) / 2);
        bitmapCanvas.drawText("" + name.toUpperCase(Locale.getDefault()).charAt(0), centerPoint, textBaselineY, textPaint);
    }

    private void drawCanvasAvatarBitmap(Bitmap avatarBitmap) {
        if (avatarBitmap == null) return;

        bitmapCanvas.drawCircle(centerPoint, centerPoint, centerPoint, PaintHelper.getLoadedAvatarBitmapPaint(avatarBitmap));
    }

    private void drawCanvasBorder() {
        float borderWidth = AvatarCalculationHelper.calculateBorderWidth(size);
        float circleRadius = centerPoint - (borderWidth / 2);
        Paint borderPaint = PaintHelper.getBorderPaint(context, borderWidth);

        bitmapCanvas.drawCircle(centerPoint, centerPoint, circleRadius, borderPaint);
    }

    private void drawCanvasTransparency() {
        bitmapCanvas.drawPaint(PaintHelper.getDimmedViewPaint());
    }

    private void eraseCanvasCircleForStatusIndicator() {
        float circleOffset = AvatarCalculationHelper.calculateTransparentCircleOffset(size);
        float circleRadius = AvatarCalculationHelper.calculateTransparentCircleRadius(size);

        bitmapCanvas.drawCircle(size - circleOffset, size - circleOffset, circleRadius, PaintHelper.getEraserPaint());
    }

    public Bitmap build(Bitmap avatarBitmap, String name, String status) {
        drawCanvasCircle();
        drawCanvasNameInitial(name);
        // The photo circle is drawn after the initial at full radius, so a loaded image hides the
        // letter completely.
        drawCanvasAvatarBitmap(avatarBitmap);
        drawCanvasBorder();
        if (status.isEmpty()) return mainBitmap;

        if (shouldDrawCanvasTransparency(status)) {
            drawCanvasTransparency();
        }
        // Erasing comes last, so the notch stays fully transparent even after dimming. For size
        // 100 it is centred at 85.5, 85.5 with radius 20.5.
        eraseCanvasCircleForStatusIndicator();

        return mainBitmap;
    }

    private boolean shouldDrawCanvasTransparency(String status) {
        return this.isTransparentIfOut && status.equalsIgnoreCase("out");
    }
}
