/*
 * Plain stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan, proprietary, not served
 * by any registry; the trade service is not rebuilt): how a trade page is shown.
 */
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    private final OpenType openType;
    private final boolean isClose;

    public AlibcShowParams(OpenType openType, boolean isClose) {
        this.openType = openType;
        this.isClose = isClose;
    }

    public OpenType getOpenType() {
        return openType;
    }
}
