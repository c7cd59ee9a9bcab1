package com.elraren.longanshop.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Header of one category tab (getOtherData): the category banner and its sub-categories.
 */
public class HomeOtherHeaderDataBean {

    private List<BannerBean> banner = new ArrayList<>();
    private List<ChildCategoryBean> child_category = new ArrayList<>();

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<ChildCategoryBean> getChild_category() {
        return child_category;
    }

    /**
     * Banner item, routed like {@link HomeMainHeaderDataBean.UpBannerBean}.
     */
    public static class BannerBean extends HomeMainHeaderDataBean.UpBannerBean {
    }

    /**
     * Sub-category, like a home category tab.
     */
    public static class ChildCategoryBean extends CategoryRecommendBean {
    }
}
