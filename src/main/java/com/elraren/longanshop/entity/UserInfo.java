/*
 * Holds the user's profile: name, avatar, phone, Alipay name and account, whether Alipay and
 * WeChat are bound, invite code, growth value and level name.
 */
package com.elraren.longanshop.entity;

/**
 * The logged-in user's profile (getDetail), kept in UserManager while the app runs.
 */
public class UserInfo {

    private String name;
    private String avatar;
    private String phone;
    private String ali_name;
    private String ali_account;
    /**
     * Both booleans start false, so a new instance reads as bound to neither.
     */
    private boolean is_ali; //是否绑定支付宝
    private boolean is_wechat; //是否绑定微信
    /**
     * i_code, growth and lv have getters only, so they change only with a newly loaded profile,
     * while the other fields can be set in place.
     */
    private String i_code; //邀请码
    private int growth; //成长值
    private String lv; //等级名称

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAli_name() {
        return ali_name;
    }

    public void setAli_name(String ali_name) {
        this.ali_name = ali_name;
    }

    public String getAli_account() {
        return ali_account;
    }

    public void setAli_account(String ali_account) {
        this.ali_account = ali_account;
    }

    public boolean isIs_ali() {
        return is_ali;
    }

    public void setIs_ali(boolean is_ali) {
        this.is_ali = is_ali;
    }

    public boolean isIs_wechat() {
        return is_wechat;
    }

    public void setIs_wechat(boolean is_wechat) {
        this.is_wechat = is_wechat;
    }

    public String getI_code() {
        return i_code;
    }

    public int getGrowth() {
        return growth;
    }

    public String getLv() {
        return lv;
    }
}
