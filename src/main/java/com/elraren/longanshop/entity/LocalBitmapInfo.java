/*
 * Wraps an in-memory Bitmap as a banner item, returning the bitmap itself from getXBannerUrl where
 * other banner items would give a URL.
 */
package com.elraren.longanshop.entity;

import android.graphics.Bitmap;

import com.draradex.banner.entity.SimpleBannerInfo;

public class LocalBitmapInfo extends SimpleBannerInfo {

    private Bitmap mBitmap;

    public LocalBitmapInfo(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    @Override
    public Bitmap getXBannerUrl() {
        return mBitmap;
    }
}
