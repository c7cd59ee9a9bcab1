/*
 * Holds one viewed goods row with its title, picture, prices, sales count, coupon amount and
 * commission, plus the two 0/1 edit flags. Unlike the answer beans, every field has both a getter
 * and a setter, so a row can be filled field by field and its flags changed in place.
 */
package com.elraren.longanshop.entity;

/**
 * One goods the user has viewed, as kept in the footprint table; checked and selected (0/1) are
 * the list's edit mode and tick.
 */
public class FootprintEntity {
    private String num_iid;
    private int user_type;
    private String title;
    private String pict_url;
    private String coupon_price;
    private String price;
    /**
     * volume and coupon_amount are ints, while the prices and the commission stay strings.
     */
    private int volume;
    private int coupon_amount;
    private String estimate_commission;
    /**
     * Both flags default to 0, so a new entity starts outside edit mode and unticked.
     */
    private int checked;
    private int selected;

    public String getNum_iid() {
        return num_iid;
    }

    public void setNum_iid(String num_iid) {
        this.num_iid = num_iid;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPict_url() {
        return pict_url;
    }

    public void setPict_url(String pict_url) {
        this.pict_url = pict_url;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(int coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public String getEstimate_commission() {
        return estimate_commission;
    }

    public void setEstimate_commission(String estimate_commission) {
        this.estimate_commission = estimate_commission;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public int getSelected() {
        return selected;
    }

    /**
     * The setter stores any int as given, and nothing here limits it to 0 or 1.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }
}
