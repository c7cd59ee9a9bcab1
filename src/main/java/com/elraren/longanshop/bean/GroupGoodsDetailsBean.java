package com.elraren.longanshop.bean;

/**
 * Share data of one goods item of a 桂圈 post (goods/share), enough to draw its poster.
 */
public class GroupGoodsDetailsBean {

    private String pict_url;
    private String share_content;
    private String coupon_price;
    private String coupon_amount;
    private String zk_final_price;
    private String qrcode_url;
    private int user_type;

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

    public int getUser_type() {
        return user_type;
    }
}
