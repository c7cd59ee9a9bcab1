/*
 * Binds one shared-post row: avatar, author name, time, click count, HTML content and one
 * center-cropped image. It registers long-presses on the content and taps on share and the image.
 */
package com.elraren.longanshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elraren.longanshop.R;
import com.elraren.longanshop.bean.GroupShareBean;
import com.elraren.longanshop.util.DisplayUtils;

public class GroupShareAdapter extends BaseQuickAdapter {
    private Context context;
    /**
     * Half the screen width plus 80 pixels, halved first. A 1080-pixel screen gives 1080 / 2 + 80
     * = 620.
     */
    private int imageSize;

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindShare(holder, (GroupShareBean) item);
    }

    public GroupShareAdapter(Context context) {
        super(R.layout.item_group_share);
        this.context = context;
        // The context is cast to Activity, so it must be one.
        this.imageSize = DisplayUtils.getScreenWidth((Activity) this.context) / 2+80;
    }

    protected void bindShare(BaseViewHolder holder, GroupShareBean bean) {
        // Any exception while binding is printed and the remaining steps are skipped, so later
        // fields and listeners stay unset for that row.
        try {
            Glide.with(context).load(bean.getAuthor_img()).into((ImageView) holder.getView(R.id.user_head));
            holder.setText(R.id.user_name, bean.getAuthor_name())
                    .setText(R.id.tvTime, bean.getAdd_time())
                    .setText(R.id.share, bean.getClick() + "")
                    .setText(R.id.content, Html.fromHtml(bean.getContent()));

            ImageView view = holder.getView(R.id.img);
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            Glide.with(context).load(bean.getImage()).apply(options).into(view);

            holder.addOnLongClickListener(R.id.content);
            holder.addOnClickListener(R.id.share);
            holder.addOnClickListener(R.id.img);
        }catch (Exception e){
            e.printStackTrace();
        }


    }
}
