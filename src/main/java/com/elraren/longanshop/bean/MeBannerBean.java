package com.elraren.longanshop.bean;

import com.draradex.banner.entity.SimpleBannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The two banners of the "我的" tab (getBannerMine); each item opens its link as a web page.
 */
public class MeBannerBean {

    private List<UpBannerBean> up_banner = new ArrayList<>();
    private List<DownBannerBean> down_banner = new ArrayList<>();

    public List<UpBannerBean> getUp_banner() {
        return up_banner;
    }

    public List<DownBannerBean> getDown_banner() {
        return down_banner;
    }

    public static class UpBannerBean extends SimpleBannerInfo {
        private String image;
        private String title;
        private String link;

        @Override
        public Object getXBannerUrl() {
            return image;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }
    }

    /**
     * Lower banner item, the same fields as {@link UpBannerBean}.
     */
    public static class DownBannerBean extends UpBannerBean {
    }
}
