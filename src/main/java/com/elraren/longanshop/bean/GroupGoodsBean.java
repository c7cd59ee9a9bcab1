package com.elraren.longanshop.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One 桂圈 hot-goods post (getArticlenew). click is the share count, raised locally after a share.
 */
public class GroupGoodsBean {

    private int id;
    private String author_img;
    private String author_name;
    private String add_time;
    private int click;
    private String comment;
    private String content; //HTML
    private List<GoodsDataBean> goods_info = new ArrayList<>();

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

    public String getComment() {
        return comment;
    }

    public String getContent() {
        return content;
    }

    public List<GoodsDataBean> getGoods_info() {
        return goods_info;
    }
}
