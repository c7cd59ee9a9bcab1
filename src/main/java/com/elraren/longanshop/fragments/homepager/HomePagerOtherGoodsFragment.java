/*
 * Shows one category's goods page: a RecyclerView whose header holds a banner, a five-column grid
 * of child categories and a sort bar, followed by paged goods shown either as a list or as a
 * two-column grid. A second copy of the sort bar, filterLayout, sits outside the list, and the
 * scroll listener shows it once the header's bar has scrolled away. Every sort change updates both
 * copies and restarts paging at page 1. The chosen order lives in sortOrder and is sent with each
 * goods request, while pageNo, goodsList and the adapter are shared by refresh, load-more, sort
 * changes and the list/grid switch. initListeners starts the header and first goods requests, and
 * it relies on the views found earlier in initViews and initHeader.
 */
package com.elraren.longanshop.fragments.homepager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elraren.longanshop.R;
import com.elraren.longanshop.adapter.GoodsSwitchAdapter;
import com.elraren.longanshop.adapter.HomeMainOtherGoodsMenuAdapter;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.GoodsDataBean;
import com.elraren.longanshop.bean.HomeOtherHeaderDataBean;
import com.elraren.longanshop.util.ActivityNavigator;
import com.elraren.longanshop.widget.FilterItem;
import com.elraren.longanshop.widget.HeaderProductLayout;
import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ScrollDirectionListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.draradex.banner.XBanner;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;

/**
 * 首页商品下面的商品 分类界面
 */
@SuppressLint("InflateParams")
public class HomePagerOtherGoodsFragment extends BaseFragment implements View.OnClickListener, OnRefreshLoadMoreListener {
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.floating)
    FloatingActionButton mActionButton;

    /**
     * Sort bar outside the RecyclerView. It is hidden at start and shown by scrollListener when
     * the header's own bar, headerFilterLayout, has scrolled up. Its filters mirror the header*
     * ones below.
     */
    ConstraintLayout filterLayout;
    FilterItem comprehensiveFilter; //综合
    FilterItem priceFilter; //价格
    FilterItem salesFilter; //销量
    ImageView switchRvView;
    ConstraintLayout headerFilterLayout;
    FilterItem headerComprehensiveFilter; //综合
    FilterItem headerPriceFilter; //价格
    FilterItem headerSalesFilter; //销量
    ImageView headerSwitchView;
    private XBanner banner;
    private RecyclerView menuRecycler;
    private HomeMainOtherGoodsMenuAdapter menuAdapter;
    private HeaderProductLayout headerLayout;

    private GoodsSwitchAdapter goodsAdapter;
    /**
     * True means the next price press sorts descending: the first press sends price_des and the
     * second sends price_asc. resetFilters does not touch this flag, so the alternation carries on
     * after other sorts.
     */
    private boolean priceSortAsc = true; //价格排序
    private boolean salesSortAsc = true; //销量排序

    private boolean isListMode = true; //是否是列表显示
    /**
     * Index of the checked popup option, 0 to 4 as mapped in bindSortOptions. It is -1 after a
     * price or sales sort, when no option is checked.
     */
    private int sortIndex = 0;
    /**
     * Screen Y of filterLayout, recorded on each scroll state change. It stays 0 until the first
     * one.
     */
    private int filterTopY = 0;

    /**
     * The page wanted next, starting at 1. Load-more raises it before the request, and a failed
     * later page lowers it again.
     */
    private int pageNo = 1;
    /**
     * Sort key sent with every goods request. Empty means the comprehensive order, which is the
     * value the first load uses.
     */
    private String sortOrder = "";
    private int categoryId; //请求分类id
    private List<HomeOtherHeaderDataBean.BannerBean> bannerList = new ArrayList<>(); //轮播图
    private List<HomeOtherHeaderDataBean.ChildCategoryBean> childCategories = new ArrayList<>(); //二级分类数据
    private List<GoodsDataBean> goodsList = new ArrayList<>(); //商品列表数据

    private boolean loading = false;


    public HomePagerOtherGoodsFragment() {
    }

    /**
     * Passes the category through the arguments under the key id, which handleArguments reads
     * back. The id is sent as category_id on both requests.
     */
    public static HomePagerOtherGoodsFragment newInstance(int categoryId) {
        HomePagerOtherGoodsFragment fragment = new HomePagerOtherGoodsFragment();
        Bundle args = new Bundle();
        args.putInt("id", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_pager_other_goods;
    }


    @Override
    protected void handleArguments(Bundle bundle) {
        // Without arguments, categoryId stays 0 and the requests go out with that value.
        if (bundle != null)
            categoryId = bundle.getInt("id");
    }

    @Override
    protected void initViews() {
        filterLayout = rootView.findViewById(R.id.filter);
        comprehensiveFilter = rootView.findViewById(R.id.comprehensive);
        priceFilter = rootView.findViewById(R.id.price);
        salesFilter = rootView.findViewById(R.id.sales);
        switchRvView = rootView.findViewById(R.id.switch_rv);
        // Hidden until scrollListener decides the header's sort bar has scrolled away.
        filterLayout.setVisibility(View.GONE);
        headerLayout = new HeaderProductLayout(activity);
        // Starts in list mode (layout item_goods_list, display mode 0) to match isListMode = true.
        // toggleListGrid swaps in a new adapter for the grid.
        goodsAdapter = new GoodsSwitchAdapter(R.layout.item_goods_list);
        goodsAdapter.setDisplayMode(0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The header sits at adapter position 0, so goods start at position 1, which is where the
        // floating button scrolls back to.
        goodsAdapter.addHeaderView(headerLayout);
        mRecyclerView.setAdapter(goodsAdapter);
        //初始化顶部分类条目
        initHeader(headerLayout);
        mRecyclerView.addOnScrollListener(scrollListener);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        goodsAdapter.setOnItemClickListener(itemClickListener);
        goodsAdapter.setOnItemChildClickListener(itemChildClickListener);
        // The direction callbacks hide the button on downward scrolls and show it on upward ones.
        // The extra scroll listener then sets it again by position.
        mActionButton.attachToRecyclerView(mRecyclerView, new ScrollDirectionListener() {
            @Override
            public void onScrollDown() {
                mActionButton.hide();
            }

            @Override
            public void onScrollUp() {
                mActionButton.show();
            }
        }, new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    // GridLayoutManager extends LinearLayoutManager, so this also runs in grid
                    // mode. Example: with the header at 0, the button shows once position 5 is the
                    // first visible item, and it hides again at position 4.
                    int pos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    if (pos > 4) {
                        mActionButton.show();
                    } else {
                        mActionButton.hide();
                    }
                }
            }
        });
    }

    /**
     * 头部 初始化
     *
     * @param headerView 头部view
     */
    private void initHeader(View headerView) {
        menuAdapter = new HomeMainOtherGoodsMenuAdapter();
        banner = headerView.findViewById(R.id.banner);
        menuRecycler = headerView.findViewById(R.id.recycler);
        // Five child categories per row.
        menuRecycler.setLayoutManager(new GridLayoutManager(activity, 5));
        menuRecycler.setAdapter(menuAdapter);

        headerFilterLayout = headerView.findViewById(R.id.header_filter);
        headerComprehensiveFilter = headerView.findViewById(R.id.header_comprehensive);
        headerPriceFilter = headerView.findViewById(R.id.header_price);
        headerSalesFilter = headerView.findViewById(R.id.header_sales);
        headerSwitchView = headerView.findViewById(R.id.header_switch);
        headerComprehensiveFilter.setOnClickListener(this);
        headerPriceFilter.setOnClickListener(this);
        headerSalesFilter.setOnClickListener(this);
        headerSwitchView.setOnClickListener(this);

        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes childCategories, the same list that loadHeaderData hands to
                // menuAdapter.
                ActivityNavigator.getInstance().startGoodsListActivity(activity, String.valueOf(childCategories.get(position).getId()), childCategories.get(position).getName());
            }
        });

        initBanner();
    }

    private void initBanner() {
        // Each banner model is a BannerBean from bannerList, and its image URL is loaded with
        // Glide into the page view.
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                HomeOtherHeaderDataBean.BannerBean bannerBean = (HomeOtherHeaderDataBean.BannerBean) model;
                Glide.with(activity).load(bannerBean.getImage()).into((ImageView) view);
            }
        });
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // Type 1 opens a goods detail with param, type 2 opens a banner page, and type 3
                // opens the agent page. Any other type does nothing.
                switch (bannerList.get(position).getType()) {
                    case 1:
                        ActivityNavigator.getInstance().startGoodsDetailActivity(activity, null, bannerList.get(position).getParam());
                        break;
                    case 2:
                        ActivityNavigator.getInstance().startBannerActivity(activity, bannerList.get(position).getTitle(), bannerList.get(position).getParam(), bannerList.get(position).getImage());
                        break;
                    case 3:
                        ActivityNavigator.getInstance().startAgentActivity(activity, bannerList.get(position).getTitle(), bannerList.get(position).getParam());
                        break;
                }
            }
        });
    }

    @OnClick({R.id.comprehensive, R.id.price, R.id.sales})
    public void onViewClicked(View view) {
        // Both filter bars are reset; paging restarts with the new sort. Price and sales
        // reload at once; comprehensive reloads only when an option in the popup is picked.
        resetFilters();
        switch (view.getId()) {
            case R.id.comprehensive:
                selectComprehensive();
                // Anchored under the pinned bar, since this handler serves filterLayout's filters.
                showFilterPopup(filterLayout);
                break;
            case R.id.price:
                togglePriceSort();
                break;
            case R.id.sales:
                toggleSalesSort();
                break;
        }
    }


    @Override
    public void onClick(View view) {
        // Same flow as onViewClicked, but for the header's sort bar. Here the popup is anchored to
        // the header's comprehensive filter.
        resetFilters();
        switch (view.getId()) {
            case R.id.header_comprehensive:
                selectComprehensive();
                showFilterPopup(headerComprehensiveFilter);
                break;
            case R.id.header_price:
                togglePriceSort();
                break;
            case R.id.header_sales:
                toggleSalesSort();
                break;
        }
    }

    //选中综合排序
    private void selectComprehensive() {
        // Marks both bars so the pinned and header copies match. sortIndex and sortOrder change
        // only when a popup option is picked.
        comprehensiveFilter.setImgOneSelected(true);
        headerComprehensiveFilter.setImgOneSelected(true);
    }

    //价格排序
    private void togglePriceSort() {
        // Both bars show the new direction, and the flag flips for the next press.
        if (priceSortAsc) {
            priceFilter.setTextSelected(true);
            priceFilter.showDescending();
            headerPriceFilter.setTextSelected(true);
            headerPriceFilter.showDescending();
            priceSortAsc = false;
            sortOrder = "price_des";
        } else {
            priceFilter.setTextSelected(true);
            priceFilter.showAscending();
            headerPriceFilter.setTextSelected(true);
            headerPriceFilter.showAscending();
            priceSortAsc = true;
            sortOrder = "price_asc";
        }
        // Price and sales are not options of the popup: none of them stays checked there.
        sortIndex = -1;
        // A new order restarts paging at page 1, so the answer replaces goodsList instead of being
        // appended.
        pageNo = 1;
        loadGoods(sortOrder);
    }

    //销量排序
    private void toggleSalesSort() {
        // Same scheme as togglePriceSort: the first press sends total_sales_des, the next
        // total_sales_asc, and they keep alternating after that.
        if (salesSortAsc) {
            salesFilter.setTextSelected(true);
            salesFilter.showDescending();
            headerSalesFilter.setTextSelected(true);
            headerSalesFilter.showDescending();
            salesSortAsc = false;
            sortOrder = "total_sales_des";
        } else {
            salesFilter.setTextSelected(true);
            salesFilter.showAscending();
            headerSalesFilter.setTextSelected(true);
            headerSalesFilter.showAscending();
            salesSortAsc = true;
            sortOrder = "total_sales_asc";
        }
        // Price and sales are not options of the popup: none of them stays checked there.
        sortIndex = -1;
        pageNo = 1;
        loadGoods(sortOrder);
    }

    /**
     * Clears the selection and arrows on all six filters of both bars. The direction flags,
     * sortIndex and sortOrder stay as they are.
     */
    private void resetFilters() {
        comprehensiveFilter.setImgOneSelected(false);
        priceFilter.resetSortState();
        salesFilter.resetSortState();
        priceFilter.setTextSelected(false);
        salesFilter.setTextSelected(false);
        headerComprehensiveFilter.setImgOneSelected(false);
        headerPriceFilter.resetSortState();
        headerSalesFilter.resetSortState();
        headerPriceFilter.setTextSelected(false);
        headerSalesFilter.setTextSelected(false);
    }

    @Override
    protected void initListeners() {
        // Scrolls to the first goods item, just below the header.
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerView.smoothScrollToPosition(1);
            }
        });
        switchRvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleListGrid();
            }
        });
        // If initHeader has already set this fragment as the listener, this call replaces it, so
        // the header switch toggles the layout instead.
        headerSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleListGrid();
            }
        });
        // Both requests start here, after the views above have been wired. The goods load uses the
        // empty comprehensive sort.
        loadHeaderData();
        loadGoods(sortOrder);
    }

    @SuppressLint("CheckResult")
    private void loadHeaderData() {
        SimpleCallback<HomeOtherHeaderDataBean> callback = new SimpleCallback<HomeOtherHeaderDataBean>() {
            @Override
            public void onSuccess(HomeOtherHeaderDataBean data) {
                // Two or more banners auto-play, while a single one stays still. An empty banner
                // list hides the banner.
                if (data.getBanner().size() > 0) {
                    bannerList = data.getBanner();
                    banner.setVisibility(View.VISIBLE);
                    banner.setAutoPlayAble(bannerList.size() > 1);
                    banner.setBannerData(bannerList);
                } else {
                    bannerList.clear();
                    banner.setVisibility(View.GONE);
                }
                //二级分类
                if (data.getChild_category().size() > 0) {
                    // The menu grid is shown only when there are child categories, and its click
                    // handler reads this list.
                    childCategories = data.getChild_category();
                    menuAdapter.replaceData(childCategories);
                    menuRecycler.setVisibility(View.VISIBLE);
                } else {
                    childCategories.clear();
                    menuRecycler.setVisibility(View.GONE);
                }
                //商品筛选状态栏
                headerFilterLayout.setVisibility(View.VISIBLE);
            }

            // On failure nothing is changed: the banner, the menu and the header sort bar keep
            // whatever state and visibility they had.
            @Override
            public void onError(ApiException e) {

            }
        };
        // Posts the category id. The answer fills the banner, the child-category menu and the
        // header sort bar.
        AppContextHolder.post("getOtherData")
                .params("category_id", categoryId)
                .execute(callback);
    }

    //上拉加载更多
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Example: a failed page 3 sets pageNo back to 2 in loadGoods, so the next load-more asks
        // for page 3 again.
        pageNo += 1;
        loadGoods(sortOrder);
    }

    //下拉刷新
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A refresh keeps the current sortOrder, so the list reloads in the chosen order. The
        // banner, menu and goods keep their entries until the answers replace them.
        pageNo = 1;
        loadHeaderData();
        loadGoods(sortOrder);
    }

    /**
     * Every page is appended to goodsList, which the item click handlers and toggleListGrid read.
     * Page 1 replaces goodsList and the adapter data and later pages are appended. An answer for
     * another page than the one now wanted (a load-more overtaken by a refresh or a new sort) is
     * dropped. The page size 10 sent below
     * is also the threshold for a short page: 23 goods arrive as 10, 10 and 3, and only the third
     * page takes the short-page branch.
     */
    private void loadGoods(String sort) {
        // Captures the page this request asks for. Both callbacks compare it with pageNo to spot
        // an answer that is no longer wanted.
        final int page = pageNo;
        SimpleCallback<List<GoodsDataBean>> callback = new SimpleCallback<List<GoodsDataBean>>() {
            @Override
            public void onSuccess(List<GoodsDataBean> data) {
                if (page != pageNo) {
                    return;
                }
                // From here on, page equals pageNo, so page 1 clears and replaces while later
                // pages append.
                if (pageNo == 1) {
                    goodsList.clear();
                }
                goodsList.addAll(data);
                if (pageNo == 1) {
                    goodsAdapter.replaceData(data);
                } else {
                    goodsAdapter.addData(data);
                }
                // Both finish calls run because the request may have come from a refresh or from a
                // load-more.
                mRefreshLayout.finishRefresh(true);
                mRefreshLayout.finishLoadMore(0, true, false);
                // A page shorter than the 10-item page size stops further load-more. An empty page
                // counts as short.
                if (data.size() < 10) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onError(ApiException e) {
                if (page != pageNo) {
                    return;
                }
                mRefreshLayout.finishRefresh(false);
                mRefreshLayout.finishLoadMore(false);
                // Undoes the increment from onLoadMore so the same page is asked for next time.
                // Page 1 is never lowered.
                if (pageNo > 1)
                    pageNo--;
            }
        };

        // Every caller passes sortOrder, so the sort sent equals the field's value at call time.
        AppContextHolder.get("goods")
                .params("category_id", categoryId)
                .params("page", pageNo)
                .params("pagesize", 10)
                .params("sort", sort)
                .execute(callback);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int[] location = new int[2];
            filterLayout.getLocationOnScreen(location);
            filterTopY = location[1];
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (headerLayout == null) {
                return;
            }
            // The pinned bar shows while getDistanceY() is at most filterTopY. For instance, 150
            // against 200 shows it and 250 against 200 hides it.
            int top = headerLayout.getDistanceY();
            if (top <= filterTopY) {
                filterLayout.setVisibility(View.VISIBLE);
            } else {
                filterLayout.setVisibility(View.GONE);
            }
        }
    };

    //点击商品项
    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            try {
                // position is passed straight to goodsList, which holds the same goods as the
                // adapter. A failure is only printed.
                ActivityNavigator.getInstance().startGoodsDetailActivity(activity, goodsList.get(position), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    //点击 详情图（点击图标跳转播放视频）
    BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            try {
                // Opens the video of the goods whose child view was tapped. A failure is only
                // printed.
                ActivityNavigator.getInstance().startVideoPlayActivity(activity, goodsList.get(position).getVideo());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void toggleListGrid() {
        // The header view is detached from the old adapter so it can be added to the new one,
        // since a view can have only one parent.
        goodsAdapter.removeAllHeaderView();
        // Removed here and re-added below so the listener stays registered exactly once on the
        // RecyclerView.
        mRecyclerView.removeOnScrollListener(scrollListener);
        if (isListMode) {
            // The icon shows the mode the next press switches to: the list icon is shown while the
            // grid is displayed.
            switchRvView.setImageResource(R.drawable.ic_switch_rv_list);
            headerSwitchView.setImageResource(R.drawable.ic_switch_rv_list);
            isListMode = false;
            goodsAdapter = new GoodsSwitchAdapter(R.layout.item_goods_grid);
            goodsAdapter.setDisplayMode(1);
            goodsAdapter.addHeaderView(headerLayout);
            // Two goods per row in grid mode.
            mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
            mRecyclerView.setAdapter(goodsAdapter);
        } else {
            switchRvView.setImageResource(R.drawable.ic_switch_rv_grid);
            headerSwitchView.setImageResource(R.drawable.ic_switch_rv_grid);
            isListMode = true;
            goodsAdapter = new GoodsSwitchAdapter(R.layout.item_goods_list);
            goodsAdapter.setDisplayMode(0);
            goodsAdapter.addHeaderView(headerLayout);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            mRecyclerView.setAdapter(goodsAdapter);
        }
        mRecyclerView.addOnScrollListener(scrollListener);
        // The new adapter starts empty, so it gets goodsList and both click listeners again.
        // pageNo is kept, so paging continues from where it was.
        goodsAdapter.replaceData(goodsList);
        goodsAdapter.setOnItemClickListener(itemClickListener);
        goodsAdapter.setOnItemChildClickListener(itemChildClickListener);
    }

    private void showFilterPopup(View target) {
        // Shows filter_pop_layout below the target over a dimmed background. Touching outside or
        // pressing back closes it.
        AnyLayer.target(target)
                .direction(AnyLayer.Direction.BOTTOM)
                .contentView(R.layout.filter_pop_layout)
                .gravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                .backgroundColorRes(R.color.color_60000000)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(new AnyLayer.IAnim() {
                    @Override
                    public long inAnim(View target) {
                        AnimHelper.startTopInAnim(target, 300);
                        // Returns the animation length, 300 ms, matching the duration just
                        // started.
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
                    public void bind(AnyLayer layer) {
                        // Runs when the layer binds its content, so the radio buttons exist at
                        // this point.
                        bindSortOptions(layer);
                    }
                })
                .show();
    }

    private void bindSortOptions(AnyLayer layer) {
        RadioGroup radioGroup = layer.getView(R.id.radio_group);
        RadioButton comprehensiveSort = layer.getView(R.id.comprehensive_sort);
        RadioButton commissionHighLow = layer.getView(R.id.commission_high_low);
        RadioButton commissionLowHigh = layer.getView(R.id.commission_low_high);
        RadioButton promoteHighLow = layer.getView(R.id.promote_high_low);
        RadioButton promoteLowHigh = layer.getView(R.id.promote_low_high);
        // The saved option is checked before the listener is set, so restoring it does not trigger
        // a reload. For sortIndex -1, no option is checked.
        switch (sortIndex) {
            case 0:
                comprehensiveSort.setChecked(true);
                break;
            case 1:
                commissionHighLow.setChecked(true);
                break;
            case 2:
                commissionLowHigh.setChecked(true);
                break;
            case 3:
                promoteHighLow.setChecked(true);
                break;
            case 4:
                promoteLowHigh.setChecked(true);
                break;
        }
        // Tapping the option that is already checked does not change the group and fires nothing,
        // so the popup stays open until the user touches outside it or presses back.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.comprehensive_sort) {
                    sortIndex = 0;
                    sortOrder = "";
                } else if (checkedId == R.id.commission_high_low) {
                    sortIndex = 1;
                    sortOrder = "tk_rate_des";
                } else if (checkedId == R.id.commission_low_high) {
                    sortIndex = 2;
                    sortOrder = "tk_rate_asc";
                } else if (checkedId == R.id.promote_high_low) {
                    sortIndex = 3;
                    sortOrder = "tk_total_sales_des";
                } else if (checkedId == R.id.promote_low_high) {
                    sortIndex = 4;
                    sortOrder = "tk_total_sales_asc";
                }
                // Closing the popup, restarting at page 1 and reloading happen for whichever
                // option is picked.
                layer.dismiss();
                pageNo = 1;
                loadGoods(sortOrder);
            }
        });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Auto-play starts when the fragment becomes visible and stops when it is hidden.
        banner.startAutoPlay();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        banner.stopAutoPlay();
    }
}
