/*
 * Binds one popup category cell from a HomePagerChildMenuEntry: either a local drawable or a
 * remote image, plus the entry title.
 */
package com.elraren.longanshop.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elraren.longanshop.R;
import com.elraren.longanshop.entity.HomePagerChildMenuEntry;
import com.elraren.longanshop.util.GlideOptions;

public class PopClassifyAdapter extends BaseQuickAdapter{

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindEntry(holder, (HomePagerChildMenuEntry) item);
    }

    public PopClassifyAdapter() {
        super(R.layout.item_pop_class);
    }

    protected void bindEntry(BaseViewHolder holder, HomePagerChildMenuEntry entry) {
        // An imgRes of 0 means there is no local resource, so the image is fetched from imgUrl
        // with placeholder options. Any other value is used directly as a drawable id.
        if (entry.getImgRes() == 0) {
            Glide.with(mContext)
                    .load(entry.getImgUrl())
                    .apply(GlideOptions.getInstance().getPlaceholderOptions(mContext))
                    .into((ImageView) holder.getView(R.id.imgClassifyIcon));
        } else {
            // 使用本地图标资源
            holder.setImageResource(R.id.imgClassifyIcon, entry.getImgRes());
            // Local-icon entries get the accent color.
            holder.setTextColor(R.id.tvClassifyName, mContext.getResources().getColor(R.color.color_fd2e55));
        }
        // The title is set in both branches, after any color change.
        holder.setText(R.id.tvClassifyName,entry.getTitle());

    }
}
