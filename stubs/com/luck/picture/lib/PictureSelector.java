/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served by any registry): picks
 * pictures through the system picker (ACTION_GET_CONTENT) or takes one with the system camera
 * (MediaStore.ACTION_IMAGE_CAPTURE), and turns the result into LocalMedia entries, each with a
 * compressed (and, when asked, cropped) JPEG copy in the app's cache.
 */
package com.luck.picture.lib;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /** The longer side of a compressed picture is at most this many pixels. */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    private final Fragment fragment;

    private PictureSelector(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(fragment, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(fragment, mimeType, true);
    }

    /**
     * The pictures of a pick started with forResult, read from its result intent (which may be
     * null after the camera wrote its photo to the given output).
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // Unlike PictureSelector, whose obtainMultipleResult only reads the list that its picker
        // screen put into the result intent, this stub builds the list here. It works from the
        // shared config and the raw picker or camera result, and it decodes and compresses each
        // picture on the calling thread. A null intent can still yield the camera photo.
        PictureSelectionConfig config = PictureSelectionConfig.getInstance();
        Context context = config.appContext;
        List<LocalMedia> result = new ArrayList<>();
        if (context == null) {
            return result;
        }
        ContentResolver resolver = context.getContentResolver();
        List<Uri> uris = new ArrayList<>();
        Bitmap cameraThumbnail = null;
        if (data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    if (uri != null && !uri.equals(config.cameraOutputUri)) {
                        uris.add(uri);
                    }
                }
            }
            if (uris.isEmpty() && data.getData() != null && !data.getData().equals(config.cameraOutputUri)) {
                uris.add(data.getData());
            }
            Bundle extras = data.getExtras();
            if (uris.isEmpty() && extras != null && extras.get("data") instanceof Bitmap) {
                cameraThumbnail = (Bitmap) extras.get("data");
            }
        }
        Uri cameraOutput = config.cameraOutputUri;
        config.cameraOutputUri = null;
        if (uris.isEmpty() && cameraOutput != null && hasContent(resolver, cameraOutput)) {
            uris.add(cameraOutput);
            cameraThumbnail = null;
        } else if (cameraOutput != null) {
            // The camera was offered but wrote nothing there: its empty entry is removed again.
            deleteQuietly(resolver, cameraOutput);
        }

        // A pick with more pictures than maxSelectNum is cut to the first ones, and a pick with
        // fewer than minSelectNum gives an empty list. PictureSelector's own picker screen instead
        // stops the user at the maximum and refuses to confirm below the minimum.
        int count = cameraThumbnail != null ? 1 : Math.min(uris.size(), config.maxSelectNum);
        if (count < config.minSelectNum) {
            return result;
        }
        File dir = new File(context.getCacheDir(), "picture_selector");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return result;
        }
        for (int i = 0; i < count; i++) {
            Uri uri = cameraThumbnail != null ? null : uris.get(i);
            LocalMedia media = new LocalMedia(uri != null ? uri.toString() : "");
            if (config.compress) {
                File out = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + i + ".jpg");
                try {
                    if (cameraThumbnail != null) {
                        writeJpeg(crop(cameraThumbnail, config), out);
                    } else {
                        compress(resolver, uri, out, config);
                    }
                    media.setCompressPath(out.getAbsolutePath());
                    media.setCompressed(true);
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
            }
            result.add(media);
        }
        return result;
    }

    /**
     * Writes a JPEG copy of the picture: a small file needing no crop is copied as it is, any
     * other is decoded at most MAX_SIDE pixels on its longer side, turned upright, cropped when
     * asked, and encoded again.
     */
    private static void compress(ContentResolver resolver, Uri uri, File out, PictureSelectionConfig config)
            throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a picture: " + uri);
        }
        long size = 0;
        try (InputStream in = resolver.openInputStream(uri)) {
            byte[] buffer = new byte[8192];
            int n;
            while (in != null && (n = in.read(buffer)) != -1) {
                size += n;
            }
        }
        boolean jpeg = "image/jpeg".equals(bounds.outMimeType);
        if (jpeg && !config.enableCrop && size <= config.minimumCompressSize * 1024L
                && Math.max(bounds.outWidth, bounds.outHeight) <= MAX_SIDE) {
            try (InputStream in = resolver.openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                int n;
                while (in != null && (n = in.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                }
            }
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = resolver.openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("cannot decode " + uri);
        }
        int degrees = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try (InputStream in = resolver.openInputStream(uri)) {
                if (in != null) {
                    int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                    degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                            : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                            : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
                }
            }
        }
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (degrees != 0 || scale < 1f) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(degrees);
            Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (turned != bitmap) {
                bitmap.recycle();
                bitmap = turned;
            }
        }
        writeJpeg(crop(bitmap, config), out);
    }

    private static boolean hasContent(ContentResolver resolver, Uri uri) {
        try (InputStream in = resolver.openInputStream(uri)) {
            return in != null && in.read() != -1;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    static void deleteQuietly(ContentResolver resolver, Uri uri) {
        try {
            resolver.delete(uri, null, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * With crop enabled, cuts the largest centred part at the asked aspect ratio.
     */
    private static Bitmap crop(Bitmap bitmap, PictureSelectionConfig config) {
        if (!config.enableCrop || config.aspectRatioX <= 0 || config.aspectRatioY <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = (int) ((long) width * config.aspectRatioY / config.aspectRatioX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * config.aspectRatioX / config.aspectRatioY);
        }
        if (cropWidth == width && cropHeight == height) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    private static void writeJpeg(Bitmap bitmap, File out) throws IOException {
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os)) {
                throw new IOException("cannot write " + out);
            }
        }
    }
}
