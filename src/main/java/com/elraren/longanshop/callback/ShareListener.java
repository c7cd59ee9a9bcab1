/*
 * Reports the outcome of a Umeng share with short toasts for success, error and cancel, through
 * the Context passed at construction; the start of a share shows nothing.
 */
package com.elraren.longanshop.callback;

import android.content.Context;

import com.elraren.longanshop.util.ToastUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareListener implements UMShareListener {

    /**
     * Kept for the listener's lifetime so each callback can reach ToastUtil.
     */
    private Context context;

    public ShareListener(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {

    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        ToastUtil.getInstance(context).showShort("分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        ToastUtil.getInstance(context).showShort("分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        ToastUtil.getInstance(context).showShort("已取消分享");
    }
}
