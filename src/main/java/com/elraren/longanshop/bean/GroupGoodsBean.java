package com.elraren.longanshop.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One 桂圈 hot-goods post (getArticlenew): a post like the promo ones, with a comment and its goods.
 */
public class GroupGoodsBean extends GroupShareBean {

    private String comment;
    private List<GoodsDataBean> goods_info = new ArrayList<>();

    public String getComment() {
        return comment;
    }

    public List<GoodsDataBean> getGoods_info() {
        return goods_info;
    }
}
