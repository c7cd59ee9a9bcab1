/*
 * Builds the home screen's tab strip. A fixed first tab is added when the views are set up; a
 * network request then appends one goods tab per recommended category and attaches the pager to
 * the sliding tab layout. The titles, fragments and menuEntries lists grow in step, so index i in
 * the category popup selects tab i. Navigation events and header clicks open child screens through
 * the parent HomeFragment or start activities, and screens that need a login send users with no
 * stored token to registration. Scan results returned to onActivityResult can carry a code that is
 * forwarded to registration.
 */
package com.elraren.longanshop.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elraren.longanshop.R;
import com.elraren.longanshop.activities.ScanActivity;
import com.elraren.longanshop.adapter.FragmentListAdapter;
import com.elraren.longanshop.adapter.PopClassifyAdapter;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.CategoryRecommendBean;
import com.elraren.longanshop.event.EventBus;
import com.elraren.longanshop.event.NavigationEvent;
import com.elraren.longanshop.entity.HomePagerChildMenuEntry;
import com.elraren.longanshop.permission.PermissionUtil;
import com.elraren.longanshop.fragments.homepager.HomeMainFineFragment;
import com.elraren.longanshop.fragments.homepager.HomePagerOtherGoodsFragment;
import com.elraren.longanshop.fragments.homepager.MessageFragment;
import com.elraren.longanshop.fragments.me.MeFansFragment;
import com.elraren.longanshop.fragments.me.MeOrderFragment;
import com.elraren.longanshop.util.ActivityNavigator;
import com.elraren.longanshop.util.LogUtils;
import com.elraren.longanshop.util.SpHelper;
import com.elraren.longanshop.util.StringUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;

@SuppressLint("InflateParams")
public class TabHomePagerFragment extends BaseFragment {

    @BindView(R.id.slid_tab)
    SlidingTabLayout mSlidingTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.empty)
    FrameLayout mEmpty;
    @BindView(R.id.home_tab_more)
    ImageView mHomeTabMore;
    @BindView(R.id.tvSearch)
    TextView tvSearch;

    /**
     * Pager pages, kept at the same indices as titles and menuEntries.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    /**
     * Entries for the category popup grid. A position in this list is passed straight to
     * setCurrentTab, so its order must match the tab order.
     */
    List<HomePagerChildMenuEntry> menuEntries = new ArrayList<>();

    public static TabHomePagerFragment newInstance() {
        return new TabHomePagerFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_pager;
    }

    @Override
    protected void initViews() {
        applyStatusBarInset(R.id.action_bar);
        // The fixed first tab is added here so it stays at index 0, ahead of any categories that
        // loadCategories appends. Its menu entry has an empty image string and uses a local
        // drawable instead.
        titles.add("精选");
        fragments.add(HomeMainFineFragment.newInstance());
        menuEntries.add(new HomePagerChildMenuEntry("精选", "", R.drawable.ic_pop_recommend));
    }

    @Override
    protected void initListeners() {
        // Tabs appear only after this request succeeds; until then the pager has no adapter.
        loadCategories();

        // The subscription is kept in the inherited disposable field. Events arrive on the main
        // thread, so the handler can touch views and start fragments.
        disposable = EventBus.getInstance().subscribe(NavigationEvent.class,
                AndroidSchedulers.mainThread(), (Consumer<NavigationEvent>) event -> handleNavigation(event));
    }

    /**
     * Each non-blank field of the event triggers its own navigation, so one event with several
     * fields starts several screens in this order: orders, goods detail, messages, fans. The cast
     * assumes the parent fragment is a HomeFragment.
     */
    private void handleNavigation(NavigationEvent event) throws Exception {
        String order = event.getOrder();
        String goodsId = event.getGoodsId();
        String message = event.getMessage();
        String fans = event.getFans();

        if (!StringUtil.isBlank(order)) {
            ((HomeFragment) getParentFragment()).startFragment(new MeOrderFragment());
        }

        if (!StringUtil.isBlank(goodsId)) {
            ActivityNavigator.getInstance().startGoodsDetailActivity(activity, null, goodsId);
        }

        // Messages need a login: a blank stored token opens registration with an empty code
        // instead.
        if (!StringUtil.isBlank(message)) {
            if (StringUtil.isBlank(SpHelper.getToken())) {
                ActivityNavigator.getInstance().startRegisterActivity(activity, "");
            } else {
                ((HomeFragment) getParentFragment()).startFragment(new MessageFragment());
            }
        }

        if (!StringUtil.isBlank(fans)) {
            ((HomeFragment) getParentFragment()).startFragment(new MeFansFragment());
        }
    }

    @OnClick({R.id.tvSearch, R.id.home_tab_more, R.id.message, R.id.empty_icon, R.id.scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvSearch:
                ActivityNavigator.getInstance().startSearchActivity(activity, 1, "");
                break;
            case R.id.home_tab_more:
                showClassifyPopup();
                break;
            case R.id.empty_icon:
                // Retrying from the empty state runs the request again; a success appends its
                // categories after those already in the lists.
                loadCategories();
                break;
            case R.id.message:

                // Same login check as for message events: with no token the user goes to
                // registration.
                if (StringUtil.isBlank(SpHelper.getToken())) {
                    ActivityNavigator.getInstance().startRegisterActivity(activity, "");
                } else {
                    ((HomeFragment)getParentFragment()).startFragment(new MessageFragment());
                }
                break;
            case R.id.scan:

                // Camera access is requested with request code 1, and a denial sends the user to
                // the app settings screen. A grant opens ScanActivity with request code 101, and
                // its result comes back through onActivityResult.
                PermissionUtil.requestPermissions(activity, 1, new String[]{Manifest.permission.CAMERA}, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(activity, ScanActivity.class);
                        startActivityForResult(intent, 101);
                    }

                    @Override
                    public void onDenied() {
                        PermissionUtil.openAppSettings(activity);
                    }
                });

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug("扫码结果 onActivityResult");
        // This branch depends only on the result code being 1 or 2, not on the request code.
        if (resultCode == 2 || resultCode == 1) {
            String result = data.getStringExtra("result_data");
            // A scanned download link carries a code that is passed on to registration when not logged in
            if (result.contains("https://sj.qq.com/myapp/detail.htm?apkName=com.elraren.longanshop&code=")) {
                // Only users without a token get any action. The code is whatever follows the
                // fixed prefix, so the prefix followed by ABC yields ABC.
                if (StringUtil.isBlank(SpHelper.getToken())) {
                    String code = result.replace("https://sj.qq.com/myapp/detail.htm?apkName=com.elraren.longanshop&code=", "");
                    ActivityNavigator.getInstance().startRegisterActivity(activity, code);
                }
            }
        }
    }

    @Override
    protected void handleArguments(Bundle bundle) { }

    private void loadCategories() {
        // The category request uses a 5000 ms timeout.
        AppContextHolder.get("category/recommend")
                .timeout(5000)
                .execute(new SimpleCallback<List<CategoryRecommendBean>>() {
                    @Override
                    public void onSuccess(List<CategoryRecommendBean> response) {
                        mEmpty.setVisibility(View.GONE);
                        mViewPager.setVisibility(View.VISIBLE);

                        // Categories follow the fixed first tab, so response item i becomes tab i
                        // + 1. Their menu entries use the remote image and 0 in place of a
                        // drawable.
                        for (int i = 0; i < response.size(); i++) {
                            titles.add(response.get(i).getName());
                            fragments.add(HomePagerOtherGoodsFragment.newInstance(response.get(i).getId()));
                            menuEntries.add(new HomePagerChildMenuEntry(response.get(i).getName(),
                                    response.get(i).getImage(),
                                    0));
                        }

                        // A new adapter is built over the whole fragments list on each success,
                        // and the tab layout takes its titles from the parallel titles list.
                        mViewPager.setAdapter(new FragmentListAdapter(getChildFragmentManager(), fragments));
                        mSlidingTabLayout.setViewPager(mViewPager, titles);
                    }

                    @Override
                    public void onError(ApiException e) {

                        // A failure shows the server's display message and swaps the pager for the
                        // empty view, whose icon retries the request.
                        showToast(e.getDisplayMessage());

                        mEmpty.setVisibility(View.VISIBLE);
                        mViewPager.setVisibility(View.GONE);
                    }
                });
    }

    private void showClassifyPopup() {
        // The popup is anchored below the more button, dims the background behind it, and closes
        // on an outside touch or the back key.
        AnyLayer.target(mHomeTabMore)
                .direction(AnyLayer.Direction.BOTTOM)
                .contentView(R.layout.pop_classify)
                .gravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                .backgroundColorRes(R.color.color_60000000)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(new AnyLayer.IAnim() {
                    @Override
                    public long inAnim(View target) {
                        AnimHelper.startTopInAnim(target, 300);
                        // Each animation hook returns the same 300 ms it animates for, which tells
                        // the layer how long showing or hiding takes.
                        return 300;
                    }

                    @Override
                    public long outAnim(View target) {
                        AnimHelper.startTopOutAnim(target, 300);
                        return 300;
                    }
                })
                .bindData(new AnyLayer.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {
                        initPopClassify(anyLayer);
                    }
                })
                .onVisibleChangeListener(new AnyLayer.OnVisibleChangeListener() {
                    @Override
                    public void onShow(AnyLayer anylayer) {
                        // The more icon shows its selected drawable only while the popup is
                        // visible.
                        mHomeTabMore.setImageResource(R.drawable.ic_home_more_select);
                    }

                    @Override
                    public void onDismiss(AnyLayer anylayer) {
                        mHomeTabMore.setImageResource(R.drawable.ic_home_more);
                    }
                }).show();
    }

    private void initPopClassify(AnyLayer anyLayer) {

        RecyclerView recyclerView = anyLayer.getView(R.id.rvPopClassify);
        // Category entries are laid out in a four-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));

        PopClassifyAdapter adapter = new PopClassifyAdapter();
        recyclerView.setAdapter(adapter);

        // The grid shows the current menuEntries, so categories loaded after the popup was first
        // opened appear the next time it opens.
        adapter.replaceData(menuEntries);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position maps directly to the tab index because menuEntries and titles are built
                // in the same order. The tab change is smooth-scrolled, then the popup closes.
                mSlidingTabLayout.setCurrentTab(position, true);
                anyLayer.dismiss();
            }
        });
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back is consumed: the whole task moves to the background instead of this screen closing.
        activity.moveTaskToBack(true);
        return true;
    }
}
