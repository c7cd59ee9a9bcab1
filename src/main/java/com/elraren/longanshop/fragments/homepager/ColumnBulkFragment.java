/*
 * Shows a titled, paged list of bulk-buy items fetched from a path given in the arguments. Tapping
 * an item opens its click URL through the Alibaba trade SDK, unless its stock is 0. The refresh
 * layout calls onRefresh or onLoadMore, which set pageNo and call loadBulks. The callback merges
 * each page into bulkList and the adapter, and the item click handler indexes bulkList by
 * position. The back button finishes the host activity, and the trade SDK is torn down when the
 * fragment is destroyed.
 */
package com.elraren.longanshop.fragments.homepager;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elraren.longanshop.R;
import com.elraren.longanshop.adapter.ColumnBulkAdapter;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.BulkBean;
import com.elraren.longanshop.callback.AlibcTradeCallback;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ColumnBulkFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    /**
     * Filled by ColumnBulkFragment_ViewBinding and set back to null when it unbinds.
     */
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;

    /**
     * Page being requested. onLoadMore raises it first, and onError lowers it again while it is
     * above 1, so a failed page is retried on the next pull.
     */
    private int pageNo = 1;
    private String title;
    private ColumnBulkAdapter adapter;
    /**
     * Items in the same order as the adapter's rows, so a click position indexes straight into
     * this list.
     */
    private List<BulkBean> bulkList = new ArrayList<>();
    /**
     * Request path for loadBulks, read from the "url" argument; title is read from "title".
     */
    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_bulk;
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        url = bundle.getString("url");
        title = bundle.getString("title");
    }

    @Override
    protected void initViews() {
        mTitle.setText(title);
        // The back arrow closes the whole host activity, not just this fragment.
        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        mRefreshLayout.setOnRefreshLoadMoreListener(this);

        adapter = new ColumnBulkAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        // Starts a refresh, which calls onRefresh and loads page 1.
        mRefreshLayout.autoRefresh();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only a stock of exactly 0 shows the sold-out toast; any other value opens the
                // item.
                if (bulkList.get(position).getStock() == 0) {
                    showToast("卖完啦");
                } else {
                        HashMap<String, String> exParams = new HashMap<>();
                        // Opens the item's click URL as a page in the trade SDK with
                        // OpenType.Native and an empty extra-parameter map; AlibcTradeCallback
                        // receives the result.
                        AlibcPage alibcPage = new AlibcPage(bulkList.get(position).getClick_url());
                        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.Native, false);
                        AlibcTrade.show(activity, alibcPage, alibcShowParams, null, exParams,
                                new AlibcTradeCallback());
                }
            }
        });
    }

    // load the next page
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        pageNo++;
        loadBulks();
    }

    // reload from the first page
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        pageNo = 1;
        // The old rows stay until the page-1 response starts a fresh list.
        loadBulks();
    }

    /**
     * Fetches page pageNo from url with a page size of 15. The callback reads pageNo when the
     * response arrives.
     */
    private void loadBulks() {
        AppContextHolder.post(url)
                .params("page", pageNo)
                .params("pagesize", 15)
                .execute(new SimpleCallback<List<BulkBean>>() {
                    @Override
                    public void onSuccess(List<BulkBean> bulkBeans) throws Throwable {
                        // After a reload, bulkList holds exactly the pages loaded so far: page 1
                        // starts it again. Page 1 hands the adapter the whole list, and later
                        // pages add only the new items.
                        if (pageNo == 1) {
                            bulkList.clear();
                        }
                        bulkList.addAll(bulkBeans);
                        if (pageNo == 1) {
                            adapter.replaceData(bulkList);
                        } else {
                            adapter.addData(bulkBeans);
                        }
                        mRefreshLayout.finishRefresh(true);
                        // Both finishers run whichever gesture started the request; the load-more
                        // one ends at once, as a success, with more data still allowed.
                        mRefreshLayout.finishLoadMore(0, true, false);
                        // Load more is switched off once a page brings fewer than 10 items, for
                        // example a page of 6.
                        if (bulkBeans.size() < 10) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        mRefreshLayout.finishRefresh(false);
                        mRefreshLayout.finishLoadMore(false);
                        // Undoes the increment from onLoadMore so the same page is asked for
                        // again; page 1 stays at 1.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down the trade SDK when this fragment is destroyed.
        AlibcTradeSDK.destory();
    }
}
