/*
 * Shows feedback images, each given as a file path, in item_feedback rows. Taps on a row's delete
 * button reach the adapter's child-click listener.
 */
package com.elraren.longanshop.adapter;

import android.graphics.BitmapFactory;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elraren.longanshop.R;

public class FeedbackAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public FeedbackAdapter() {
        super(R.layout.item_feedback);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindFeedbackImage(helper, item);
    }

    protected void bindFeedbackImage(BaseViewHolder helper, String path) {

        // The file is decoded in full on every bind. BitmapFactory returns null when it cannot
        // decode the file.
        helper.setImageBitmap(R.id.img, BitmapFactory.decodeFile(path));
        helper.addOnClickListener(R.id.del);
    }
}
