/*
 * Feeds the nine-image grid with goods, each cell showing a good's picture and coupon price.
 * Tapping a cell opens the goods detail screen only when that good's status is 1. Each cell view
 * is inflated once and reused, with an ItemHolder kept in the view's tag so its children are
 * looked up only once.
 */
package com.elraren.longanshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elraren.longanshop.R;
import com.elraren.longanshop.bean.GoodsDataBean;
import com.elraren.longanshop.util.ActivityNavigator;
import com.elraren.longanshop.widget.NineGridView;

import java.util.List;

public class NineGridAdapter extends NineGridView.Adapter<GoodsDataBean> {
    /**
     * The same list handed to the base adapter, kept so goods can be read by position.
     */
    private List<GoodsDataBean> goods;

    public NineGridAdapter(Context context, List<GoodsDataBean> goods) {
        super(context, goods);
        this.goods = goods;
    }


    @Override
    protected View createItemView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the layout's root layout attributes are not applied
            // here.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_nine_grid_view, null);
            ItemHolder holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        }
        return convertView;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void bindItemView(View convertView, int position) {
        // Relies on createItemView having stored an ItemHolder in this view's tag.
        ItemHolder holder = (ItemHolder) convertView.getTag();
        Glide.with(context).load(goods.get(position).getPict_url()).into(holder.image);
        holder.priceText.setText("￥" + goods.get(position).getCoupon_price());
        // A null coupon price hides the label, so the "￥null" text set above is never shown.
        holder.priceText.setVisibility(goods.get(position).getCoupon_price() == null ? View.GONE : View.VISIBLE);

    }

    @Override
    protected void onItemClick(int position) {
        if (goods.get(position).getStatus() == 1) {
            ActivityNavigator.getInstance().startGoodsDetailActivity(context, goods.get(position), null);
        }
    }

    //创建ViewHolder
    private class ItemHolder {

        ImageView image;
        TextView priceText;

        ItemHolder(View rootView) {
            this.image = rootView.findViewById(R.id.img);
            this.priceText = rootView.findViewById(R.id.text);
        }
    }
}
