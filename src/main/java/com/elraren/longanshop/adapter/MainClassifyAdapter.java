/*
 * Shows the main-page column entries, each as an image loaded with placeholder options plus its
 * name. Items are cast to HomeMainHeaderDataBean.CloumnBean.
 */
package com.elraren.longanshop.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elraren.longanshop.R;
import com.elraren.longanshop.bean.HomeMainHeaderDataBean;
import com.elraren.longanshop.util.GlideOptions;

public class MainClassifyAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // An item of any other type throws ClassCastException here.
        bindClassify(holder, (HomeMainHeaderDataBean.CloumnBean) item);
    }

    public MainClassifyAdapter() {
        // Inflates item_main_classify, which uses the same imgClassify and tvClassifyName ids as
        // the child-category cells.
        super(R.layout.item_main_classify);
    }

    protected void bindClassify(BaseViewHolder holder, HomeMainHeaderDataBean.CloumnBean bean) {
        // Takes placeholder options from the same GlideOptions source as the other category
        // adapters.
        Glide.with(mContext)
                .load(bean.getImg_url())
                .apply(GlideOptions.getInstance().getPlaceholderOptions(mContext))
                .into((ImageView) holder.getView(R.id.imgClassify));

        holder.setText(R.id.tvClassifyName, bean.getName());
    }
}
