/*
 * Plain stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan, proprietary, not served
 * by any registry; the trade service is not rebuilt): show() opens the page URL, with the extra
 * parameters added to its query, through an ACTION_VIEW intent, in the Taobao app when it is
 * installed and the open type is Native, otherwise in whatever app opens the URL. Orders made
 * there are not seen by this app, so the callback hears only of a page that could not be opened.
 */
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;

import java.util.Map;

public class AlibcTrade {
    private static final int SUCCESS = 0;
    private static final int FAILURE = -1;

    private static final String TAOBAO_PACKAGE = "com.taobao.taobao";

    private AlibcTrade() {
    }

    /**
     * @return SUCCESS when the page was opened, FAILURE (also told to the callback) otherwise
     */
    public static int show(Activity activity, AlibcBasePage page, AlibcShowParams showParams,
                           AlibcTaokeParams taokeParams, Map<String, String> exParams,
                           AlibcTradeCallback callback) {
        String url = page == null ? null : page.getUrl();
        if (url == null || url.isEmpty()) {
            callback.onFailure(FAILURE, "页面地址为空");
            return FAILURE;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (exParams != null) {
            for (Map.Entry<String, String> param : exParams.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        if (showParams != null && showParams.getOpenType() == OpenType.Native) {
            Intent taobao = new Intent(intent).setPackage(TAOBAO_PACKAGE);
            if (taobao.resolveActivity(activity.getPackageManager()) != null) {
                intent = taobao;
            }
        }
        try {
            activity.startActivity(intent);
            return SUCCESS;
        } catch (ActivityNotFoundException e) {
            callback.onFailure(FAILURE, "没有可以打开页面的应用");
            return FAILURE;
        }
    }
}
