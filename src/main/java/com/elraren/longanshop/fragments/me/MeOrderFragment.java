/*
 * Hosts a four-tab order screen: a ViewPager of order-list fragments labelled by a
 * SlidingTabLayout, with a back button and a year-month picker in the action bar. initViews wires
 * the two bar buttons and initListeners builds the pager. A picked date is turned into year and
 * month strings and posted on the app EventBus, with a type code chosen from the current tab, so
 * the list fragment that filters on that code can reload; the paid tab does this for 11. The
 * fragment itself holds no order data.
 */
package com.elraren.longanshop.fragments.me;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.elraren.longanshop.R;
import com.elraren.longanshop.adapter.FragmentListAdapter;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.event.EventBus;
import com.elraren.longanshop.event.EventMessage;
import com.elraren.longanshop.widget.pickers.builder.DatePickerBuilder;
import com.elraren.longanshop.widget.pickers.listener.OnDateSelectListener;
import com.flyco.tablayout.SlidingTabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MeOrderFragment extends BaseFragment {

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

        rootView.findViewById(R.id.select_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
    }

    @Override
    protected void initListeners() {
        // Page index here is the index postOrderFilter switches on: 0 all, 1 paid, 2 settled, 3
        // expired. The titles list must follow the same order so each tab label sits over its
        // page.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MeAllOrderFragment());
        fragments.add(new MePaidOrderFragment());
        fragments.add(new MeSettledOrderFragment());
        fragments.add(new MeExpireOrderFragment());
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("全部");
        tabTitles.add("已付款");
        tabTitles.add("已结算");
        tabTitles.add("已失效");
        // The child fragment manager is used because these pages are nested inside this fragment
        // rather than hosted by the activity.
        mViewPager.setAdapter(new FragmentListAdapter(getChildFragmentManager(), fragments));
        mSlidingTabLayout.setViewPager(mViewPager, tabTitles);
    }

    @Override
    protected void handleArguments(Bundle bundle) {
    }

    @SuppressLint("SimpleDateFormat")
    private void showDatePicker() {
        // The range runs from the start date up to the moment the picker opens; month argument 0
        // means January because Calendar months count from 0, and the time of day stays the
        // current one.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2018, 0, 1);
        // Only the date-select callback is handled; closing the picker without choosing posts
        // nothing.
        new DatePickerBuilder(activity, new OnDateSelectListener() {
            @Override
            public void onDateSelect(Date date, View v) {
                // The patterns give a four-digit year and a zero-padded month, so a date in March
                // yields month "03", the form the list fragments send to the server.
                SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");
                SimpleDateFormat formatMonth = new SimpleDateFormat("MM");
                String year = formatYear.format(date);
                String month = formatMonth.format(date);
                postOrderFilter(year, month);
            }
        }).setType(new boolean[]{true, true, false, false, false, false}).setRangeDate(startDate, Calendar.getInstance()).build().show();
    }

    private void postOrderFilter(String year, String month) {
        // Tab 0 posts type 10, tab 1 type 11, tab 2 type 12 and tab 3 type 13; choosing a month
        // while the paid tab is open therefore reaches MePaidOrderFragment, which listens for 11.
        switch (mViewPager.getCurrentItem()) {
            case 0:
                EventBus.getInstance().post(new EventMessage(10, year, month));
                break;
            case 1:
                EventBus.getInstance().post(new EventMessage(11, year, month));
                break;
            case 2:
                EventBus.getInstance().post(new EventMessage(12, year, month));
                break;
            case 3:
                EventBus.getInstance().post(new EventMessage(13, year, month));
                break;
            // With only four pages no other index occurs, and any other index would post nothing.
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_order;
    }
}
