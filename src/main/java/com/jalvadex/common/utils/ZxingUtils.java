/*
 * Renders text as a QR code bitmap. QRCodeWriter produces a bit matrix at the requested pixel
 * size, which is then copied pixel by pixel into a black-and-white ARGB bitmap.
 */
package com.jalvadex.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class ZxingUtils {
    /**
     * A QR code of the text, 240dp square; null when the text cannot be encoded.
     */
    public static Bitmap createBitmap(Context context, String text) {
        // The side length in pixels comes from 240 dp, e.g. 480 on a display of density 2.0.
        int size = (int) (240 * context.getResources().getDisplayMetrics().density);
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A one-module quiet zone keeps the code itself large within the fixed square.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Uses a row-major index, which is what setPixels expects with a stride of
                    // size.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            LogUtil.d("ZxingUtils", e.toString());
            return null;
        }
    }
}
