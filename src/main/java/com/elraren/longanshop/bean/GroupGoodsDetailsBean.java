package com.elraren.longanshop.bean;

/**
 * Share data of one goods item of a 桂圈 post (goods/share), enough to draw its poster.
 */
public class GroupGoodsDetailsBean extends ShareBean {
}
