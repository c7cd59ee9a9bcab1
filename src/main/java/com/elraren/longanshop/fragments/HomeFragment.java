/*
 * Hosts the app's five main tabs under a bottom bar, creating or recovering one child fragment per
 * tab and switching between them with showHideFragment. Collection and Me need a stored token, and
 * without one a tap opens RegisterActivity instead. EventMessage posts on the shared EventBus move
 * the visible tab from elsewhere. Types 1 and 2, or startup with a token but no bind flag, send
 * the JPush registration ID to the server, with the result kept under bind_device_id in SpHelper.
 */
package com.elraren.longanshop.fragments;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;

import com.elraren.longanshop.R;
import com.elraren.longanshop.activities.RegisterActivity;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.event.EventBus;
import com.elraren.longanshop.event.EventMessage;
import com.elraren.longanshop.util.SpHelper;
import com.elraren.longanshop.util.StringUtil;
import com.elraren.longanshop.widget.BottomBar;
import com.elraren.longanshop.widget.BottomBarTab;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import me.yokeyword.fragmentation.SupportFragment;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.bottom_bar)
    BottomBar mBottomBar;

    /**
     * Indexed by the TAB_ constants, which follow the order the tabs are added to mBottomBar, so a
     * bar position can index this array directly.
     */
    private BaseFragment[] fragments = new BaseFragment[5];

    public static final int TAB_HOME = 0;
    public static final int TAB_CLASSIFICATION = 1;
    public static final int TAB_GROUP = 2;
    public static final int TAB_COLLECTION = 3;
    public static final int TAB_ME = 4;

    /**
     * Only Home, Classification or Group are ever stored here, so a type -1 event always returns
     * to a tab that needs no token.
     */
    private int currentTab = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews() {
        // If TabHomePagerFragment already exists, the fragment is being recreated, and all five
        // children are looked up rather than built and loaded a second time.
        BaseFragment firstFragment = findFragment(TabHomePagerFragment.class);
        if (firstFragment == null) {
            fragments[TAB_HOME] = TabHomePagerFragment.newInstance();
            fragments[TAB_CLASSIFICATION] = TabClassificationFragment.newInstance();
            fragments[TAB_GROUP] = TabGroupFragment.newInstance();
            fragments[TAB_COLLECTION] = TabCollectionFragment.newInstance();
            fragments[TAB_ME] = TabMeFragment.newInstance();

            // Adds all five children to the container, showing the TAB_HOME one and hiding the
            // rest.
            loadMultipleRootFragment(R.id.fragment_home, TAB_HOME,
                    fragments[TAB_HOME],
                    fragments[TAB_CLASSIFICATION],
                    fragments[TAB_GROUP],
                    fragments[TAB_COLLECTION],
                    fragments[TAB_ME]);

        } else {
            fragments[TAB_HOME] = firstFragment;
            fragments[TAB_CLASSIFICATION] = findFragment(TabClassificationFragment.class);
            fragments[TAB_GROUP] = findFragment(TabGroupFragment.class);
            fragments[TAB_COLLECTION] = findFragment(TabCollectionFragment.class);
            fragments[TAB_ME] = findFragment(TabMeFragment.class);
        }

        mBottomBar.addItem(new BottomBarTab(activity, R.drawable.ic_tab_home_pager_selector, "首页"))
                .addItem(new BottomBarTab(activity, R.drawable.ic_tab_classification_selector, "分类"))
                .addItem(new BottomBarTab(activity, R.drawable.ic_tab_group_selector, "桂圈"))
                .addItem(new BottomBarTab(activity, R.drawable.ic_tab_collection_selector, "收藏"))
                .addItem(new BottomBarTab(activity, R.drawable.ic_tab_me_selector, "我的"));

        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                if (position == TAB_HOME || position == TAB_CLASSIFICATION || position == TAB_GROUP) {
                    currentTab = position;
                }

                // 收藏和我的需要登录
                if (position == TAB_COLLECTION || position == TAB_ME) {
                    // Even with a token, Collection and Me reset currentTab to Home, so a later
                    // type -1 event lands on Home rather than on these tabs.
                    currentTab = TAB_HOME;
                    // With no token, the return skips showHideFragment, so the previous child
                    // stays visible while RegisterActivity opens.
                    if (StringUtil.isBlank(SpHelper.getToken())) {
                        activity.startActivity(new Intent(activity, RegisterActivity.class));
                        return;
                    }
                }

                // Shows the tapped tab's child and hides the one at prePosition. This works
                // because both positions index fragments directly.
                showHideFragment(fragments[position], fragments[prePosition]);
            }

            @Override
            public void onTabReselected(int position) {
            }

            @Override
            public void onTabUnselected(int position) {
            }
        });
    }

    @Override
    protected void handleArguments(Bundle bundle) {
    }

    @Override
    protected void initListeners() {
        // Handles events on the main thread because the handler changes fragments and the bottom
        // bar. The Disposable goes into the inherited disposable field.
        disposable = EventBus.getInstance().subscribe(EventMessage.class,
                AndroidSchedulers.mainThread(),
                new Consumer<EventMessage>() {
                    public void accept(EventMessage event) {
                        handleEvent(event);
                    }

                    private void handleEvent(EventMessage event) {
                        // Type -1 returns to currentTab, type 0 goes to Home, and types 1 and 2 go
                        // to Me and bind the device; any other type does nothing.
                        if (event.getType() == -1) {
                            showHideFragment(fragments[currentTab]);
                            mBottomBar.setCurrentItem(currentTab);
                        } else if (event.getType() == 0) {
                            showHideFragment(fragments[HomeFragment.TAB_HOME]);
                            mBottomBar.setCurrentItem(HomeFragment.TAB_HOME);
                        } else if (event.getType() == 1 || event.getType() == 2) {
                            showHideFragment(fragments[HomeFragment.TAB_ME]);
                            mBottomBar.setCurrentItem(HomeFragment.TAB_ME);

                            // Runs on every type 1 or 2 event, whatever the bind_device_id flag
                            // says.
                            bindDevice();

                        }
                    }

                });

        // At startup, binds only when no earlier bind succeeded and a token exists; for example, a
        // stored token with the flag false binds, while a true flag skips.
        if (!SpHelper.getBoolean("bind_device_id", false) && !StringUtil.isBlank(SpHelper.getToken())) {
            bindDevice();
        }
    }

    /**
     * Public wrapper around start, so code holding this fragment can push a fragment onto its
     * stack.
     */
    public void startFragment(SupportFragment fragment) {
        start(fragment);
    }

    /**
     * Posts the JPush registration ID to bind_deviceld. The outcome only sets the bind_device_id
     * flag, so after an error it stays false, and the next initListeners run with a token tries
     * again.
     */
    private void bindDevice() {
        AppContextHolder.post("bind_deviceld")
                .params("deviceld", JPushInterface.getRegistrationID(activity))
                .execute(new SimpleCallback<String>() {
                    @Override
                    public void onSuccess(String data) throws Throwable {
                        SpHelper.setBoolean("bind_device_id", true);
                    }

                    @Override
                    public void onError(ApiException e) {
                        SpHelper.setBoolean("bind_device_id", false);
                    }
                });
    }


}
