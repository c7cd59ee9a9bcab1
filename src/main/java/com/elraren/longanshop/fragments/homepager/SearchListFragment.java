/*
 * Shows goods search results for a keyword in a refreshable, pageable list that can switch between
 * a linear list and a two-column grid. Searches from the edit box, the search button or the
 * incoming bundle save the keyword to history and reach loadGoods. loadGoods posts the keyword,
 * page, coupon flag and sort to goods/search ten items at a time. The fields page, sort, coupon
 * and sortIndex are shared by all these paths. Every new query, coupon change or sort sets page
 * back to 1, so the answer replaces goodsList and the adapter, while load-more raises page to
 * append. Filter taps set sort either directly (price, sales) or through a popup of radio buttons.
 */
package com.elraren.longanshop.fragments.homepager;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elraren.longanshop.R;
import com.elraren.longanshop.adapter.GoodsSwitchAdapter;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.GoodsDataBean;
import com.elraren.longanshop.database.HistoryDao;
import com.elraren.longanshop.entity.HistoryEntity;
import com.elraren.longanshop.util.ActivityNavigator;
import com.elraren.longanshop.util.StringUtil;
import com.elraren.longanshop.widget.EmptyLayout;
import com.elraren.longanshop.widget.FilterItem;
import com.elraren.longanshop.widget.RoundButton;
import com.elraren.longanshop.widget.SearchEditText;
import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ScrollDirectionListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;

/**
 * 搜索页面
 */

public class SearchListFragment extends BaseFragment implements OnRefreshLoadMoreListener{

    @BindView(R.id.query)
    SearchEditText mSearchEditText;
    @BindView(R.id.search)
    RoundButton mSearchTv;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.switch_coupon)
    Switch mSwitchCoupon;
    @BindView(R.id.filter)
    ConstraintLayout mFilterRoot;
    @BindView(R.id.comprehensive)
    FilterItem mComprehensive;
    @BindView(R.id.price)
    FilterItem mPrice;
    @BindView(R.id.sales)
    FilterItem mSales;
    @BindView(R.id.switch_rv)
    ImageView mSwitchRv;
    @BindView(R.id.floating)
    FloatingActionButton mActionButton;
    /**
     * Text of the current search, sent as para on every load; it comes from the bundle's content
     * or from the edit box when a search starts.
     */
    private String keyword;
    /**
     * page is the 1-based page last asked for; coupon is 1 when only goods with coupons are
     * wanted, else 0, and both go out with each request.
     */
    private int page = 1, coupon = 0;
    /**
     * Sort key sent to the server; the empty string is the order set by the first popup radio and
     * is also the starting value.
     */
    private String sort = "";
    /**
     * Read from the bundle: 1 makes back pop this fragment, any other value finishes the activity.
     */
    private int flag;
    /**
     * priceAscending and salesAscending hold the direction the next tap switches away from;
     * listMode is true while the linear list layout is shown.
     */
    private boolean priceAscending = true, salesAscending = true, listMode = true;
    /**
     * sortIndex runs 0-4 in the popup's radio order, or -1 after a price or sales sort. It restores
     * the checked radio when the popup is reopened.
     */
    private int sortIndex = 0;
    private HistoryDao searchHistoryDb;

    /**
     * Copy of all rows loaded so far, in adapter order; the click listeners and the layout toggle
     * read it rather than the adapter.
     */
    private List<GoodsDataBean> goodsList = new ArrayList<>();
    /**
     * Replaced by a new instance on every layout toggle, which is why the item listeners are kept
     * in fields and attached again.
     */
    GoodsSwitchAdapter goodsAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_list;
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        // getInt gives 0 when flag is absent, which behaves like any value other than 1.
        flag = bundle.getInt("flag");
        keyword = bundle.getString("content");
    }

    @Override
    protected void initViews() {
        //只显示有优惠券的商品
        mSwitchCoupon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only for a toggle by the user, so a setChecked from code
                // reloads nothing.
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        coupon = 1;
                    } else {
                        coupon = 0;
                    }
                    // autoRefresh ends in onRefresh, which resets page to 1 before loading with
                    // the new coupon value.
                    mRefreshLayout.autoRefresh();
                }
            }
        });
        //重新搜索
        mSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyword = mSearchEditText.getText().toString();
                if (StringUtil.isBlank(keyword)) {
                    showToast("请输入关键字");
                } else {
                    // History is saved before the load; saveSearchHistory catches its own
                    // failures, so the search still runs.
                    saveSearchHistory(keyword);
                    hideSoftInput();
                    // The page is reset before autoRefresh, so the new search starts at page 1
                    // and its answer replaces the old items.
                    page = 1;
                    mRefreshLayout.autoRefresh();
                }
            }
        });
        // Display mode 0 goes with the list item layout, matching listMode starting as true;
        // toggleLayoutMode later swaps in a new adapter.
        goodsAdapter = new GoodsSwitchAdapter(R.layout.item_goods_list);
        goodsAdapter.setDisplayMode(0);
        goodsAdapter.bindToRecyclerView(mRecyclerView);
        goodsAdapter.setOnItemClickListener(itemClickListener);
        goodsAdapter.setOnItemChildClickListener(itemChildClickListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(goodsAdapter);

        // This fragment answers both pull-to-refresh and load-more through onRefresh and
        // onLoadMore.
        mRefreshLayout.setOnRefreshLoadMoreListener(this);

        // The direction listener shows the button on scroll up and hides it on scroll down; the
        // scroll listener below also shows it only once the first visible position reaches 10.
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
                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                // GridLayoutManager extends LinearLayoutManager, so this check also holds in grid
                // mode, where the position counts items rather than rows.
                if (layoutManager instanceof LinearLayoutManager) {
                    if (((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() >= 10) {
                        mActionButton.show();
                    } else {
                        mActionButton.hide();
                    }
                }
            }
        });
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls back to the first item, which then hides the button again through the
                // position check above.
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
        mSwitchRv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLayoutMode();
            }
        });
        // The keyboard's search action runs the same steps as the search button.
        mSearchEditText.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                keyword = mSearchEditText.getText().toString();
                if (StringUtil.isBlank(keyword)) {
                    showToast("请输入关键字");
                } else {
                    saveSearchHistory(keyword);
                    hideSoftInput();
                    page = 1;
                    mRefreshLayout.autoRefresh();
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        
        // saveSearchHistory depends on this DAO, so it is created here before the first call just
        // below.
        searchHistoryDb = new HistoryDao(activity);

        // A keyword passed in through the bundle fills the box and starts the first search at
        // once; without one the list stays empty until the user searches.
        if (!StringUtil.isBlank(keyword)) {
            mSearchEditText.setText(keyword);
            saveSearchHistory(keyword);
            mRefreshLayout.autoRefresh();
        }
    }

    // 加载更多
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // If this load fails, onError lowers page again, so the next load-more asks for the same
        // page. Example: pages 1 and 2 are shown, load-more asks for 3; if it fails, page returns
        // to 2.
        page++;
        loadGoods(keyword);
    }

    // 刷新
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The page is reset, so onSuccess replaces the list and the adapter data instead of
        // appending to them.
        page = 1;
        loadGoods(keyword);
    }

    @OnClick({R.id.back, R.id.comprehensive, R.id.price, R.id.sales})
    public void onViewClicked(View view) {
        // Every tap first clears all three filter indicators, so afterwards only the tapped item
        // is highlighted; the back case clears them too.
        resetFilterState();
        switch (view.getId()) {
            case R.id.back:
                // Same choice as onBackPressedSupport.
                if (flag == 1) {
                    pop();
                } else {
                    activity.finish();
                }
                break;
            case R.id.comprehensive:
                mComprehensive.setImgOneSelected(true);
                // Nothing is loaded or cleared here; the reload happens only when a radio is
                // chosen in the popup, so a dismissed popup leaves the list as it was.
                showFilterPopup();
                break;
            case R.id.price:
                // The direction alternates per tap, starting with descending: priceAscending
                // starts true, so the first tap sends price_des and the second price_asc.
                // resetFilterState does not touch this flag, so the alternation carries on after
                // other filters are used.
                if (priceAscending) {
                    mPrice.setTextSelected(true);
                    mPrice.showDescending();
                    priceAscending = false;
                    sort = "price_des";
                } else {
                    mPrice.setTextSelected(true);
                    mPrice.showAscending();
                    priceAscending = true;
                    sort = "price_asc";
                }
                // Price and sales are not options of the popup: none of them stays checked there.
                sortIndex = -1;
                // Loaded directly rather than through autoRefresh, so the refresh animation is not
                // shown; page 1 still makes onSuccess replace the list.
                page = 1;
                loadGoods(keyword);
                break;
            case R.id.sales:
                // Same alternation as price, kept by its own salesAscending flag.
                if (salesAscending) {
                    mSales.setTextSelected(true);
                    mSales.showDescending();
                    salesAscending = false;
                    sort = "total_sales_des";
                } else {
                    mSales.setTextSelected(true);
                    mSales.showAscending();
                    salesAscending = true;
                    sort = "total_sales_asc";
                }
                // Price and sales are not options of the popup: none of them stays checked there.
                sortIndex = -1;
                page = 1;
                loadGoods(keyword);
                break;
        }
    }

    private void showFilterPopup() {
        // The popup is anchored to the filter bar and opens below it over a dimmed background;
        // touching outside or pressing back closes it without a reload.
        AnyLayer.target(rootView.findViewById(R.id.filter))
                .direction(AnyLayer.Direction.BOTTOM)
                .contentView(R.layout.filter_pop_layout)
                .gravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                .backgroundColorRes(R.color.color_60000000)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(new AnyLayer.IAnim() {
                    @Override
                    public long inAnim(View target) {
                        // The returned 300 equals the duration handed to AnimHelper, for both the
                        // in and out animation.
                        AnimHelper.startTopInAnim(target, 300L);
                        return 300;
                    }

                    @Override
                    public long outAnim(View target) {
                        AnimHelper.startTopOutAnim(target, 300L);
                        return 300;
                    }
                })
                .bindData(new AnyLayer.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {
                        // The radios are set up each time the popup binds its content, so the
                        // check follows the current sortIndex.
                        setupSortRadios(anyLayer);
                    }
                })
                .show();
    }

    private void setupSortRadios(final AnyLayer anyLayer) {
        final RadioGroup group = anyLayer.getView(R.id.radio_group);
        RadioButton comprehensiveRb = anyLayer.getView(R.id.comprehensive_sort);
        RadioButton commissionHighLowRb = anyLayer.getView(R.id.commission_high_low);
        RadioButton commissionLowHighRb = anyLayer.getView(R.id.commission_low_high);
        RadioButton promoteHighLowRb = anyLayer.getView(R.id.promote_high_low);
        RadioButton promoteLowHighRb = anyLayer.getView(R.id.promote_low_high);

        // The value -1 matches no case here, leaving every radio unchecked.
        switch (sortIndex) {
            case 0:
                comprehensiveRb.setChecked(true);
                break;
            case 1:
                commissionHighLowRb.setChecked(true);
                break;
            case 2:
                commissionLowHighRb.setChecked(true);
                break;
            case 3:
                promoteHighLowRb.setChecked(true);
                break;
            case 4:
                promoteLowHighRb.setChecked(true);
                break;
        }

        // The listener is attached after the restoring setChecked, so restoring the check does not
        // trigger a reload. Tapping the radio that is already checked fires no change, so the
        // popup then stays open until closed another way.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Each radio maps to one sort key, and the index it stores matches the restoring
                // switch above.
                if (id == R.id.comprehensive_sort) {
                    sortIndex = 0;
                    sort = "";

                } else if (id == R.id.commission_high_low) {
                    sortIndex = 1;
                    sort = "tk_rate_des";

                } else if (id == R.id.commission_low_high) {
                    sortIndex = 2;
                    sort = "tk_rate_asc";

                } else if (id == R.id.promote_high_low) {
                    sortIndex = 3;
                    sort = "tk_total_sales_des";

                } else if (id == R.id.promote_low_high) {
                    sortIndex = 4;
                    sort = "tk_total_sales_asc";
                }
                // The popup is closed, then the list reloads from page 1 with the new sort.
                anyLayer.dismiss();
                page = 1;
                loadGoods(keyword);
            }
        });

    }

    /**
     * 清除所有的状态
     */
    private void resetFilterState() {
        // Only the widgets are reset; sort, sortIndex and the direction flags keep their values.
        mComprehensive.setImgOneSelected(false);
        mPrice.resetSortState();
        mSales.resetSortState();
        mPrice.setTextSelected(false);
        mSales.setTextSelected(false);
    }

    /**
     * 切换展示形式
     */
    private void toggleLayoutMode() {
        // Each new adapter gets its own empty view.
        final EmptyLayout emptyLayout = new EmptyLayout(activity);
        emptyLayout.setEmptyText("没有搜索到商品...");
        // listMode true means the list is showing, so this branch builds the two-column grid with
        // display mode 1.
        if (listMode) {
            //切换到平铺显示
            goodsAdapter = new GoodsSwitchAdapter(R.layout.item_goods_grid);
            goodsAdapter.setDisplayMode(1);
            goodsAdapter.setEmptyView(emptyLayout);
            mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setAdapter(goodsAdapter);
            mSwitchRv.setImageResource(R.drawable.ic_switch_rv_list);
            listMode = false;
        } else {
            //切换到列表显示
            goodsAdapter = new GoodsSwitchAdapter(R.layout.item_goods_list);
            goodsAdapter.setDisplayMode(0);
            goodsAdapter.setEmptyView(emptyLayout);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setAdapter(goodsAdapter);
            mSwitchRv.setImageResource(R.drawable.ic_switch_rv_grid);
            listMode = true;
        }
        // The new adapter starts empty, so it is filled from goodsList, which holds every loaded
        // page. The listeners are attached again because they were set on the old adapter.
        goodsAdapter.replaceData(goodsList);
        goodsAdapter.setOnItemClickListener(itemClickListener);
        goodsAdapter.setOnItemChildClickListener(itemChildClickListener);
    }

    /**
     * 加载商品
     */
    private void loadGoods(String content) {
        // An answer for another page than the one now wanted (a load-more overtaken by a new
        // search or sort) is dropped.
        final int requested = page;
        // Request with pagesize 10; the callback compares the page captured above with the current
        // one. Example: load-more asks for page 3, then a new search sets page to 1 before page 3
        // answers; 3 differs from 1, so that answer is ignored.
        AppContextHolder.post("goods/search")
                .params("para", content)
                .params("page", page)
                .params("pagesize", 10)
                .params("coupon", coupon)
                .params("sort", sort)
                .execute(new SimpleCallback<List<GoodsDataBean>>() {
                    @Override
                    public void onSuccess(List<GoodsDataBean> list) throws Throwable {
                        if (requested != page) {
                            return;
                        }
                        // goodsList gathers every page in adapter order; page 1 starts it again.
                        if (page == 1) {
                            goodsList.clear();
                        }
                        goodsList.addAll(list);
                        if (page == 1) {
                            // On page 1 replaceData drops the old rows; later pages are appended,
                            // keeping the adapter in step with goodsList.
                            goodsAdapter.replaceData(list);
                        } else {
                            goodsAdapter.addData(list);
                        }
                        // An empty answer installs a new empty view with the no-goods text.
                        if (list.size() == 0) {
                            final EmptyLayout emptyLayout = new EmptyLayout(activity);
                            emptyLayout.setEmptyText("没有搜索到商品");
                            goodsAdapter.setEmptyView(emptyLayout);
                        }
                        // Both are finished because the same callback serves refresh and
                        // load-more; load-more is closed as successful with no delay, and the end
                        // of the results is marked separately below.
                        mRefreshLayout.finishRefresh(true);
                        mRefreshLayout.finishLoadMore(0, true, false);
                        // A page shorter than the pagesize of 10 marks the end of the results. For
                        // example, 7 items on page 3 leads to finishLoadMoreWithNoMoreData.
                        if (list.size() < 10) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (requested != page) {
                            return;
                        }
                        // A failed load-more gives back its page so the next attempt asks for it
                        // again; a failed first page stays at 1.
                        if (page > 1) {
                            page--;
                        }
                        mRefreshLayout.finishRefresh(false);
                        mRefreshLayout.finishLoadMore(false);
                        // The same toast is shown for any error, not only for an empty result.
                        showToast("没有符合条件的商品");
                    }
                });
    }

    /**
     * 监听搜索页面点击返回
     */
    @Override
    public boolean onBackPressedSupport() {
        // flag 1 pops this fragment; any other value finishes the hosting activity. Returning true
        // marks the back press as handled.
        if (flag == 1) {
            pop();
        } else {
            activity.finish();
        }
        return true;
    }

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // position indexes goodsList, which holds the adapter's rows. Any exception is caught
            // and the tap does nothing.
            try {
                ActivityNavigator.getInstance().startGoodsDetailActivity(activity, goodsList.get(position), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    BaseQuickAdapter.OnItemChildClickListener itemChildClickListener  = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            try {
                // A child view tap opens the video of the goods in that row; a row missing from
                // goodsList or any other exception is caught and the tap does nothing.
                ActivityNavigator.getInstance().startVideoPlayActivity(activity, goodsList.get(position).getVideo());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 保存搜索历史
     */
    private void saveSearchHistory(String keyword) {
        try {
            // A keyword already stored is left as it is and nothing is inserted, so no duplicates
            // enter the history. Any storage exception is caught below, so a failure here never
            // stops the search.
            HistoryEntity history = searchHistoryDb.findByKeyword(keyword);
            if (history != null) {
                return;
            }
            List<HistoryEntity> historyList = searchHistoryDb.findAll();
            int maxCount = 20;
            // Pruning starts at 20 entries and deletes from index 19 on, before the insert. So
            // 23 stored leaves 19, then 20 after the insert. findAll lists the newest first, so
            // the oldest go.
            if (historyList.size() >= maxCount) {
                for (int i = maxCount - 1; i < historyList.size(); i++) {
                    searchHistoryDb.deleteByKeyword(historyList.get(i).getSearch_history());
                }
            }
            searchHistoryDb.insert(keyword);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
