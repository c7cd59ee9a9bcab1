/*
 * Binds withdrawal rows in the item_withdrawal_detail layout shared with settlement details:
 * title, creation time and money.
 */
package com.elraren.longanshop.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elraren.longanshop.R;
import com.elraren.longanshop.bean.WithdrawalDetailBean;

public class WithdrawalDetailAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindDetail(holder, (WithdrawalDetailBean.ListBean) item);
    }

    public WithdrawalDetailAdapter() {
        super(R.layout.item_withdrawal_detail);
    }

    protected void bindDetail(BaseViewHolder holder, WithdrawalDetailBean.ListBean bean) {
        // Money gets a +￥ prefix, so 100 shows as +￥100, and the date comes from getCreated_at.
        holder.setText(R.id.title,bean.getTitle()).
                setText(R.id.date,bean.getCreated_at()).
                setText(R.id.money,"+"+"￥"+bean.getMoney());
    }
}
