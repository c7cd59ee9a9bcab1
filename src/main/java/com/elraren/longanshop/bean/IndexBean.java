package com.elraren.longanshop.bean;

/**
 * One tool of the "我的" grid (getColumnMine).
 */
public class IndexBean {

    private String name;
    private String image;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
