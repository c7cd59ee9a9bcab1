package com.elraren.longanshop.adapter;

import android.widget.ImageView;

import com.bumptech.glide.d_2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elraren.longanshop.R;
import com.elraren.longanshop.bean.HomeMainHeaderDataBean;
import com.elraren.longanshop.util.ImageOptions;

/**
 * Items must be HomeMainHeaderDataBean.CloumnBean. The image comes from getImg_url and the label
 * from getName.
 */
public class MainClassifyAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindClassify(holder, (HomeMainHeaderDataBean.CloumnBean) o);
    }

    public MainClassifyAdapter() {
        super(R.layout.item_main_classify);
    }

    protected void bindClassify(BaseViewHolder holder, HomeMainHeaderDataBean.CloumnBean bean) {
        // Takes placeholder options from the same ImageOptions source as the other category
        // adapters.
        d_2.c(mContext)
                .b(bean.getImg_url())
                .a(ImageOptions.getInstance().getPlaceholderOptions(mContext))
                .a((ImageView) holder.getView(R.id.imgClassify));

        holder.setText(R.id.tvClassifyName, bean.getName());
    }
}
