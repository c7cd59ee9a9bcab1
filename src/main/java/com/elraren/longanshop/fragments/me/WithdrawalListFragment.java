/*
 * Shows the user's withdrawal records as a paged list with pull-to-refresh. Refresh and load-more
 * both set pageNo and then call loadData, which posts withdrawal/withdrawalList for ten items of
 * that page. On success, page 1 replaces the adapter's data and later pages append to it. On
 * failure, pageNo steps back so the next load-more retries the same page. initListeners starts an
 * automatic refresh, so the first page loads without a pull.
 */
package com.elraren.longanshop.fragments.me;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.elraren.longanshop.R;
import com.elraren.longanshop.adapter.WithdrawalDetailAdapter;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.WithdrawalDetailBean;
import com.elraren.longanshop.widget.EmptyLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;

public class WithdrawalListFragment extends BaseFragment implements OnRefreshLoadMoreListener {


    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;

    WithdrawalDetailAdapter adapter;
    /**
     * This is a 1-based page number shared by both listeners and the response handler, which reads
     * it when the reply arrives, not when the request was sent.
     */
    private int pageNo = 1;

    @Override
    protected void handleArguments(Bundle arguments) {

    }

    @Override
    protected void initViews() {
        applyStatusBarInset(R.id.action_bar);
        adapter = new WithdrawalDetailAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        // The adapter shows this layout with a no-records message whenever its list is empty.
        EmptyLayout emptyLayout = new EmptyLayout(activity);
        adapter.setEmptyView(emptyLayout);
        emptyLayout.setEmptyText("您还没有提现记录！");
        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }

    @Override
    protected void initListeners() {
        // The refresh this starts goes through onRefresh, so page 1 loads without the user
        // pulling.
        mRefreshLayout.autoRefresh();
    }

    // load more: next page
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pageNo++;
        loadData();
    }

    // refresh: back to the first page
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageNo = 1;
        loadData();
    }

    private void loadData() {
        AppContextHolder.post("withdrawal/withdrawalList")
                .params("page_no", pageNo)
                .params("page_size", 10)
                .execute(new SimpleCallback<WithdrawalDetailBean>() {
                    @Override
                    public void onSuccess(WithdrawalDetailBean bean) throws Throwable {
                        // For example, a pull-to-refresh reply for page 1 replaces the whole list,
                        // while a reply for page 3 is appended after the items of pages 1 and 2.
                        if (pageNo == 1) {
                            adapter.replaceData(bean.getList());
                        }else{
                            adapter.addData(bean.getList());
                        }
                        mRefreshLayout.finishRefresh(true);
                        // Closes both the refresh and the load-more indicators, whichever one
                        // started the request. The last argument, false, leaves the no-more-data
                        // state unset here.
                        mRefreshLayout.finishLoadMore(0, true, false);

                        // A page shorter than the 10 requested also calls finishLoadMoreWithNoMoreData(). A full page does
                        // not, even when it happens to be the last one.
                        if (bean.getList().size() < 10){
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        showToast(e.getDisplayMessage());
                        // Undoes the increment from onLoadMore. A failed page 3 leaves pageNo at
                        // 2, so the next load-more asks for 3 again. Page 1 is never lowered.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                        mRefreshLayout.finishRefresh(false);
                        mRefreshLayout.finishLoadMore(false);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_withdrawal_ist;
    }
}
