/*
 * Lets the user pick an image, scales it down and decodes a QR code from it with ZXing, then
 * returns the decoded text to the caller. pickImage opens the picker on first creation and again
 * from the button. onActivityResult passes the chosen URI through loadBitmap and then decode. A
 * failure at either step shows a toast and leaves the screen open for another try.
 */
package com.elraren.longanshop.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code from a picture picked through the system picker and returns its text as the
 * extra "result_data" with result code 2 (decoded from a picture).
 */
public class ScanActivity extends BaseActivity {

    /**
     * Request code for the picker; onActivityResult ignores results that carry any other code.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    /**
     * A custom result code rather than RESULT_OK, so a caller must check for 2 to receive the
     * text.
     */
    private static final int RESULT_FROM_IMAGE = 2;
    // Longest side a picture is scaled down to before decoding.
    private static final int MAX_SIDE = 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.pick_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        // Only a fresh start opens the picker, so recreating the activity does not open a second
        // one.
        if (savedInstanceState == null) {
            pickImage();
        }
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Without this catch, a device with no app for picking images would crash here.
        try {
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            showToast("没有可选取图片的应用");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other requests and results without a URI end silently.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = loadBitmap(data.getData());
        if (bitmap == null) {
            showToast("图片读取失败");
            return;
        }
        String text = decode(bitmap);
        if (text == null) {
            showToast("未识别到二维码");
            return;
        }
        Intent result = new Intent();
        result.putExtra("result_data", text);
        setResult(RESULT_FROM_IMAGE, result);
        finish();
    }

    private Bitmap loadBitmap(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass: reads only the dimensions into outWidth and outHeight, without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side fits MAX_SIDE. For a 4000x3000
            // picture: 4000/1 = 4000 and 4000/2 = 2000 are too large, 4000/4 = 1000 fits, so
            // inSampleSize is 4 and the result is about 1000x750. If the bounds pass could not
            // read the image, both sizes stay -1, the loop does not run and the second decode
            // returns null.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // The stream is opened again because the bounds pass has already consumed the first
            // one.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            // An unreadable or inaccessible URI becomes null, which the caller reports as a failed
            // read.
            return null;
        }
    }

    private String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Copies the ARGB pixels row by row with stride width, the layout that RGBLuminanceSource
        // takes.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time searching for a code; CHARACTER_SET makes byte-mode content
        // decode as UTF-8.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new QRCodeReader().decode(binaryBitmap, hints).getText();
        } catch (ReaderException e) {
            // No code found, a bad checksum and a format error all give null instead of an
            // exception.
            return null;
        }
    }
}
