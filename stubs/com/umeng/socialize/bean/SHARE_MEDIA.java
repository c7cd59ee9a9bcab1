/*
 * Plain stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry; the
 * share and WeChat sign-in services are not rebuilt): the platforms a share or sign-in goes to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈"),
    QQ("QQ"),
    QZONE("QQ空间"),
    SINA("新浪微博");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    /**
     * The platform's name as the share board shows it.
     */
    public String getShowWord() {
        return showWord;
    }
}
