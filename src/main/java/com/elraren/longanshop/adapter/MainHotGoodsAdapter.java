/*
 * Binds one hot-goods card from a GoodsDataBean: title, coupon price, list price and product
 * picture.
 */
package com.elraren.longanshop.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elraren.longanshop.R;
import com.elraren.longanshop.bean.GoodsDataBean;

public class MainHotGoodsAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindHotGoods(holder, (GoodsDataBean) item);
    }

    public MainHotGoodsAdapter() {
        super(R.layout.item_main_hot_goods);
    }

    protected void bindHotGoods(BaseViewHolder holder, GoodsDataBean bean) {
        // The coupon price is shown as given, while the list price gets a ￥ prefix, so a price of
        // 39.9 reads "￥39.9".
        holder.setText(R.id.title,bean.getTitle())
                .setText(R.id.coupon_price,bean.getCoupon_price())
                .setText(R.id.price,"￥"+bean.getPrice());
        // No RequestOptions are applied here, unlike the category adapters.
        Glide.with(mContext).load(bean.getPict_url())
                .into((ImageView) holder.getView(R.id.goods_img));

    }
}
