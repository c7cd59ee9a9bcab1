/*
 * Hosts the coupon screen's three tabs in a ViewPager driven by a sliding tab strip, each tab a
 * MeCouponsDetailsFragment bound to its own list endpoint, with a back button that pops this
 * fragment.
 */
package com.elraren.longanshop.fragments.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.elraren.longanshop.R;
import com.elraren.longanshop.adapter.FragmentListAdapter;
import com.elraren.longanshop.base.BaseFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 */
public class MeCouponsFragment extends BaseFragment {

    @BindView(R.id.slid_tab)
    SlidingTabLayout mSlidingTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @Override
    protected void initViews() {
        applyStatusBarInset(R.id.action_bar);
        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

    }

    @Override
    protected void initListeners() {
        List<Fragment> fragments = new ArrayList<>();
        // Fragments and titles pair by index: voucher_record is "all", voucher_record_effect is
        // "not expired" and voucher_record_invalid is "expired", so both lists must keep the same
        // order and length.
        fragments.add(MeCouponsDetailsFragment.newInstance("voucher_record"));
        fragments.add(MeCouponsDetailsFragment.newInstance("voucher_record_effect"));
        fragments.add(MeCouponsDetailsFragment.newInstance("voucher_record_invalid"));
        List<String> titles = new ArrayList<>();
        titles.add("全部");
        titles.add("未失效");
        titles.add("已失效");
        // Uses the child fragment manager because the pages are nested inside this fragment.
        mViewPager.setAdapter(new FragmentListAdapter(getChildFragmentManager(), fragments));
        mSlidingTabLayout.setViewPager(mViewPager, titles);
    }

    @Override
    protected void handleArguments(Bundle arguments) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_coupons;
    }
}
