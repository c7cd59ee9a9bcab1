/*
 * Shows a paged, pull-to-refresh list of the fans directly under one fan, fetched from getDirect
 * ten at a time. autoRefresh at the end of onCreate triggers onRefresh, which resets pageNo to 1.
 * onLoadMore advances pageNo. Both call loadFans, whose callback replaces or appends the adapter's
 * rows depending on pageNo. pageNo is the state they share: a failed load-more steps it back, so
 * the next attempt asks for the same page again.
 */
package com.elraren.longanshop.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elraren.longanshop.R;
import com.elraren.longanshop.adapter.FansAdapter;
import com.elraren.longanshop.base.BaseActivity;
import com.elraren.longanshop.bean.FansBean;
import com.elraren.longanshop.util.StringUtil;
import com.elraren.longanshop.widget.EmptyLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;

/**
 * The direct fans of one of the user's fans (extra "id"), ten per page, under that fan's name
 * (extra "name").
 */
public class MeFansDirectChildActivity extends BaseActivity implements OnRefreshLoadMoreListener {

    private RefreshLayout mRefreshLayout;
    private FansAdapter adapter;
    private String fanId;
    /**
     * Page of the request in flight or last made. Refresh sets it to 1, load-more raises it, and a
     * failed load-more lowers it again.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_list);
        fanId = getIntent().getStringExtra("id");
        String name = getIntent().getStringExtra("name");
        // FansAdapter shows a blank name the same way.
        ((TextView) findViewById(R.id.title)).setText((StringUtil.isBlank(name) ? "木有昵称" : name) + "的粉丝");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FansAdapter();
        recyclerView.setAdapter(adapter);
        EmptyLayout emptyLayout = new EmptyLayout(this);
        emptyLayout.setEmptyText("还没有粉丝");
        adapter.setEmptyView(emptyLayout);

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        // The first load goes through onRefresh, so it takes the same page-1 path as a pull-down.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageNo = 1;
        loadFans();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pageNo++;
        loadFans();
    }

    private void loadFans() {
        AppContextHolder.get("getDirect")
                .params("id", fanId)
                .params("page_no", pageNo)
                .params("page_size", 10)
                .execute(new SimpleCallback<FansBean>() {
                    @Override
                    public void onSuccess(FansBean data) {
                        // Page 1 replaces the list, so a refresh drops rows that earlier pages
                        // added; later pages are appended.
                        if (pageNo == 1) {
                            adapter.replaceData(data.getResult());
                            mRefreshLayout.finishRefresh(true);
                        } else {
                            adapter.addData(data.getResult());
                        }
                        // A page shorter than the page size of 10 is the last one.
                        mRefreshLayout.finishLoadMore(0, true, data.getResult().size() < 10);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // The error callback does not know whether a refresh or a load-more
                        // started the request, so it ends both states.
                        mRefreshLayout.finishRefresh(false);
                        mRefreshLayout.finishLoadMore(false);
                        // Only a failed load-more is undone. If page 3 fails, pageNo goes back to
                        // 2 and the next load-more asks for 3 again; page 1 is never lowered.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                        showToast(e.getDisplayMessage());
                    }
                });
    }
}
