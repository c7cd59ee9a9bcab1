/*
 * Binds coupon details to item_me_coupons_detail rows. It shows the seller logo, product picture,
 * seller name, amount and validity period. Two flags on each item decide whether the selection
 * box, the go button or the expired label is visible. Taps on the go button and on the box reach
 * the adapter's child-click listener.
 */
package com.elraren.longanshop.adapter;

import android.annotation.SuppressLint;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elraren.longanshop.R;
import com.elraren.longanshop.bean.CouponsDetailBean;

public class CouponsAdapter extends BaseQuickAdapter<CouponsDetailBean, BaseViewHolder> {
    /**
     * Built once and reused for both images in every row.
     */
    private RequestOptions requestOptions = new RequestOptions();

    @SuppressLint("CheckResult")
    public CouponsAdapter() {
        super(R.layout.item_me_coupons_detail);
        // Both images load at 85 by 85 and fall back to the placeholder drawable while loading or
        // on failure. The returned options object is not kept, hence the CheckResult suppression.
        requestOptions.override(85, 85).placeholder(R.drawable.placeholder).error(R.drawable.placeholder);

    }

    @Override
    protected void convert(BaseViewHolder helper, CouponsDetailBean item) {
        bindCoupon(helper, item);
    }

    protected void bindCoupon(BaseViewHolder helper, CouponsDetailBean item) {

        Glide.with(mContext).load(item.getSelle_pict_url()).apply(requestOptions).into((ImageView) helper.getView(R.id.selle_pict));
        Glide.with(mContext).load(item.getPict_url()).apply(requestOptions).into((ImageView) helper.getView(R.id.pict));
        helper.setText(R.id.selle_name, item.getSelle_nick());
        helper.setText(R.id.coupon_amount, item.getCoupon_amount() + "元优惠券");
        helper.setText(R.id.coupon_amount_date, item.getCoupon_start_time() + "-" + item.getCoupon_end_time());

        // setGone(id, true) shows a view and setGone(id, false) removes it from layout. So
        // is_effect shows exactly one of the go button and the expired label.
        helper.setGone(R.id.check, item.isCheck());
        helper.setGone(R.id.go, item.isIs_effect());
        helper.setGone(R.id.effect, !item.isIs_effect());
        if (item.isIs_effect()) {
            helper.setBackgroundRes(R.id.coupons, R.drawable.ic_goods_detail_coupon_bg);
        } else {
            helper.setBackgroundRes(R.id.coupons, R.drawable.ic_coupons_invalid);
        }

        helper.setChecked(R.id.check, item.isSelected());
        helper.addOnClickListener(R.id.go);
        helper.addOnClickListener(R.id.check);
    }
}
