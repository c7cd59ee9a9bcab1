/*
 * Shows three tabs of fans, each a MeFansDetailsFragment for its own endpoint path, in a swipeable
 * pager with a back button that pops this fragment. The titles and the pages are paired by their
 * index in the two lists.
 */
package com.elraren.longanshop.fragments.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.elraren.longanshop.R;
import com.elraren.longanshop.adapter.FragmentListAdapter;
import com.elraren.longanshop.base.BaseFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *粉丝
 */
public class MeFansFragment extends BaseFragment {

    @BindView(R.id.slid_tab)
    SlidingTabLayout mSlidingTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_fans;
    }

    @Override
    protected void handleArguments(Bundle bundle) {
    }

    @Override
    protected void initViews() {
        applyStatusBarInset(R.id.action_bar);
        // The back button in the action bar pops this fragment.
        rootView.findViewById(R.id.back).setOnClickListener(v ->pop());
    }

    @Override
    protected void initListeners() {
        // tab 标题
        List<String> titles = new ArrayList<>();
        titles.add("全部");
        titles.add("直邀");
        titles.add("推荐");
        // 设置 view pager
        List<Fragment> fragments = new ArrayList<>();
        // The order here must follow the titles list, since the tab layout pairs them by index.
        fragments.add(MeFansDetailsFragment.newInstance("getFans"));
        fragments.add(MeFansDetailsFragment.newInstance("getDirect"));
        fragments.add(MeFansDetailsFragment.newInstance("getRecommend"));

        // The pages are children of this fragment, so they use the child fragment manager rather
        // than the activity's.
        mViewPager.setAdapter(new FragmentListAdapter(getChildFragmentManager(), fragments));
        // view pager 和 tab 绑定
        mSlidingTabLayout.setViewPager(mViewPager, titles);
    }
}
