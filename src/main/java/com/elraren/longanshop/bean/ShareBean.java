/*
 * Carries what a goods share needs: title and share text, main picture and small images, prices
 * and coupon amount, estimated commission, the Taobao password and a QR link, all read only
 * through getters.
 */
package com.elraren.longanshop.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Share data of one goods item (goods/share): poster texts, Taobao password and QR link.
 */
public class ShareBean {

    private String title;
    private String share_content;
    private String pict_url;
    /**
     * Price, coupon and commission values are strings here, so they stay the text they arrive in.
     */
    private String coupon_price;
    private String coupon_amount;
    private String zk_final_price;
    private String estimate_commission;
    private String tbk_pwd;
    private String qrcode_url;
    private int user_type;
    /**
     * Starts empty, so a new instance returns no images rather than null.
     */
    private List<String> small_images = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getShare_content() {
        return share_content;
    }

    public String getPict_url() {
        return pict_url;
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

    public String getEstimate_commission() {
        return estimate_commission;
    }

    public String getTbk_pwd() {
        return tbk_pwd;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public int getUser_type() {
        return user_type;
    }

    public List<String> getSmall_images() {
        return small_images;
    }
}
