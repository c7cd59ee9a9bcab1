/*
 * Binds settlement detail rows in the item_withdrawal_detail layout also used for withdrawals:
 * title, creation time and credited money.
 */
package com.elraren.longanshop.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elraren.longanshop.R;
import com.elraren.longanshop.bean.SettlementDetailBean;

public class SettlementDetailAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Items must be SettlementDetailBean.ResultBean.
        bindDetail(holder, (SettlementDetailBean.ResultBean) item);
    }

    public SettlementDetailAdapter() {
        super(R.layout.item_withdrawal_detail);
    }

    protected void bindDetail(BaseViewHolder holder, SettlementDetailBean.ResultBean bean) {
        // Money always gets a +￥ prefix, so 8.5 shows as +￥8.5.
        holder.setText(R.id.title,bean.getTitle()).
                setText(R.id.date,bean.getCreate_time()).
                setText(R.id.money,"+"+"￥"+bean.getMoney());
    }
}
