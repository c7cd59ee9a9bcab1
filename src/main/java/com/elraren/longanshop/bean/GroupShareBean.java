package com.elraren.longanshop.bean;

/**
 * One 桂圈 promo post (getArticle). click is the share count, raised locally after a share.
 */
public class GroupShareBean {

    private int id;
    private String author_img;
    private String author_name;
    private String add_time;
    private int click;
    private String content; //HTML
    private String image;

    public int getId() {
        return id;
    }

    public String getAuthor_img() {
        return author_img;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public String getAdd_time() {
        return add_time;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }
}
