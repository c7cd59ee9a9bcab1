package com.elraren.longanshop.adapter;

import android.widget.ImageView;

import com.bumptech.glide.d_2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elraren.longanshop.R;
import com.elraren.longanshop.entity.HomePagerChildMenuEntry;
import com.elraren.longanshop.util.ImageOptions;

public class PopClassifyAdapter extends BaseQuickAdapter{

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindEntry(holder, (HomePagerChildMenuEntry) o);
    }

    public PopClassifyAdapter() {
        super(R.layout.item_pop_class);
    }

    protected void bindEntry(BaseViewHolder holder, HomePagerChildMenuEntry entry) {
        // An image resource of 0 means no local icon, since Android never issues 0 as a resource
        // id. In that case the icon comes from the URL.
        if (entry.getImgRes() == 0) {
            d_2.c(mContext)
                    .b(entry.getImgUrl())
                    .a(ImageOptions.getInstance().getPlaceholderOptions(mContext))
                    .a((ImageView) holder.getView(R.id.imgClassifyIcon));
            holder.setText(R.id.tvClassifyName,entry.getTitle());
        } else {
            // 使用本地图标资源
            holder.setImageResource(R.id.imgClassifyIcon, entry.getImgRes());
            // Local-icon entries get the accent color. The title is set only in the URL branch
            // above.
            holder.setTextColor(R.id.tvClassifyName, mContext.getResources().getColor(R.color.color_fd2e55));
        }

    }
}
