/*
 * Builds a paged tab bar from the group categories the server returns, with one child page per
 * category. The fetch runs on a showing only while no fetch is running and none has succeeded.
 * Success sets loaded for good, so the pages are built once. Each category's type picks the page
 * class, its id goes into the page's arguments, and the titles follow the same order as the pages.
 */
package com.elraren.longanshop.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.elraren.longanshop.R;
import com.elraren.longanshop.adapter.FragmentListAdapter;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.fragments.group.GroupHotFragment;
import com.elraren.longanshop.fragments.group.GroupPropagandaFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

/**
 * 桂圈: one page per group category from the server. Type 1 pages list hot-goods articles
 * (GroupHotFragment), type 2 pages promotion material (GroupPropagandaFragment); each gets the
 * category id as its "id" argument. Loaded the first time the tab is shown, and again on a later
 * showing if that load failed.
 */
public class TabGroupFragment extends BaseFragment {

    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    /**
     * Blocks a second request while one is in flight; it is cleared on both success and error.
     */
    private boolean loading = false;
    /**
     * Set only on success, even for an empty list, so after that no showing fetches again.
     */
    private boolean loaded = false;

    public static TabGroupFragment newInstance() {
        return new TabGroupFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_group;
    }

    @Override
    protected void handleArguments(Bundle bundle) {
    }

    @Override
    protected void initViews() {
        applyStatusBarInset(R.id.action_bar);
        mSlidingTabLayout = rootView.findViewById(R.id.slid_tab);
        mViewPager = rootView.findViewById(R.id.viewPager);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (!loaded && !loading) {
            loadCategories();
        }
    }

    private void loadCategories() {
        loading = true;
        AppContextHolder.get("group/category")
                .execute(new SimpleCallback<List<GroupCategory>>() {
                    @Override
                    public void onSuccess(List<GroupCategory> categories) {
                        loading = false;
                        loaded = true;
                        ArrayList<String> titles = new ArrayList<>();
                        List<Fragment> fragments = new ArrayList<>();
                        for (GroupCategory category : categories) {
                            // Type 1 gets GroupHotFragment; any other value, not only 2, gets
                            // GroupPropagandaFragment.
                            BaseFragment fragment = category.getType() == 1 ? new GroupHotFragment() : new GroupPropagandaFragment();
                            Bundle bundle = new Bundle();
                            // Arguments are set before the fragment is attached, as Android
                            // requires.
                            bundle.putInt("id", category.getId());
                            fragment.setArguments(bundle);
                            fragments.add(fragment);
                            titles.add(category.getName());
                        }
                        // The child fragment manager is used because the pages live inside this
                        // fragment.
                        mViewPager.setAdapter(new FragmentListAdapter(getChildFragmentManager(), fragments));
                        // titles was filled in the same loop as fragments, so title i names page
                        // i.
                        mSlidingTabLayout.setViewPager(mViewPager, titles);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // loaded stays false, so the next showing tries again.
                        loading = false;
                        showToast(e.getDisplayMessage());
                    }
                });
    }

    /**
     * A group category: its id, its name as the page title, and the type of its articles.
     */
    static class GroupCategory {
        /**
         * These fields have no setters and are filled only by the parsed answer.
         */
        private int id;
        private String name;
        private int type;

        int getId() {
            return id;
        }

        String getName() {
            return name;
        }

        int getType() {
            return type;
        }
    }
}
