/*
 * Carries one order row as strings only: ids, title, creation time, amounts and picture URL. The
 * amounts are kept as the text they arrive in, and nothing here parses them.
 */
package com.elraren.longanshop.bean;

/**
 * One order of the order lists.
 */
public class OrderBean {

    private String trade_id;
    private String num_iid;
    private String item_title;
    private String create_time;
    private String alipay_total_price; //消费金额
    private String money; //预估收益
    private String pict_url;

    public String getTrade_id() {
        return trade_id;
    }

    public String getNum_iid() {
        return num_iid;
    }

    public String getItem_title() {
        return item_title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getAlipay_total_price() {
        return alipay_total_price;
    }

    public String getMoney() {
        return money;
    }

    public String getPict_url() {
        return pict_url;
    }
}
