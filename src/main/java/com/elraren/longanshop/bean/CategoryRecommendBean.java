/*
 * Holds the id, name and image of one category; GoodsCategoryChildBean reuses it for
 * sub-categories.
 */
package com.elraren.longanshop.bean;

/**
 * One home-page category tab (category/recommend).
 */
public class CategoryRecommendBean {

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
