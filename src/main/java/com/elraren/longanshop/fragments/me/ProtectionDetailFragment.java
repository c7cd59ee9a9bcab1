/*
 * Shows a paged list of type 2 commission details for one year and month, ten rows a page, from
 * commissionDetails. The refresh layout drives paging: onRefresh resets pageNo to 1 and onLoadMore
 * raises it, and each then calls loadDetails. Type 5 events on the EventBus set a new year and
 * month and reload page 1. The rows live only in the adapter, which page 1 replaces and later
 * pages extend.
 */
package com.elraren.longanshop.fragments.me;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.elraren.longanshop.R;
import com.elraren.longanshop.adapter.SettlementDetailAdapter;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.SettlementDetailBean;
import com.elraren.longanshop.event.EventBus;
import com.elraren.longanshop.event.EventMessage;
import com.elraren.longanshop.widget.EmptyLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ProtectionDetailFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    /**
     * The same adapter type as in SettlementDetailFragment, since both requests return a
     * SettlementDetailBean.
     */
    SettlementDetailAdapter adapter;
    /**
     * 1-based page sent as page_no; refresh and a month change reset it to 1.
     */
    private int pageNo = 1;
    /**
     * Sent as nian and yue, first from the current date and later from type 5 events.
     */
    private String year,month;

    @Override
    protected void initViews() {
        adapter = new SettlementDetailAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
        EmptyLayout emptyLayout = new EmptyLayout(activity);

        adapter.setEmptyView(emptyLayout);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);

    }

    @Override
    protected void initListeners() {
        SimpleDateFormat formatterYear = new SimpleDateFormat("yyyy");
        SimpleDateFormat formatterMonth = new SimpleDateFormat("MM");
        // The "MM" format zero-pads, so March is sent as "03".
        Date curDate = new Date();//获取当前时间
        year = formatterYear.format(curDate);
        month = formatterMonth.format(curDate);
       // year and month are set first because the refresh started here reaches loadDetails, which
       // reads them.
       mRefreshLayout.autoRefresh();
        // Events are observed on the main thread, and the subscription is stored in the inherited
        // disposable field.
        disposable = EventBus.getInstance().subscribe(EventMessage.class, AndroidSchedulers.mainThread(), new Consumer<EventMessage>() {
            @Override
            public void accept(EventMessage eventMessage) throws Exception {
                // Only type 5 messages are handled here. Resetting pageNo first lets the callbacks
                // ignore a pending answer for any later page.
                if (eventMessage.getType()==5){
                    year = eventMessage.getYear();
                    month = eventMessage.getMonth();
                    pageNo = 1;
                    loadDetails();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_protection_detail;
    }

    @Override
    protected void handleArguments(Bundle bundle) {


    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Raised before loading so the request and the page check both use the new page; onError
        // lowers it on failure.
        pageNo ++;
        loadDetails();

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageNo = 1;
        loadDetails();
    }

    private void loadDetails(){
        // An answer for another page than the one now wanted (a load-more overtaken by a refresh
        // or a new month) is dropped.
        final int page = pageNo;

        AppContextHolder.post("commissionDetails")
                .params("type",2)
                .params("page_no",pageNo)
                .params("page_size",10)
                .params("nian", year)
                .params("yue", month)
                .execute(new SimpleCallback<SettlementDetailBean>() {
                    @Override

                    public void onSuccess(SettlementDetailBean detailBean) throws Throwable {
                        if (page != pageNo) {
                            return;
                        }

                        if (pageNo == 1) {
                            // getResult holds the rows. Page 1 replaces them so a refresh or new
                            // month keeps no old rows, and later pages append, e.g. a second page
                            // of 10 makes 20.
                            adapter.replaceData(detailBean.getResult());
                        } else {
                            adapter.addData(detailBean.getResult());
                        }
                        mRefreshLayout.finishRefresh(true);

                        // Ends load-more immediately as successful with noMoreData false; the size
                        // check below can still mark the end.
                        mRefreshLayout.finishLoadMore(0, true, false);
                        // Fewer than 10 rows marks the last page, e.g. 4 rows; finishLoadMoreWithNoMoreData() is called only
                        // then.
                        if (detailBean.getResult().size() < 10) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (page != pageNo) {
                            return;
                        }
                        // Undoes the increment from onLoadMore so a retry requests the same page;
                        // page 1 stays 1.
                        if (pageNo > 1) {
                            pageNo -= 1;
                        }
                        mRefreshLayout.finishLoadMore(false);
                        mRefreshLayout.finishRefresh(false);
                        // After both indicators stop, the server's display message is shown as a
                        // toast.
                        showToast(e.getDisplayMessage());
                    }
                });
    }
}
