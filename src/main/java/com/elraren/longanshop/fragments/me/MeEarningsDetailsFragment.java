/*
 * Shows an earnings detail screen with two tabs, each backed by a child fragment in a ViewPager,
 * and keeps the tab strip and the pager in step through a pair of listeners. initListeners builds
 * the tab entities and the pager adapter. It then wires tab taps to page changes and page swipes
 * back to tab selection. The date button opens a year-and-month picker, and the choice is posted
 * on the shared EventBus, tagged by the page that is showing. Tapping the first tab's icon opens a
 * bottom-sliding explanation dialog.
 */
package com.elraren.longanshop.fragments.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elraren.longanshop.R;
import com.elraren.longanshop.adapter.FragmentListAdapter;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.entity.TabEntity;
import com.elraren.longanshop.event.EventBus;
import com.elraren.longanshop.event.EventMessage;
import com.elraren.longanshop.widget.pickers.builder.DatePickerBuilder;
import com.elraren.longanshop.widget.pickers.listener.OnDateSelectListener;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;

public class MeEarningsDetailsFragment extends BaseFragment {
    @BindView(R.id.tab_layout)
    CommonTabLayout mCommonTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * Parallel arrays: entry i of the titles, the selected icons and the unselected icons together
     * make tab i. All three must keep the same length, and that length must match the number of
     * child fragments added in initListeners.
     */
    private String[] tabTitles = {"结算", "维权"};
    private int[] tabSelectedIcons = {R.drawable.ic_earnings, R.drawable.ic_earnings};
    private int[] tabUnselectedIcons = {R.drawable.ic_earnings, R.drawable.ic_earnings};
    /**
     * Starts empty and is filled once in initListeners from the three arrays above, then handed to
     * the tab layout.
     */
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    /**
     * No arguments are read, so the screen takes no input bundle.
     */
    @Override
    protected void handleArguments(Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_earnings_details;
    }

    @Override
    protected void initViews() {
        applyStatusBarInset(R.id.action_bar);
    }

    @Override
    protected void initListeners() {
        // Builds one tab entity per title. The icon arrays must have an entry at every title
        // index, or this loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i], tabSelectedIcons[i], tabUnselectedIcons[i]));
        }
        List<Fragment> fragments = new ArrayList<>();
        // Page order matters: page 0 is SettlementDetailFragment and page 1 is
        // ProtectionDetailFragment. This matches the tab order and the index test in
        // postEarningsEvent.
        fragments.add(new SettlementDetailFragment());
        fragments.add(new ProtectionDetailFragment());
        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        FragmentListAdapter fragmentListAdapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(fragmentListAdapter);
        // Runs before the getIconView calls below, which look up icon views belonging to the tabs
        // built here.
        mCommonTabLayout.setTabData(tabEntities);
        // Hide the view of the second tab
        mCommonTabLayout.getIconView(1).setVisibility(View.GONE);
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The two listeners mirror each other. A tab tap moves the pager here, and a swipe
                // moves the tab strip in onPageSelected below.
                mViewPager.setCurrentItem(position, true);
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
                mCommonTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Only the first tab's icon gets a click handler, and it opens the settlement explanation
        // dialog.
        mCommonTabLayout.getIconView(0).setOnClickListener(v -> showSettlementDialog());
    }

    /**
     * Receives clicks for the back view and the date view; both are routed here and told apart by
     * view id.
     */
    @OnClick({R.id.back, R.id.select_date})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                pop();
                break;
            case R.id.select_date:
                showDatePicker();
                break;
        }
    }

    /**
     * The picker range runs from the fixed start day set below up to the current moment, so future
     * months cannot be chosen.
     */
    private void showDatePicker() {
        Calendar startDate = Calendar.getInstance();
        startDate.set(2018, 0, 1);
        DatePickerBuilder pvTime = new DatePickerBuilder(activity, new OnDateSelectListener() {
            @Override
            public void onDateSelect(Date date, View v) {
                // The chosen date is split into a four-digit year string and a zero-padded
                // two-digit month string; for example, March gives "03".
                SimpleDateFormat year = new SimpleDateFormat("yyyy");
                SimpleDateFormat month = new SimpleDateFormat("MM");
                postEarningsEvent(year.format(date), month.format(date));
            }
        });
        // Only year and month can be picked
        pvTime
                .setType(new boolean[]{true, true, false, false, false, false})
                .setRangeDate(startDate, Calendar.getInstance())
                .build()
                .show();
    }

    /**
     * Reads the pager's page at the moment a date is chosen. Index 0 posts type 4 and any other
     * index posts type 5, each carrying the year and month strings.
     */
    private void postEarningsEvent(String year, String month) {
        int index = mViewPager.getCurrentItem();
        // The event type tells which page the selected month is for
        if (index == 0) {
            EventBus.getInstance()
                    .post(new EventMessage(4, year, month));
        } else {
            EventBus.getInstance()
                    .post(new EventMessage(5, year, month));
        }
    }

    /**
     * Fixed text explains the settlement figures. The dialog closes on the back key, on an outside
     * touch, or on the hide view. Each animation method starts a 300 ms slide and returns the same
     * 300 ms as its duration.
     */
    private void showSettlementDialog() {
        AnyLayer.with(activity)
                .contentView(R.layout.earnings_dialog_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .cancelableOnClickKeyBack(true)
                .cancelableOnTouchOutside(true)
                .onClickToDismiss(R.id.hide)
                .contentAnim(new AnyLayer.IAnim() {
                    @Override
                    public long inAnim(View target) {
                        AnimHelper.startBottomInAnim(target, 300L);
                        return 300L;
                    }

                    @Override
                    public long outAnim(View target) {
                        AnimHelper.startBottomOutAnim(target, 300L);
                        return 300L;
                    }
                })
                .bindData(new AnyLayer.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {
                        TextView title = anyLayer.getView(R.id.title);
                        TextView content = anyLayer.getView(R.id.content);
                        title.setText("什么是结算收益？");
                        content.setText("这里的结算收益记录是确认收货的订单收益");
                    }
                })
                .show();
    }
}
