/*
 * Lists one category's goods from a paged GET request, 10 per page, and lets the user change the
 * sort, switch between a one-column list and a two-column grid, and jump back to the top. Header
 * taps and the filter pop set sortOrder and reset pageNo to 1 before calling loadGoods.
 * Pull-to-refresh and load-more come back through onRefresh and onLoadMore, which call it too.
 * loadGoods keeps goodsList and the adapter in step, and toggleLayout rebuilds the adapter from
 * goodsList, so goodsList must hold everything loaded so far. All loads share pageNo, and each
 * response checks it against the page it asked for.
 */
package com.elraren.longanshop.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elraren.longanshop.R;
import com.elraren.longanshop.adapter.GoodsListAdapter;
import com.elraren.longanshop.base.BaseActivity;
import com.elraren.longanshop.bean.GoodsDataBean;
import com.elraren.longanshop.util.ActivityNavigator;
import com.elraren.longanshop.widget.EmptyLayout;
import com.elraren.longanshop.widget.FilterItem;
import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ScrollDirectionListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;
import com.draradex.shttp.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;

/**
 * Shows the goods of one category, 10 per page, in the order held by sortOrder. The two overrides
 * onLoadMore and onRefresh at the bottom are the callbacks of OnRefreshLoadMoreListener.
 */
public class GoodsListActivity extends BaseActivity implements OnRefreshLoadMoreListener {


    @BindView(R.id.title)
    TextView mTitleView;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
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
     * True means the next price tap sorts descending, and each tap flips it. Example: the first
     * tap sends price_des, the second price_asc, the third price_des again. resetFilters only
     * changes how the headers look, not this flag, so the alternation carries on across taps on
     * other headers.
     */
    private boolean priceSortDesc = true;
    /**
     * Same alternation for the sales header, between total_sales_des and total_sales_asc.
     */
    private boolean salesSortDesc = true;
    /**
     * True pairs item_goods_list with display mode 0 and a LinearLayoutManager; false pairs
     * item_goods_grid with mode 1 and a two-column grid.
     */
    private boolean isListLayout = true;//默认列表布局
    /**
     * Replaced by a new instance on every layout switch, so the click listeners read this field at
     * click time instead of keeping their own reference.
     */
    private GoodsListAdapter adapter;
    private String categoryId;
    /**
     * Mirrors the checked radio button in the filter pop (0 to 4, or -1 after a price or sales
     * sort). It is only read to restore that check when the pop opens again.
     */
    private int sortIndex = 0;
    /**
     * All items loaded for the current sort, kept apart from the adapter so that a freshly built
     * adapter in toggleLayout can be filled with them without a new request.
     */
    private List<GoodsDataBean> goodsList = new ArrayList<>();
    /**
     * One-based page of the newest request. onLoadMore raises it, refresh and every sort change
     * set it to 1, and a failed later page lowers it again.
     */
    private int pageNo = 1;
    /**
     * Sent as "sort". Paging and refresh reuse it, so they keep whatever order was last chosen.
     */
    private String sortOrder = "total_sales_des";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        ButterKnife.bind(this);

        // The category id and title come from the launching intent's "id" and "title" extras; the
        // id is sent with every request.
        categoryId = getIntent().getStringExtra("id");
        mTitleView.setText(getIntent().getStringExtra("title"));
        // Registered before autoRefresh at the end of onCreate, whose refresh reaches this
        // listener to start the first load.
        mRefreshLayout.setOnRefreshLoadMoreListener(this);

        // The starting state matches isListLayout being true: list item layout, display mode 0 and
        // a linear manager.
        adapter = new GoodsListAdapter(R.layout.item_goods_list);
        adapter.setDisplayMode(0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);

        EmptyLayout emptyLayout = new EmptyLayout(this);
        adapter.setEmptyView(emptyLayout);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemChildClickListener(itemChildClickListener);

        // Two listeners drive the button. The direction listener shows it on upward scrolls and
        // hides it on downward ones, while the scroll listener below shows or hides it by
        // position, so both may act on one scroll.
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
                // GridLayoutManager extends LinearLayoutManager, so this check also passes in the
                // grid layout and the position rule applies to both layouts.
                if (layoutManager instanceof LinearLayoutManager) {
                    int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    // A first visible position of 6 or more calls show(); anything lower calls hide().
                    if (first >= 6) {
                        mActionButton.show();
                    } else {
                        mActionButton.hide();
                    }
                }
            }
        });

        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the button scrolls smoothly back to the first item.
                mRecyclerView.smoothScrollToPosition(0);
            }
        });

        mSwitchRv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLayout();
            }
        });

        // Starts the first load: the refresh it triggers reaches onRefresh, which requests page 1
        // with the default sales-descending sort.
        mRefreshLayout.autoRefresh();
    }


    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The position indexes the current adapter's data. That item is passed to the detail
            // screen, with null as the third argument.
            ActivityNavigator.getInstance().startGoodsDetailActivity(GoodsListActivity.this, GoodsListActivity.this.adapter.getData().get(position), null);
        }
    };

    BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // A click on a child view inside a row opens the video player with that row's video.
            ActivityNavigator.getInstance().startVideoPlayActivity(GoodsListActivity.this, GoodsListActivity.this.adapter.getData().get(position).getVideo());
        }
    };

    /**
     * Every header tap resets all header indicators first, so only the tapped header ends up
     * highlighted. The comprehensive tap loads nothing itself; loading (from page 1) waits for a
     * choice in the pop.
     */
    @OnClick({R.id.back, R.id.comprehensive, R.id.price, R.id.sales})
    public void onViewClicked(View view) {
        resetFilters();
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.comprehensive:
                mComprehensive.setImgOneSelected(true);
                showFilterPopup();
                break;
            case R.id.price:
                // Each branch highlights the price text, shows the arrow for the order it sends
                // and flips the flag for the next tap.
                if (priceSortDesc) {
                    mPrice.setTextSelected(true);
                    mPrice.showDescending();
                    priceSortDesc = false;
                    sortOrder = "price_des";
                } else {
                    mPrice.setTextSelected(true);
                    mPrice.showAscending();
                    priceSortDesc = true;
                    sortOrder = "price_asc";
                }
                // With pageNo at 1, the response replaces both goodsList and the adapter data, so
                // goodsList keeps none of the old order's items, which toggleLayout would show
                // again. Price and sales are not options of the pop: none stays checked there.
                sortIndex = -1;
                pageNo = 1;
                loadGoods(sortOrder);
                break;
            case R.id.sales:
                if (salesSortDesc) {
                    mSales.setTextSelected(true);
                    mSales.showDescending();
                    salesSortDesc = false;
                    sortOrder = "total_sales_des";
                } else {
                    mSales.setTextSelected(true);
                    mSales.showAscending();
                    salesSortDesc = true;
                    sortOrder = "total_sales_asc";
                }
                sortIndex = -1;
                pageNo = 1;
                loadGoods(sortOrder);

                break;
        }
    }

    private void showFilterPopup() {
        // Opens the filter pop under the view with id filter, sliding in from the top. A touch
        // outside or the back key closes it without a choice, so sortOrder and the list stay as
        // they were.
        AnyLayer.target(findViewById(R.id.filter))//在哪个控件之下弹出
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
                        // Each animation hook returns its 300 ms duration, the same value it
                        // starts the animation with.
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
                        bindFilterLayer(anyLayer);
                    }
                })
                .show();
    }

    /**
     * 绑定弹框布局
     * @param anyLayer
     */
    private void bindFilterLayer(AnyLayer anyLayer) {
        RadioGroup group = anyLayer.getView(R.id.radio_group);
        RadioButton comprehensiveSort = anyLayer.getView(R.id.comprehensive_sort);
        RadioButton comissionHightLow = anyLayer.getView(R.id.commission_high_low);
        RadioButton comissionLowHight = anyLayer.getView(R.id.commission_low_high);
        RadioButton promoteHightLow = anyLayer.getView(R.id.promote_high_low);
        RadioButton promoteLowHight = anyLayer.getView(R.id.promote_low_high);

        // With sortIndex at -1 no case matches and no button is checked, so any option chosen then
        // counts as a change.
        switch (sortIndex) {
            case 0:
                comprehensiveSort.setChecked(true);
                break;
            case 1:
                comissionHightLow.setChecked(true);
                break;
            case 2:
                comissionLowHight.setChecked(true);
                break;
            case 3:
                promoteHightLow.setChecked(true);
                break;
            case 4:
                promoteLowHight.setChecked(true);
                break;
        }
        // The listener is attached only after the stored check is restored, so restoring it starts
        // no load. Choosing the option that is already checked fires no change, so the pop stays
        // open and nothing reloads.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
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
                    sortOrder = "tk_total_sales_asc";
                    sortIndex = 4;
                }
                anyLayer.dismiss();
                // A new sort starts again from page 1, whose answer replaces the list, as a header
                // tap does.
                pageNo = 1;
                loadGoods(sortOrder);
            }
        });
    }

    /**
     * 恢复价格、销量、过滤图标
     */
    private void resetFilters() {
        // Clears the comprehensive icon and both sort arrows and text highlights. The sort flags
        // and sortOrder are left as they are.
        mComprehensive.setImgOneSelected(false);
        mPrice.resetSortState();
        mSales.resetSortState();
        mPrice.setTextSelected(false);
        mSales.setTextSelected(false);
    }

    private void loadGoods(String sort) {
        // An answer for another page than the one now wanted (a load-more overtaken by a new
        // sort) is dropped.
        final int page = pageNo;
        // Builds a GET on "goods" with the category, the page, a fixed page size of 10 and the
        // sort passed in. Every caller passes sortOrder.
        GetRequest request = AppContextHolder.get("goods")
                .params("category_id", categoryId)
                .params("page", pageNo)
                .params("pagesize", 10)
                .params("sort", sort);
        request.execute(new SimpleCallback<List<GoodsDataBean>>() {

            @Override
            public void onSuccess(List<GoodsDataBean> goodsDataBeans) {
                if (page != pageNo) {
                    return;
                }
                //如果没数据了，之前添加的数据load more 显示加载完成
                if (pageNo == 1) {
                    goodsList.clear();
                }
                // goodsList grows with each page in the same way as the adapter, so the two hold
                // the same items.
                goodsList.addAll(goodsDataBeans);
                if (pageNo == 1) {
                    // Page 1 swaps the adapter's data for the new items; later pages append to it.
                    adapter.replaceData(goodsDataBeans);
                } else {
                    adapter.addData(goodsDataBeans);
                }
                // Both indicators are finished whichever one started this load, and a header or
                // pop choice starts neither.
                mRefreshLayout.finishRefresh(true);
                mRefreshLayout.finishLoadMore(0, true, false);
                // Fewer than 10 items marks the last page. Example: 23 goods arrive as 10, 10 and
                // 3, and only the third response calls finishLoadMoreWithNoMoreData().
                if (goodsDataBeans.size() < 10) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();//关闭加载
                }
            }

            @Override
            public void onError(ApiException e) {
                if (page != pageNo) {
                    return;
                }
                mRefreshLayout.finishRefresh(false);
                mRefreshLayout.finishLoadMore(false);
                // After a failed later page, pageNo steps back so the next load-more asks for the
                // same page again. Page 1 stays at 1.
                if (pageNo > 1) {
                    pageNo -= 1;
                }
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is raised before loadGoods reads it, so the request and the page kept for the
        // stale check are both the new one. Example: with pageNo at 2, this asks for page 3.
        pageNo += 1;
        loadGoods(sortOrder);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Starts over from page 1 with the current sort; its answer replaces the list.
        pageNo = 1;
        loadGoods(sortOrder);
    }

    /**
     * 切换布局
     */
    private void toggleLayout() {
        // A new adapter is built for each layout instead of changing the old one, and goodsList
        // refills it, so no request is made.
        if (isListLayout) {
            mSwitchRv.setImageResource(R.drawable.ic_switch_rv_list);
            isListLayout = false;
            adapter = new GoodsListAdapter(R.layout.item_goods_grid);
            adapter.setDisplayMode(1);
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            mRecyclerView.setAdapter(adapter);
        } else {
            mSwitchRv.setImageResource(R.drawable.ic_switch_rv_grid);
            isListLayout = true;
            adapter = new GoodsListAdapter(R.layout.item_goods_list);
            adapter.setDisplayMode(0);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(adapter);
        }
        // The empty view and both click listeners belong to the adapter instance, so each new
        // adapter needs them set again.
        adapter.setEmptyView(new EmptyLayout(this));
        adapter.replaceData(goodsList);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemChildClickListener(itemChildClickListener);

    }


}
