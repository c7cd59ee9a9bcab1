/*
 * Plain stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan, proprietary, not served
 * by any registry; the trade service is not rebuilt): the result of an order or cart action made
 * in the trade page.
 */
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
