package com.elraren.longanshop.adapter;

import android.widget.ImageView;

import com.bumptech.glide.d_2;
import com.bumptech.glide.g.g;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elraren.longanshop.R;
import com.elraren.longanshop.bean.HomeOtherHeaderDataBean;
import com.elraren.longanshop.util.ImageOptions;

/**
 * Items must be HomeOtherHeaderDataBean.ChildCategoryBean; any other type fails the cast in
 * convert.
 */
public class HomeMainOtherGoodsMenuAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindCategory(holder, (HomeOtherHeaderDataBean.ChildCategoryBean) o);
    }

    public HomeMainOtherGoodsMenuAdapter() {
        super(R.layout.item_main_other_classify);
    }

    protected void bindCategory(BaseViewHolder holder, HomeOtherHeaderDataBean.ChildCategoryBean bean) {
        // Every row asks the shared ImageOptions instance for its placeholder options.
        g options = ImageOptions.getInstance().getPlaceholderOptions(mContext);
        d_2.c(mContext).b(bean.getImage()).a(options).a((ImageView) holder.getView(R.id.imgClassify));
        holder.setText(R.id.tvClassifyName, bean.getName());
    }
}
