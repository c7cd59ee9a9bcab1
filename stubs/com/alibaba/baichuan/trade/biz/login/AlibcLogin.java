/*
 * Plain stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan, proprietary, not served
 * by any registry; the Taobao sign-in service is not rebuilt): showLogin and logout complete on the
 * main thread. The Taobao authorization itself is the page the shop API names (code 406), which
 * the app opens after the sign-in.
 */
package com.alibaba.baichuan.trade.biz.login;

import android.os.Handler;
import android.os.Looper;

public class AlibcLogin {
    private static final int SUCCESS = 0;

    private static AlibcLogin instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private AlibcLogin() {
    }

    public static synchronized AlibcLogin getInstance() {
        if (instance == null) {
            instance = new AlibcLogin();
        }
        return instance;
    }

    public void showLogin(AlibcLoginCallback callback) {
        handler.post(() -> callback.onSuccess(SUCCESS));
    }

    public void logout(AlibcLoginCallback callback) {
        handler.post(() -> callback.onSuccess(SUCCESS));
    }

    /**
     * Drops the answers still on their way, so none reaches a closed page.
     */
    public void cancelPending() {
        handler.removeCallbacksAndMessages(null);
    }
}
