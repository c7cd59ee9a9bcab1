/*
 * Binds one order row: order number, item title, creation time, consumption amount, estimated
 * earnings and a thumbnail. It registers taps on the copy-order button for the adapter's child
 * listener.
 */
package com.elraren.longanshop.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elraren.longanshop.R;
import com.elraren.longanshop.bean.OrderBean;
import com.elraren.longanshop.util.GlideOptions;
import com.elraren.longanshop.util.StringUtil;

public class OrderAdapter extends BaseQuickAdapter{

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindOrder(holder, (OrderBean) item);
    }

    public OrderAdapter() {
        super(R.layout.item_rv_order);
    }

    protected void bindOrder(BaseViewHolder holder, OrderBean bean) {
        holder.setText(R.id.order,"订单编号  "+bean.getTrade_id());
        holder.setText(R.id.title,bean.getItem_title());
        holder.setText(R.id.date,bean.getCreate_time());
        // setVisible(false) makes the view INVISIBLE, so a blank amount keeps its space instead of
        // collapsing.
        if(StringUtil.isBlank(bean.getAlipay_total_price())){
            holder.setVisible(R.id.consumption,false);
        }else {
            holder.setVisible(R.id.consumption,true);
            // An amount of 58.00 reads 消费金额：￥58.00.
            holder.setText(R.id.consumption,"消费金额："+"￥"+bean.getAlipay_total_price());
        }

        // Blank estimated earnings are hidden the same way; otherwise 12.3 reads 预估收益：￥12.3.
        if(StringUtil.isBlank(bean.getMoney())){
            holder.setVisible(R.id.estimate_commission,false);
        }else {
            holder.setVisible(R.id.estimate_commission,true);
            holder.setText(R.id.estimate_commission,"预估收益："+"￥"+bean.getMoney());
        }

        // Uses the thumbnail options rather than the placeholder options the category cells use.
        Glide.with(mContext)
                .load(bean.getPict_url())
                .apply(GlideOptions.getInstance().getThumbnailOptions(mContext))
                .into((ImageView) holder.getView(R.id.icon));

        holder.addOnClickListener(R.id.copy_order);
    }
}
