package com.elraren.longanshop.bean;

import com.draradex.banner.entity.SimpleBannerInfo;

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
     * Banner item: type 1 = goods (param is the goods id), 2 = banner page, 3 = web page.
     */
    public static class BannerBean extends SimpleBannerInfo {
        private String image;
        private int type;
        private String param;
        private String title;

        @Override
        public Object getXBannerUrl() {
            return image;
        }

        public String getImage() {
            return image;
        }

        public int getType() {
            return type;
        }

        public String getParam() {
            return param;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class ChildCategoryBean {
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
}
