package com.elraren.longanshop.bean;

import com.draradex.banner.entity.SimpleBannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Header of the "精选" page (getChosenDate): two banners, the column grid and the headlines.
 */
public class HomeMainHeaderDataBean {

    private List<UpBannerBean> up_banner = new ArrayList<>();
    private List<DownBannerBean> down_banner = new ArrayList<>();
    private List<CloumnBean> cloumn = new ArrayList<>();
    private List<ToutiaoBean> toutiao = new ArrayList<>();

    public List<UpBannerBean> getUp_banner() {
        return up_banner;
    }

    public List<DownBannerBean> getDown_banner() {
        return down_banner;
    }

    public List<CloumnBean> getCloumn() {
        return cloumn;
    }

    public List<ToutiaoBean> getToutiao() {
        return toutiao;
    }

    /**
     * Upper banner item. type 1 = goods (param is the goods id), 2 = banner page, 3 = web page
     * (param is the URL).
     */
    public static class UpBannerBean extends SimpleBannerInfo {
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

    /**
     * Lower banner item, routed like {@link UpBannerBean}.
     */
    public static class DownBannerBean extends UpBannerBean {
    }

    /**
     * Column grid entry. type 1 = column goods list, 2 = web page; link is the list or page URL.
     */
    public static class CloumnBean {
        private String name;
        private int type;
        private String link;
        private String img_url;

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public String getLink() {
            return link;
        }

        public String getImg_url() {
            return img_url;
        }
    }

    /**
     * Headline, routed like the banners.
     */
    public static class ToutiaoBean {
        private int type;
        private String param;
        private String title;
        private String image;

        public int getType() {
            return type;
        }

        public String getParam() {
            return param;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }
    }
}
