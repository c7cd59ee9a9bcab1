/*
 * Shows one child category per cell, with its image loaded using placeholder options and its name
 * as the label. convert casts each item to ChildCategoryBean, so items of any other type fail with
 * ClassCastException.
 */
package com.elraren.longanshop.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elraren.longanshop.R;
import com.elraren.longanshop.bean.HomeOtherHeaderDataBean;
import com.elraren.longanshop.util.GlideOptions;

public class HomeMainOtherGoodsMenuAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindCategory(holder, (HomeOtherHeaderDataBean.ChildCategoryBean) item);
    }

    public HomeMainOtherGoodsMenuAdapter() {
        // The item_main_other_classify layout must contain imgClassify and tvClassifyName.
        super(R.layout.item_main_other_classify);
    }

    protected void bindCategory(BaseViewHolder holder, HomeOtherHeaderDataBean.ChildCategoryBean bean) {
        // Every row asks the shared GlideOptions instance for its placeholder options.
        RequestOptions options = GlideOptions.getInstance().getPlaceholderOptions(mContext);
        Glide.with(mContext).load(bean.getImage()).apply(options).into((ImageView) holder.getView(R.id.imgClassify));
        holder.setText(R.id.tvClassifyName, bean.getName());
    }
}
