/*
 * Binds browsing-history entries to item_footprint rows. Each row gets a picture, a title with a
 * platform icon, the price after coupon, the commission, a platform price, a coupon badge, monthly
 * sales and a selection box. Two integer flags decide whether the box shows and whether it is
 * ticked. Taps on the box reach the child-click listener. The video button is always removed.
 */
package com.elraren.longanshop.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elraren.longanshop.R;
import com.elraren.longanshop.entity.FootprintEntity;
import com.elraren.longanshop.util.GlideOptions;
import com.elraren.longanshop.util.StringUtil;

public class FootprintAdapter extends BaseQuickAdapter<FootprintEntity, BaseViewHolder> {

    public FootprintAdapter() {
        super(R.layout.item_footprint);
    }

    @Override
    protected void convert(BaseViewHolder helper, FootprintEntity item) {
        bindFootprint(helper, item);
    }

    protected void bindFootprint(BaseViewHolder helper, FootprintEntity item) {

        Glide.with(mContext).load(item.getPict_url()).apply(GlideOptions.getInstance().getHalfScreenOptions(mContext)).into((ImageView) helper.getView(R.id.pict));
        // 标题
        helper.setText(R.id.title, StringUtil.withPlatformIcon(mContext, item.getUser_type(), item.getTitle()))
                // 优惠券后价
                .setText(R.id.coupon_price, item.getCoupon_price())
                // 佣金
                .setText(R.id.estimate_commission, mContext.getResources().getString(R.string.estimate_commission) + item.getEstimate_commission());
        // 原价
        if (item.getUser_type() == 0) {
            // user_type 0 labels the price as a Taobao price, and every other value labels it as a
            // Tmall price.
            helper.setText(R.id.price, "淘宝价￥" + item.getPrice());
        } else {
            helper.setText(R.id.price, "天猫价￥" + item.getPrice());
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
        // Sales above 10000 are shown in units of 万: for example, 12345 is divided to 1.2345
        // before formatOneDecimal. Exactly 10000 takes the else branch and prints the raw count.
        if (volume > 10000) {
            helper.setText(R.id.volume, "月销 " + StringUtil.formatOneDecimal(volume / 10000) + "万");
        } else {
            helper.setText(R.id.volume, "月销 " + item.getVolume());
        }
        // 佣金
        if (StringUtil.isBlank(item.getEstimate_commission())) {
            helper.setGone(R.id.estimate_commission, false);
        } else {
            helper.setGone(R.id.estimate_commission, true);
        }
        // 销量
        if (item.getVolume() == 0) {
            // A count of 0 hides the sales text set above, keeping its space.
            helper.setVisible(R.id.volume, false);
        } else {
            helper.setVisible(R.id.volume, true);
        }
        // 选中、非选中
        if (item.getChecked() == 0) {
            // Any non-zero checked value shows the box, and any non-zero selected value ticks it.
            // Every branch sets its state, so recycled rows keep nothing old.
            helper.setGone(R.id.check, false);
        } else {
            helper.setGone(R.id.check, true);
        }
        if (item.getSelected() == 0) {
            helper.setChecked(R.id.check, false);
        } else {
            helper.setChecked(R.id.check, true);
        }
        helper.addOnClickListener(R.id.check);
        // 播放按钮
        helper.setGone(R.id.player, false);
    }
}
