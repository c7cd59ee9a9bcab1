/*
 * Plain stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan, proprietary, not served
 * by any registry; the trade service is not rebuilt): destory() (sic, the SDK's name) ends the
 * SDK's work for the closing page, dropping sign-in answers still on their way.
 */
package com.alibaba.baichuan.android.trade;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;

public class AlibcTradeSDK {

    private AlibcTradeSDK() {
    }

    public static void destory() {
        AlibcLogin.getInstance().cancelPending();
    }
}
