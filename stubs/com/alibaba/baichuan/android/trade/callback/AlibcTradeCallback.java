/*
 * Plain stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan, proprietary, not served
 * by any registry; the trade service is not rebuilt): told of a trade page's outcome.
 */
package com.alibaba.baichuan.android.trade.callback;

import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

public interface AlibcTradeCallback {
    void onTradeSuccess(AlibcTradeResult result);

    void onFailure(int code, String msg);
}
