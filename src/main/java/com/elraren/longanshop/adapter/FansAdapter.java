/*
 * Binds fan records to item_rv_fans rows: nickname, phone, sign-up time, avatar, referral count
 * and membership level. Taps on the referral label reach the adapter's child-click listener.
 */
package com.elraren.longanshop.adapter;

import android.annotation.SuppressLint;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elraren.longanshop.R;
import com.elraren.longanshop.bean.FansBean;
import com.elraren.longanshop.util.StringUtil;

/**
 * 我的粉丝
 */
public class FansAdapter extends BaseQuickAdapter<FansBean.ResultBean, BaseViewHolder> {
    /**
     * Avatar options shared by every row. A missing or failed avatar falls back to the default
     * head drawable.
     */
    private RequestOptions requestOptions = new RequestOptions();

    @SuppressLint("CheckResult")
    public FansAdapter() {
        super(R.layout.item_rv_fans);

        requestOptions.placeholder(R.drawable.user_head_def)
                .error(R.drawable.user_head_def);
    }

    @Override
    protected void convert(BaseViewHolder helper, FansBean.ResultBean item) {
        bindFan(helper, item);
    }

    protected void bindFan(BaseViewHolder helper, FansBean.ResultBean item) {

        String name = item.getName();

        // A blank name shows a fixed fallback nickname rather than an empty label.
        if (StringUtil.isBlank(name)) {
            helper.setText(R.id.name, "木有昵称");

        } else {
            helper.setText(R.id.name, name);
        }

        // 手机号
        helper.setText(R.id.phone, item.getPhone())
                // 注册时间
                .setText(R.id.date, item.getCreated_at());
        // 头像
        Glide.with(mContext)
                .load(item.getAvatar())
                .apply(requestOptions)
                .into((ImageView) helper.getView(R.id.icon));
        // 推荐
        if (item.getCount() == 0) {
            // A count of 0 makes the label invisible but keeps its space in the layout. Otherwise
            // a count of 4, for example, reads "推荐4位".
            helper.setVisible(R.id.recommend, false);
        } else {
            helper.setVisible(R.id.recommend, true);
            helper.setText(R.id.recommend, "推荐" + item.getCount() + "位");
        }

        // 会员等级
        if ("2".equals(item.getMembership_level())) {
            // The level is compared with "2".equals, so a null level is handled and falls through
            // to the ordinary member text. Only "2" and "3" get other titles.
            helper.setText(R.id.membership_level, "超级会员");
        } else if ("3".equals(item.getMembership_level())) {
            helper.setText(R.id.membership_level, "运营商");
        } else {
            helper.setText(R.id.membership_level, "普通会员");
        }

        helper.addOnClickListener(R.id.recommend);
    }
}
