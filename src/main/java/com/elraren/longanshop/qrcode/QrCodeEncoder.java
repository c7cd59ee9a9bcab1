package com.elraren.longanshop.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Makes QR code bitmaps (black on white), with an optional logo in the middle.
 */
public final class QrCodeEncoder {

    private QrCodeEncoder() {
    }

    /**
     * The QR code of content, width x height pixels, with the logo drawn over its centre within a
     * fifth of its size when logo is not null (the high error correction level keeps it readable).
     * Returns null when the content cannot be encoded.
     */
    public static Bitmap encode(String content, int width, int height, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            drawLogo(bitmap, logo);
        }
        return bitmap;
    }

    private static void drawLogo(Bitmap qrCode, Bitmap logo) {
        int width = qrCode.getWidth();
        int height = qrCode.getHeight();
        // Scaled to fit a box of a fifth of the code's size, keeping its aspect ratio.
        float scale = Math.min(width / 5f / logo.getWidth(), height / 5f / logo.getHeight());
        int logoWidth = Math.round(logo.getWidth() * scale);
        int logoHeight = Math.round(logo.getHeight() * scale);
        int left = (width - logoWidth) / 2;
        int top = (height - logoHeight) / 2;
        Canvas canvas = new Canvas(qrCode);
        canvas.drawBitmap(logo, null, new Rect(left, top, left + logoWidth, top + logoHeight),
                new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    }
}
