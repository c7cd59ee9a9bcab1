package com.elraren.longanshop.entity;

/**
 * One entry of the home "more" popup: a tab title with either a local icon (imgRes) or, when
 * imgRes is 0, an icon URL.
 */
public class HomePagerChildMenuEntry {

    private String title;
    private String imgUrl;
    private int imgRes;

    public HomePagerChildMenuEntry(String title, String imgUrl, int imgRes) {
        this.title = title;
        this.imgUrl = imgUrl;
        this.imgRes = imgRes;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getImgRes() {
        return imgRes;
    }
}
