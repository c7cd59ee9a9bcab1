/*
 * Binds one group post row: author avatar, name, click count, time, comment and HTML content, then
 * the post's goods. Several goods go into a nine-image grid. One good gets a square image, a price
 * and possibly an estimated commission line. Zero goods show no images at all. Long-presses on the
 * content and taps on share, copy and the single image are registered for the adapter's child
 * listeners.
 */
package com.elraren.longanshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elraren.longanshop.R;
import com.elraren.longanshop.bean.GoodsDataBean;
import com.elraren.longanshop.bean.GroupGoodsBean;
import com.elraren.longanshop.util.DisplayUtils;
import com.elraren.longanshop.util.StringUtil;
import com.elraren.longanshop.widget.NineGridView;

public class GroupGoodsAdapter extends BaseQuickAdapter {
    /**
     * Side of the square single-good image, half the screen width, so a 1080-pixel screen gives
     * 540.
     */
    private int imageSize;

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindGoods(holder, (GroupGoodsBean) item);
    }

    public GroupGoodsAdapter(Context context) {
        super(R.layout.item_group_goods);
        // The context is cast to Activity for the screen-width lookup, so it must be one.
        this.imageSize = DisplayUtils.getScreenWidth((Activity) context) / 2;
    }

    protected void bindGoods(BaseViewHolder holder, GroupGoodsBean bean) {
        // Concatenating with "" turns a null avatar into the text "null" before it is parsed.
        Glide.with(mContext)
                .load(Uri.parse(""+bean.getAuthor_img())).into((ImageView) holder.getView(R.id.user_head));
        holder.setText(R.id.user_name, bean.getAuthor_name())
                .setText(R.id.share, bean.getClick()+"")
                .setText(R.id.tvTime, bean.getAdd_time())
                .setText(R.id.tvTWork, bean.getComment())
                .setText(R.id.content, Html.fromHtml(bean.getContent()));

        NineGridView imgGrid = holder.getView(R.id.nine_view);
        FrameLayout flt = holder.getView(R.id.flt);

        // getGoods_info() must not be null. Two or more goods use the grid and exactly one uses
        // the single image. Zero goods hide both, so a recycled row shows none of another post's.
        if (bean.getGoods_info().size() > 1) {
            imgGrid.setAdapter(new NineGridAdapter(mContext, bean.getGoods_info()));
            imgGrid.setVisibility(View.VISIBLE);
            flt.setVisibility(View.GONE);

        } else if (bean.getGoods_info().size() == 1) {
            imgGrid.setVisibility(View.GONE);
            flt.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions();
            options.centerCrop();

            // The frame gets LinearLayout parameters of imageSize by imageSize, so its parent must
            // be a LinearLayout for them to apply.
            flt.setLayoutParams(new LinearLayout.LayoutParams(imageSize,imageSize));
            Glide.with(mContext)
                    .load(Uri.parse(""+bean.getGoods_info().get(0).getPict_url())).apply(options).into((ImageView) holder.getView(R.id.iv_img));
            holder.setText(R.id.tv_price, "￥" + bean.getGoods_info().get(0).getCoupon_price());
            // In this holder setGone(id, true) shows the view. The price is therefore visible only
            // when the coupon price is non-null, and otherwise the "￥null" text set above stays
            // hidden.
            holder.setGone(R.id.tv_price, bean.getGoods_info().get(0).getCoupon_price() != null);
        } else {
            imgGrid.setVisibility(View.GONE);
            flt.setVisibility(View.GONE);
        }


        // Read only when there is exactly one good. With zero or several goods it stays null and
        // the commission line is hidden.
        String estimate_commission = bean.getGoods_info().size() == 1 ? bean.getGoods_info().get(0).getEstimate_commission() : null;
        if (bean.getGoods_info().size() == 1 && !StringUtil.isBlank(estimate_commission)) {//预估收益
            holder.setGone(R.id.estimate_commission, true);
            holder.setText(R.id.estimate_commission,mContext.getResources().getString(R.string.estimate_commission) + estimate_commission);
        } else {
            holder.setGone(R.id.estimate_commission, false);
        }

        holder.addOnLongClickListener(R.id.content);
        holder.addOnClickListener(R.id.share);
        holder.addOnClickListener(R.id.copy);
        holder.addOnClickListener(R.id.iv_img);
    }
}
