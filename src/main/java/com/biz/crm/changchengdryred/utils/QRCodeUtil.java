package com.biz.crm.changchengdryred.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code bitmaps (black on white).
 */
public class QRCodeUtil {

    /**
     * @return the QR code of content, or null when content is empty or cannot be encoded
     */
    public static Bitmap generate(String content, int width, int height) {
        // Non-positive sizes are rejected before encoding.
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII content encode.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The highest correction level keeps the code readable under a centred logo.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A border one module wide, narrower than the default.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // width × height ints, e.g. 500 × 500 is 250000 ints (about 1 MB), held alongside the
            // bitmap.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The QR code of content with the logo drawn in its centre, a fifth of its width.
     */
    public static Bitmap generate(Context context, @DrawableRes int logo, String content, int width, int height) {
        Bitmap qr = generate(content, width, height);
        if (qr == null) {
            return null;
        }
        Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), logo);
        if (logoBitmap == null) {
            return qr;
        }
        // The logo is square and sized from the width only, and centred on both axes. A 500 × 500
        // code gets a 100 px logo at (200, 200).
        int logoSize = width / 5;
        int left = (width - logoSize) / 2;
        int top = (height - logoSize) / 2;
        Canvas canvas = new Canvas(qr);
        // A null source rect scales the whole logo into the square, which stretches a logo that is
        // not square.
        canvas.drawBitmap(logoBitmap, null, new Rect(left, top, left + logoSize, top + logoSize), null);
        return qr;
    }
}
