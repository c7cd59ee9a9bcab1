/*
 * Holds the values needed to share one goods item: picture and QR code URLs, share text, three
 * prices and a user type. Every value is set once in the constructor and only read through
 * getters. The prices stay as strings, so no arithmetic or formatting happens here.
 */
package com.elraren.longanshop.entity;

public class GroupGoodsHotShareEntity {

    private String pict_url;
    private String share_content;//分享内容
    private String coupon_price;//券后价
    private String coupon_amount;//优惠券面额
    private String zk_final_price;//原价
    private String qrcode_url;
    /**
     * Stored and returned exactly as given; nothing in this class interprets its value.
     */
    private int userType;

    public GroupGoodsHotShareEntity(String pict_url, String share_content, String coupon_price,
                                    String coupon_amount, String zk_final_price, String qrcode_url, int userType) {
        this.pict_url = pict_url;
        this.share_content = share_content;
        this.coupon_price = coupon_price;
        this.coupon_amount = coupon_amount;
        this.zk_final_price = zk_final_price;
        this.qrcode_url = qrcode_url;
        this.userType = userType;
    }

    public String getPict_url() {
        return pict_url;
    }

    public String getShare_content() {
        return share_content;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public String getZk_final_price() {
        return zk_final_price;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public int getUserType() {
        return userType;
    }
}
