/*
 * Implements the Baichuan trade callback with empty handlers, so trade success and failure reports
 * are accepted and ignored.
 */
package com.elraren.longanshop.callback;

import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

public class AlibcTradeCallback implements com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback {
    @Override
    public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {

    }

    @Override
    public void onFailure(int code, String msg) {

    }
}
