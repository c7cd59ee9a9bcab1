/*
 * Lays goods out in a grid of item_goods_grid cells. Each picture is sized to a square from the
 * screen width, which is read once at construction. The cell then gets its title, prices,
 * commission, coupon badge, monthly sales and a video button. The button shows only when the item
 * has a video, and taps on it reach the adapter's child-click listener.
 */
package com.elraren.longanshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elraren.longanshop.R;
import com.elraren.longanshop.bean.GoodsDataBean;
import com.elraren.longanshop.util.DisplayUtils;
import com.elraren.longanshop.util.GlideOptions;
import com.elraren.longanshop.util.StringUtil;
import com.elraren.longanshop.util.ViewUtils;

/**
 * 商品列表宫格形式
 */
public class GoodsCommonGridAdapter extends BaseQuickAdapter<GoodsDataBean, BaseViewHolder> {
    private int screenWidth;
    /**
     * Images and resources are loaded through this context. It must be an Activity, because the
     * constructor casts it.
     */
    private Context context;

    public GoodsCommonGridAdapter(Context context) {
        super(R.layout.item_goods_grid);
        this.context = context;
        // Read only once, so later width changes do not resize cells until a new adapter is built.
        screenWidth = DisplayUtils.getScreenWidth((Activity) this.context);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsDataBean item) {
        bindGoodsGrid(helper, item);
    }

    protected void bindGoodsGrid(BaseViewHolder helper, GoodsDataBean item) {

        // 设置图片大小
        ImageView imageView = helper.getView(R.id.pict);
        // Half the screen width minus 50 on both sides: a width of 1080 gives 490 by 490.
        ViewUtils.setSize(imageView, screenWidth / 2 - 50, screenWidth / 2 - 50);
        // 商品图片
        Glide.with(context).load(item.getPict_url()).apply(GlideOptions.getInstance().getHalfScreenOptions(context)).into(imageView);
        helper.setText(R.id.title, StringUtil.withPlatformIcon(context, item.getUser_type(), item.getTitle()));
        // 优惠券后价
        helper.setText(R.id.coupon_price, item.getCoupon_price())
                // 原价
                .setText(R.id.price, "￥" + item.getPrice())
                // 佣金
                .setText(R.id.estimate_commission, context.getResources().getString(R.string.estimate_commission) + item.getEstimate_commission());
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
        // Sales above 10000 switch to units of 万, so 25000 passes 2.5 to formatOneDecimal. Exactly
        // 10000 prints the raw count.
        if (volume > 10000) {
            helper.setText(R.id.volume, "月销 " + StringUtil.formatOneDecimal(volume / 10000) + "万");
        } else {
            helper.setText(R.id.volume, "月销 " + item.getVolume());
        }
        // 佣金
        if (StringUtil.isBlank(item.getEstimate_commission())) {
            // A blank commission removes the label from layout, and any other value shows it.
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
            // A blank video link removes the play button from layout.
            helper.setGone(R.id.player, false);
        } else {
            helper.setGone(R.id.player, true);
        }
        helper.addOnClickListener(R.id.player);
    }
}
