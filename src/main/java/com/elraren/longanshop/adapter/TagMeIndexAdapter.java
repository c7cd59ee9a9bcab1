/*
 * Binds index tiles, each with a name and an image, into a layout the caller chooses. That layout
 * must contain item_tv and item_iv.
 */
package com.elraren.longanshop.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elraren.longanshop.R;
import com.elraren.longanshop.bean.IndexBean;

import java.util.List;

public class TagMeIndexAdapter extends BaseQuickAdapter {
    /**
     * Used for the Glide loads instead of the base adapter's own context.
     */
    Context context;

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindIndex(holder, (IndexBean) item);
    }

    public TagMeIndexAdapter(int layoutResId, @Nullable List<IndexBean> data,Context context) {
        super(layoutResId, data);
        this.context=context;
    }

    protected void bindIndex(BaseViewHolder holder, IndexBean item) {
        holder.setText(R.id.item_tv,item.getName());
        // Concatenating with "" turns a null image into the text "null" before it is parsed.
        Glide.with(context).load(Uri.parse(""+item.getImage())).into((ImageView) holder.getView(R.id.item_iv));
    }
}
