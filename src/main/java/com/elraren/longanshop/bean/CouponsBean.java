package com.elraren.longanshop.bean;

/**
 * Answer of goods/getCoupon: the coupon / trade page to open.
 */
public class CouponsBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
