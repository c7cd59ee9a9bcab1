/*
 * Shows a titled, paged list of goods fetched from a path given in the arguments. Tapping a row
 * opens that item's detail screen, and tapping a child view in the row plays its video. The
 * refresh layout calls onRefresh or onLoadMore, which set pageNo and call loadGoods. The callback
 * merges each page into goodsList and the adapter, and both click handlers index goodsList by
 * position. The back button finishes the host activity.
 */
package com.elraren.longanshop.fragments.homepager;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elraren.longanshop.R;
import com.elraren.longanshop.adapter.GoodsCommonListAdapter;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.GoodsDataBean;
import com.elraren.longanshop.util.ActivityNavigator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

public class ColumnListFragment extends BaseFragment implements OnRefreshLoadMoreListener{

    /**
     * Filled by ColumnListFragment_ViewBinding and set back to null when it unbinds.
     */
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;

    /**
     * Page being requested. onLoadMore raises it first, and onError lowers it again while it is
     * above 1, so a failed page is retried.
     */
    private int pageNo = 1;
    private String title;
    private GoodsCommonListAdapter adapter;
    /**
     * Goods in the same order as the adapter's rows, so click positions index straight into it.
     */
    private List<GoodsDataBean> goodsList = new ArrayList<>();
    /**
     * Request path for loadGoods, from the "url" argument.
     */
    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_list;
    }
    @Override
    protected void handleArguments(Bundle bundle) {
        url = bundle.getString("url");
        title = bundle.getString("title");
    }

    @Override
    protected void initViews() {
        mTitle.setText(title);
        // The back arrow finishes the whole host activity.
        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        mRefreshLayout.setOnRefreshLoadMoreListener(this);

        adapter = new GoodsCommonListAdapter();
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
                // Exceptions from navigation are caught and only printed, so a failed start leaves
                // the list as it was.
                try {
                    ActivityNavigator.getInstance().startGoodsDetailActivity(activity, goodsList.get(position), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Any child view click plays the row's video; the handler does not check which child was
        // tapped.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    ActivityNavigator.getInstance().startVideoPlayActivity(activity, goodsList.get(position).getVideo());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // load the next page
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        pageNo++;
        loadGoods();
    }

    // reload from the first page
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        pageNo = 1;
        // The old rows stay until the page-1 response starts a fresh list.
        loadGoods();
    }

    /**
     * Fetches page pageNo from url, 10 goods per page. The callback reads pageNo when the response
     * arrives.
     */
    private void loadGoods() {
        AppContextHolder.post(url)
                .params("page", pageNo)
                .params("pagesize", 10)
                .execute(new SimpleCallback<List<GoodsDataBean>>() {
                    @Override
                    public void onSuccess(List<GoodsDataBean> beans) throws Throwable {
                        // After a reload, goodsList holds exactly the pages loaded so far: page 1
                        // starts it again. Page 1 hands the adapter the whole list, and later
                        // pages add only the new beans.
                        if (pageNo == 1) {
                            goodsList.clear();
                        }
                        goodsList.addAll(beans);
                        if (pageNo == 1) {
                            adapter.replaceData(goodsList);
                        } else {
                            adapter.addData(beans);
                        }
                        mRefreshLayout.finishRefresh(true);
                        // Both finishers run whichever gesture started the request; the load-more
                        // one ends at once, as a success, with more data still allowed.
                        mRefreshLayout.finishLoadMore(0, true, false);
                        // A full page of 10 keeps load more on, while a page of 7 marks the end of
                        // the data.
                        if (beans.size() < 10) {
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
}
