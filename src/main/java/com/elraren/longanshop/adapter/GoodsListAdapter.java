/*
 * Binds goods to rows of whatever layout the caller passes in. That layout must hold every view
 * used here: picture, title, prices, commission, coupon badge, sales and video button. A display
 * mode set through setDisplayMode decides how the original price is labelled. Taps on the video
 * button reach the adapter's child-click listener.
 */
package com.elraren.longanshop.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elraren.longanshop.R;
import com.elraren.longanshop.bean.GoodsDataBean;
import com.elraren.longanshop.util.GlideOptions;
import com.elraren.longanshop.util.StringUtil;

public class GoodsListAdapter extends BaseQuickAdapter<GoodsDataBean, BaseViewHolder> {

    /**
     * Read only while binding, so a new value affects only rows bound after the change.
     */
    private int displayMode = 0; // 0：按平台显示淘宝价/天猫价；其他：只显示￥价格

    public GoodsListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsDataBean item) {
        bindGoodsItem(helper, item);
    }

    /**
     * Rows already on screen keep their price style until the adapter binds them again.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    protected void bindGoodsItem(BaseViewHolder helper, GoodsDataBean item) {
        // 商品图片
        Glide.with(mContext).load(item.getPict_url()).apply(GlideOptions.getInstance().getHalfScreenOptions(mContext)).into((ImageView) helper.getView(R.id.pict));
        // 平台icon + 商品标题
        helper.setText(R.id.title, StringUtil.withPlatformIcon(mContext, item.getUser_type(), item.getTitle()))
                // 优惠券后价
                .setText(R.id.coupon_price, item.getCoupon_price())
                // 佣金
                .setText(R.id.estimate_commission, mContext.getResources().getString(R.string.estimate_commission) + item.getEstimate_commission());
        // 原价、天猫价
        int user_type = item.getUser_type();

        // Mode 0 picks the label from the platform, where user_type 0 means Taobao and any other
        // value means Tmall. Any other mode shows a bare price on the line_shape background: mode
        // 1 with price 99 gives "￥99".
        if (displayMode == 0) {
            if (user_type == 0) {
                helper.setText(R.id.price, "淘宝价￥" + item.getPrice());
            } else {
                helper.setText(R.id.price, "天猫价￥" + item.getPrice());
            }
        } else {
            helper.setText(R.id.price, "￥" + item.getPrice());
            helper.setBackgroundRes(R.id.price, R.drawable.line_shape);
        }

        // 优惠券
        if (item.getCoupon_amount() == 0) {
            // A coupon amount of 0 hides the badge but keeps its space. An amount of 5 shows "￥5".
            helper.setVisible(R.id.coupon_amount, false);
        } else {
            helper.setVisible(R.id.coupon_amount, true)
                    .setText(R.id.coupon_amount, "￥" + item.getCoupon_amount());
        }
        // 销量
        float volume = item.getVolume();
        // Sales above 10000 are shown in 万, so 12345 passes 1.2345 to formatOneDecimal. Exactly
        // 10000 prints the raw count.
        if (volume > 10000) {
            helper.setText(R.id.volume, "月销 " + StringUtil.formatOneDecimal(volume / 10000) + "万");
        } else {
            helper.setText(R.id.volume, "月销 " + item.getVolume());
        }
        // 佣金
        if (StringUtil.isBlank(item.getEstimate_commission())) {
            // A blank commission removes the label from layout.
            helper.setGone(R.id.estimate_commission, false);
        } else {
            helper.setGone(R.id.estimate_commission, true);
        }
        // 销量
        if (item.getVolume() == 0) {
            // A count of 0 hides the sales text, keeping its space.
            helper.setVisible(R.id.volume, false);
        } else {
            helper.setVisible(R.id.volume, true);
        }
        // 播放按钮
        if (StringUtil.isBlank(item.getVideo())) {
            // A blank video link removes the play button, and any other value shows it.
            helper.setGone(R.id.player, false);
        } else {
            helper.setGone(R.id.player, true);
        }
        helper.addOnClickListener(R.id.player);
    }
}
