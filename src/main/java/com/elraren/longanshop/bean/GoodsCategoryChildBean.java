package com.elraren.longanshop.bean;

/**
 * Sub-category of the classification tab.
 */
public class GoodsCategoryChildBean {

    private int id;
    private String name;
    private String image;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
