package com.elraren.longanshop.util;

import android.content.Context;

import com.bumptech.glide.request.RequestOptions;
import com.elraren.longanshop.R;

/**
 * Glide request options shared by the lists: a placeholder while loading and on error, and
 * decoding sizes fitted to where the picture is shown.
 */
public class GlideOptions {

    private static volatile GlideOptions instance;

    private GlideOptions() {
    }

    public static GlideOptions getInstance() {
        if (instance == null) {
            synchronized (GlideOptions.class) {
                if (instance == null) {
                    instance = new GlideOptions();
                }
            }
        }
        return instance;
    }

    public RequestOptions getPlaceholderOptions(Context context) {
        return new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);
    }

    /**
     * For goods pictures in list and grid rows: decoded at half the screen width.
     */
    public RequestOptions getHalfScreenOptions(Context context) {
        int size = DisplayUtils.getScreenWidth(context) / 2;
        return getPlaceholderOptions(context).override(size, size);
    }

    /**
     * For small row icons: decoded at a quarter of the screen width, cropped to fill.
     */
    public RequestOptions getThumbnailOptions(Context context) {
        int size = DisplayUtils.getScreenWidth(context) / 4;
        return getPlaceholderOptions(context).override(size, size).centerCrop();
    }
}
