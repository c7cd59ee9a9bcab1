package com.draradex.banner.entity;

/**
 * A banner item: what XBanner hands to its image loader as the model of a page.
 */
public abstract class SimpleBannerInfo {

    /**
     * The image of the item: a URL, or a Bitmap for a banner of local pictures.
     */
    public abstract Object getXBannerUrl();
}
