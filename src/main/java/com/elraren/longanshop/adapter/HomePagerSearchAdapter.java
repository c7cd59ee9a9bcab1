/*
 * Lists search terms, one plain String per row, each shown in the search view of item_search.
 */
package com.elraren.longanshop.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elraren.longanshop.R;

public class HomePagerSearchAdapter extends BaseQuickAdapter{

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Items must be Strings; any other type fails this cast.
        bindSearch(holder, (String) item);
    }

    public HomePagerSearchAdapter() {
        super(R.layout.item_search);
    }

    protected void bindSearch(BaseViewHolder holder, String search) {
        holder.setText(R.id.search,search);
    }
}
