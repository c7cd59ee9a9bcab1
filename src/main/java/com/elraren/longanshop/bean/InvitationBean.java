/*
 * Carries the invite code, the QR link and the poster background images, read only through
 * getters.
 */
package com.elraren.longanshop.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Invitation poster data (config/getPosterBgd): invite code, QR link and poster backgrounds.
 */
public class InvitationBean {

    private String code;
    private String QRcodeLink;
    /**
     * Starts empty, so a new instance lists no backgrounds rather than null.
     */
    private List<ImagesBean> images = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public String getQRcodeLink() {
        return QRcodeLink;
    }

    public List<ImagesBean> getImages() {
        return images;
    }

    public static class ImagesBean {
        private String image;

        public String getImage() {
            return image;
        }
    }
}
