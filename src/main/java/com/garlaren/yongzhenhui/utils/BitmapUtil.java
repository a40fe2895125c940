/*
 * Renders text as a square black-and-white QR code bitmap.
 */
package com.garlaren.yongzhenhui.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

public class BitmapUtil {

    public static Bitmap createQRCode(String content, int size) throws WriterException {
        // The UTF-8 hint makes non-ASCII text encode as UTF-8 bytes; the matrix is size by size,
        // so 300 gives 90,000 entries. WriterException passes to the caller.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        int w = matrix.getWidth(), h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major index y*w+x, the order Bitmap.createBitmap expects; set modules become
                // black, the rest white.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
