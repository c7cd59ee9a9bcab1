/*
 * Binds subcategories to item_goods_entry_child cells. Each cell gets an icon loaded with the
 * shared placeholder options and the subcategory name.
 */
package com.elraren.longanshop.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elraren.longanshop.R;
import com.elraren.longanshop.bean.GoodsCategoryChildBean;
import com.elraren.longanshop.util.GlideOptions;

public class GoodsEntryChildAdapter extends BaseQuickAdapter<GoodsCategoryChildBean, BaseViewHolder> {

    public GoodsEntryChildAdapter() {
        super(R.layout.item_goods_entry_child);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsCategoryChildBean item) {
        bindEntryChild(helper, item);
    }

    protected void bindEntryChild(BaseViewHolder helper, GoodsCategoryChildBean item) {

        // Any exception from getting the options, loading the image or setting the text is caught
        // and printed, so it does not leave this method. If the image step throws, the name is not
        // set for that row.
        try {
            RequestOptions requestOptions = GlideOptions.getInstance().getPlaceholderOptions(mContext);
            Glide.with(mContext).load(item.getImage()).apply(requestOptions).into((ImageView) helper.getView(R.id.icon));
            helper.setText(R.id.title, item.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
