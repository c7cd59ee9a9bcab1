/*
 * Shows a topic's banner picture as a list header above its goods, paged from the topic link
 * passed in the intent. Pull-to-refresh resets to page one and replaces the list; load-more
 * advances the page and appends to it. Both go through loadGoods, which posts page and pagesize.
 * On an answer it ends the refresh or load state and marks the end when a page is short. On
 * failure it steps the page back, so the next load-more asks for the same page again.
 */
package com.elraren.longanshop.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elraren.longanshop.R;
import com.elraren.longanshop.adapter.GoodsCommonListAdapter;
import com.elraren.longanshop.base.BaseActivity;
import com.elraren.longanshop.bean.GoodsDataBean;
import com.elraren.longanshop.util.ActivityNavigator;
import com.elraren.longanshop.util.GlideOptions;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;

import java.util.List;

/**
 * Topic page of a banner: the banner picture (extra "image") over the goods of the topic, read ten
 * per page from the topic link (extra "param"), under the extra "title".
 */
public class BannerActivity extends BaseActivity implements OnRefreshLoadMoreListener {

    private RefreshLayout mRefreshLayout;
    private GoodsCommonListAdapter adapter;
    private String url;
    /**
     * This is the page the current request asks for, counted from 1. onRefresh and onLoadMore set
     * it before each load.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_list);
        url = getIntent().getStringExtra("param");
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GoodsCommonListAdapter();
        recyclerView.setAdapter(adapter);

        ImageView header = new ImageView(this);
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setAdjustViewBounds(true);
        header.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(this).load(getIntent().getStringExtra("image")).apply(GlideOptions.getInstance().getPlaceholderOptions(this)).into(header);
        adapter.addHeaderView(header);

        // this.adapter is needed because the lambda parameter named adapter shadows the field.
        adapter.setOnItemClickListener((adapter, view, position) ->
                ActivityNavigator.getInstance().startGoodsDetailActivity(this, this.adapter.getData().get(position), null));
        // A click on a child view of a row opens the video of that row's goods.
        adapter.setOnItemChildClickListener((adapter, view, position) ->
                ActivityNavigator.getInstance().startVideoPlayActivity(this, this.adapter.getData().get(position).getVideo()));

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        // autoRefresh starts the first load through onRefresh, so loadGoods needs no direct call
        // here.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageNo = 1;
        loadGoods();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is advanced before the request; onError takes it back if that page fails.
        pageNo++;
        loadGoods();
    }

    private void loadGoods() {
        // Each page asks for 10 goods, so page 3 covers goods 21 to 30. pageNo is read again when
        // the answer arrives rather than being captured here.
        AppContextHolder.post(url)
                .params("page", pageNo)
                .params("pagesize", 10)
                .execute(new SimpleCallback<List<GoodsDataBean>>() {
                    @Override
                    public void onSuccess(List<GoodsDataBean> goods) {
                        // Page 1 replaces everything, so a refresh drops earlier pages. The
                        // load-more state below is set in both cases, so a short first page
                        // already stops further loading.
                        if (pageNo == 1) {
                            adapter.replaceData(goods);
                            mRefreshLayout.finishRefresh(true);
                        } else {
                            adapter.addData(goods);
                        }
                        // A page shorter than the page size of 10 is the last one.
                        mRefreshLayout.finishLoadMore(0, true, goods.size() < 10);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Both states are ended because the failing call may have been either a
                        // refresh or a load-more.
                        mRefreshLayout.finishRefresh(false);
                        mRefreshLayout.finishLoadMore(false);
                        // Undoes onLoadMore's increment: if page 3 fails, the next load-more asks
                        // for 3 again. Page 1 is never lowered.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                        showToast(e.getDisplayMessage());
                    }
                });
    }
}
