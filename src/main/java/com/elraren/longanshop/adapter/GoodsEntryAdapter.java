/*
 * Binds goods categories to item_goods_entry tabs. The checked tab gets the selected background
 * with white text, and the others get the default background with dark grey text.
 */
package com.elraren.longanshop.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elraren.longanshop.R;
import com.elraren.longanshop.bean.GoodsCategoryBean;

public class GoodsEntryAdapter extends BaseQuickAdapter<GoodsCategoryBean, BaseViewHolder> {

    public GoodsEntryAdapter() {
        super(R.layout.item_goods_entry);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsCategoryBean item) {
        bindEntry(helper, item);
    }

    protected void bindEntry(BaseViewHolder helper, GoodsCategoryBean item) {
        // 入口标题
        helper.setText(R.id.entry_title, item.getName());

        // Both branches set the background and the text colour, so a recycled tab never keeps the
        // other tab's style.
        if (item.isChecked()) {
            helper.setBackgroundRes(R.id.entry_title, R.drawable.ic_classification_entry_selected_shape);
            helper.setTextColor(R.id.entry_title, mContext.getResources().getColor(R.color.white));
        } else {
            helper.setBackgroundRes(R.id.entry_title, R.drawable.ic_classification_def_bg_shape);
            helper.setTextColor(R.id.entry_title, mContext.getResources().getColor(R.color.color_333333));
        }

    }
}
