/*
 * Shows a back button and a two-tab segment bar kept in step with a ViewPager of two
 * MessageChildFragment pages. MessageFragment_ViewBinding fills the tab bar and pager fields
 * before they are used here. initViews wires the back button to pop(). initListeners builds the
 * tab titles, the pages and the adapter, then links the two widgets both ways: choosing a tab
 * moves the pager, and a swipe moves the selected tab.
 */
package com.elraren.longanshop.fragments.homepager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.elraren.longanshop.R;
import com.elraren.longanshop.adapter.FragmentListAdapter;
import com.elraren.longanshop.base.BaseFragment;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment {


    @BindView(R.id.segment_tab)
    SegmentTabLayout mSegmentTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void handleArguments(Bundle arguments) {
    }

    @Override
    protected void initViews() {
        applyStatusBarInset(R.id.action_bar);
        rootView.findViewById(R.id.back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop();
                    }
                });
    }

    @Override
    protected void initListeners() {
        // Tab titles and pages are matched by index, so both lists must keep the same length and
        // order; tab 0 shows the first MessageChildFragment and tab 1 the second.
        List<String> mTabItems = new ArrayList<>();
        mTabItems.add("收益消息");
        mTabItems.add("其他消息");
        mSegmentTabLayout.setTabData(mTabItems);

        List<Fragment> mFragmentList = new ArrayList<>();
        mFragmentList.add(new MessageChildFragment());
        mFragmentList.add(new MessageChildFragment());

        // The child fragment manager nests the pages inside this fragment rather than in the host
        // activity.
        mViewPager.setAdapter(new FragmentListAdapter(getChildFragmentManager(), mFragmentList));
        mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Passing false jumps straight to the chosen page without the smooth scroll
                // animation.
                mViewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight on whichever page a swipe lands on.
                mSegmentTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
