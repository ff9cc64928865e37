/*
 * Renders text as a square QR code bitmap, size by size pixels, with dark modules black and the
 * rest transparent. It returns null when encoding fails.
 */
package com.lordabex.libraries;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class BarcodeHelper {

    private BarcodeHelper() {}

    public static Bitmap generate(String content, int size, int margin) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // MARGIN sets the width of the quiet zone in modules, and that zone is drawn inside
            // the requested size.
            hints.put(EncodeHintType.MARGIN, margin);

            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            BitMatrix bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    // A transparent background lets whatever sits behind the view show through the
                    // light modules.
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.TRANSPARENT);
                }
            }
            return bmp;

        } catch (WriterException e) {
            return null;
        }
    }
}
