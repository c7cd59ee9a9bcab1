/*
 * Binds each group-buy item to a row inflated from item_bulk. It loads the product picture, fills
 * in the title, the group-buy price, the group size and the group price, and then writes a stock
 * line.
 */
package com.elraren.longanshop.adapter;

import android.annotation.SuppressLint;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elraren.longanshop.R;
import com.elraren.longanshop.bean.BulkBean;
import com.elraren.longanshop.util.GlideOptions;

/**
 * 聚划算
 */
public class ColumnBulkAdapter extends BaseQuickAdapter<BulkBean, BaseViewHolder> {

    public ColumnBulkAdapter() {
        super(R.layout.item_bulk);
    }

    /**
     * The adapter calls this for every row it binds. All the work is in the protected bindBulk,
     * which a subclass can override.
     */
    @Override
    @SuppressLint("SetTextI18n")
    protected void convert(BaseViewHolder helper, BulkBean item) {
        bindBulk(helper, item);
    }

    @SuppressLint("SetTextI18n")
    protected void bindBulk(BaseViewHolder helper, BulkBean item) {

        Glide.with(mContext).load(item.getPict_url()).apply(GlideOptions.getInstance().getHalfScreenOptions(mContext)).into((ImageView) helper.getView(R.id.pict));
        // 商品标题
        helper.setText(R.id.title, item.getTitle())
                // 聚划算价格
                .setText(R.id.orig_price, "聚划算价  ￥" + item.getOrig_price())
                // 拼团人数
                .setText(R.id.jdd_num, item.getJdd_num() + "人拼团价")
                // 拼团价
                .setText(R.id.jdd_price, "￥" + item.getJdd_price());
        // 库存
        TextView view = helper.getView(R.id.stock);

        // A stock of exactly 0 shows the sold-out text, and any other value takes the else branch:
        // for example, 3 becomes "仅剩3件". Both branches set the text, so a recycled row never keeps
        // an old stock line.
        if (item.getStock() == 0) {
            view.setText("已卖完");
        } else {
            view.setText("仅剩" + item.getStock() + "件");
        }
    }
}
