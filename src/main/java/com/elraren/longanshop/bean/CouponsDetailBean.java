/*
 * Holds one coupon record as the server sends it, plus two flags that the list sets while the user
 * chooses coupons to delete. The server fields have only getters. check and selected have setters
 * and are transient, so Java serialization and Gson skip them.
 */
package com.elraren.longanshop.bean;

/**
 * One received coupon record. check and selected are client-only flags of the delete mode.
 */
public class CouponsDetailBean {

    private String num_iid;
    private String selle_pict_url;
    private String pict_url;
    private String selle_nick;
    private String coupon_amount;
    private String coupon_start_time;
    private String coupon_end_time;
    private boolean is_effect;
    /**
     * Because the flag is transient, every freshly parsed record starts with check and selected
     * both false.
     */
    private transient boolean check;
    private transient boolean selected;

    public String getNum_iid() {
        return num_iid;
    }

    public String getSelle_pict_url() {
        return selle_pict_url;
    }

    public String getPict_url() {
        return pict_url;
    }

    public String getSelle_nick() {
        return selle_nick;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public String getCoupon_start_time() {
        return coupon_start_time;
    }

    public String getCoupon_end_time() {
        return coupon_end_time;
    }

    public boolean isIs_effect() {
        return is_effect;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
