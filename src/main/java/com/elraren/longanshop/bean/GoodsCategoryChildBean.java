package com.elraren.longanshop.bean;

/**
 * Sub-category of the classification tab, like a home category tab.
 */
public class GoodsCategoryChildBean extends CategoryRecommendBean {
}
