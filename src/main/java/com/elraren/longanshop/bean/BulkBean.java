/*
 * Holds one group-buy deal as the server sends it: picture, title, the two prices as text, the
 * group size, the stock and the link to open. Nothing in the class sets a field; each field is
 * read through its getter.
 */
package com.elraren.longanshop.bean;

/**
 * One group-buy deal of the "拼团" column.
 */
public class BulkBean {

    private String pict_url;
    private String title;
    private String orig_price; //聚划算价
    private int jdd_num; //几人拼团
    private String jdd_price; //拼团价
    private int stock; //0为已卖完
    private String click_url;

    public String getPict_url() {
        return pict_url;
    }

    public String getTitle() {
        return title;
    }

    public String getOrig_price() {
        return orig_price;
    }

    public int getJdd_num() {
        return jdd_num;
    }

    public String getJdd_price() {
        return jdd_price;
    }

    public int getStock() {
        return stock;
    }

    public String getClick_url() {
        return click_url;
    }
}
