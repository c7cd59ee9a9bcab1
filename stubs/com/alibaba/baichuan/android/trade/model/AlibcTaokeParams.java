/*
 * Plain stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan, proprietary, not served
 * by any registry; the trade service is not rebuilt): the affiliate (Taoke) parameters of a trade
 * page; the callers always pass none.
 */
package com.alibaba.baichuan.android.trade.model;

public class AlibcTaokeParams {
}
