/*
 * Draws one frame. It builds the avatar bitmap at the origin and, for a non-empty status, places a
 * badge bitmap in the lower-right corner over the notch the builder cleared.
 */
package com.lordabex.roundedstatusavatar.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.lordabex.roundedstatusavatar.PaintHelper;
import com.lordabex.roundedstatusavatar.indicator.IndicatorBitmapBuilder;

public class AvatarCanvasHelper {
    Canvas canvas;
    boolean transparentIfOut;
    Context context;

    public AvatarCanvasHelper(Canvas canvas, boolean transparentIfOut, Context viewContext) {
        this.canvas = canvas;
        this.transparentIfOut = transparentIfOut;
        this.context = viewContext;
    }

    public void drawBitmaps(int size, Bitmap avatarBitmap, String name, String status) {
        AvatarBitmapBuilder avatarBitmapBuilder = new AvatarBitmapBuilder(size, this.transparentIfOut, this.context);
        Bitmap avatarImage = avatarBitmapBuilder.build(avatarBitmap, name, status);

        canvas.drawBitmap(avatarImage, 0, 0, PaintHelper.getBasePaint());

        if (!status.isEmpty()) {
            // For size 100 the badge is 29 px wide and drawn from 71, 71. Its centre, 85.5,
            // matches the notch centre, and its 14.5 px half-width is less than the 20.5 px notch
            // radius.
            int indicatorCircleSize = Math.round(AvatarCalculationHelper.calculateStatusIndicatorCircleWidth(size));
            float indicatorXAndY = size - indicatorCircleSize;

            Bitmap indicatorBitmap = new IndicatorBitmapBuilder(indicatorCircleSize, this.context).build(status);
            canvas.drawBitmap(indicatorBitmap, indicatorXAndY, indicatorXAndY, PaintHelper.getBasePaint());
        }
    }
}
