package com.elraren.longanshop.event;

/**
 * Asks the home screen to open a page, e.g. from a push notification: each non-blank field opens
 * its page (order list, the goods detail of goodsId, messages, fans).
 */
public class NavigationEvent {

    private String order;
    private String goodsId;
    private String message;
    private String fans;

    public NavigationEvent(String order, String goodsId, String message, String fans) {
        this.order = order;
        this.goodsId = goodsId;
        this.message = message;
        this.fans = fans;
    }

    public String getOrder() {
        return order;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getMessage() {
        return message;
    }

    public String getFans() {
        return fans;
    }
}
