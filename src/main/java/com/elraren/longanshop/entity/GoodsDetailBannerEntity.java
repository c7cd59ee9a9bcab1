/*
 * Wraps one picture URL for the goods detail banner, fixed by the constructor.
 */
package com.elraren.longanshop.entity;

import com.draradex.banner.entity.SimpleBannerInfo;

/**
 * One picture of the goods detail banner.
 */
public class GoodsDetailBannerEntity extends SimpleBannerInfo {

    private String imgUrl;

    public GoodsDetailBannerEntity(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * The banner loads its image from this, the same string the constructor got.
     */
    @Override
    public Object getXBannerUrl() {
        return imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
