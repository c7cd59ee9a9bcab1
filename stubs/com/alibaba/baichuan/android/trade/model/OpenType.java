/*
 * Plain stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan, proprietary, not served
 * by any registry; the trade service is not rebuilt): how a trade page is opened. Native opens it
 * in the Taobao app when that is installed.
 */
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Native
}
