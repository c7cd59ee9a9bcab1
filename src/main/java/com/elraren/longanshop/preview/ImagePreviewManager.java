package com.elraren.longanshop.preview;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the images of a full-screen preview to ImageWatcherActivity, which shows the bitmaps first
 * and then the URLs and opens at the position, an index into both together.
 * A preview is set up with setPosition first, then its images: setPosition starts a new preview,
 * so the images of an earlier one are never shown again.
 */
public class ImagePreviewManager {

    private static final ImagePreviewManager INSTANCE = new ImagePreviewManager();

    private int position;
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final List<String> urls = new ArrayList<>();

    private ImagePreviewManager() {
    }

    public static ImagePreviewManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a new preview that opens at the given index.
     */
    public void setPosition(int position) {
        this.position = position;
        bitmaps.clear();
        urls.clear();
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps.clear();
        if (bitmaps != null) {
            this.bitmaps.addAll(bitmaps);
        }
    }

    public void setImageUrls(List<String> urls) {
        this.urls.clear();
        if (urls != null) {
            this.urls.addAll(urls);
        }
    }

    public int getPosition() {
        return position;
    }

    public List<Bitmap> getBitmaps() {
        return new ArrayList<>(bitmaps);
    }

    public List<String> getUrls() {
        return new ArrayList<>(urls);
    }
}
