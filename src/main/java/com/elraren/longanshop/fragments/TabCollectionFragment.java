/*
 * Lists the user's favourite goods in pages of ten, with pull to refresh and load more. Each
 * showing with a stored token starts a refresh, which reloads page 1 and replaces the list, while
 * load more fetches the next page and appends it. pageNo is shared by both paths and decides in
 * the callback whether the answer replaces or extends the list. A failed call steps pageNo back
 * and, on a token failure, clears the token and posts a go-home message.
 */
package com.elraren.longanshop.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elraren.longanshop.R;
import com.elraren.longanshop.adapter.GoodsCommonListAdapter;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.GoodsDataBean;
import com.elraren.longanshop.event.EventBus;
import com.elraren.longanshop.event.EventMessage;
import com.elraren.longanshop.util.ActivityNavigator;
import com.elraren.longanshop.util.SpHelper;
import com.elraren.longanshop.util.StringUtil;
import com.elraren.longanshop.widget.EmptyLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;

import java.util.List;

/**
 * 收藏: the user's favourite goods, ten per page. Reloaded each time the tab is shown, so goods
 * collected or removed on a detail page show up here. A row opens the goods detail, its play
 * button the video.
 */
public class TabCollectionFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    private RefreshLayout mRefreshLayout;
    private GoodsCommonListAdapter adapter;
    /**
     * Page last requested; 1 means the answer replaces the list, and higher pages are appended.
     */
    private int pageNo = 1;

    public static TabCollectionFragment newInstance() {
        return new TabCollectionFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_collection;
    }

    @Override
    protected void handleArguments(Bundle bundle) {
    }

    @Override
    protected void initViews() {
        applyStatusBarInset(R.id.action_bar);
        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new GoodsCommonListAdapter();
        recyclerView.setAdapter(adapter);
        EmptyLayout emptyLayout = new EmptyLayout(activity);
        emptyLayout.setEmptyText("还没有收藏的商品");
        // Shown while the list holds no goods.
        adapter.setEmptyView(emptyLayout);
    }

    @Override
    protected void initListeners() {
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        // this.adapter reaches the field, because each lambda's own adapter parameter shadows it.
        adapter.setOnItemClickListener((adapter, view, position) ->
                ActivityNavigator.getInstance().startGoodsDetailActivity(activity, this.adapter.getData().get(position), null));
        adapter.setOnItemChildClickListener((adapter, view, position) ->
                ActivityNavigator.getInstance().startVideoPlayActivity(activity, this.adapter.getData().get(position).getVideo()));
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The tab is only shown with a token; a logout hides it again.
        if (!StringUtil.isBlank(SpHelper.getToken())) {
            // autoRefresh runs onRefresh through the listener set in initListeners, so every
            // showing restarts from page 1.
            mRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageNo = 1;
        loadCollection();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Incremented before the request, so the callback sees the page it asked for; onError
        // steps it back if the call fails.
        pageNo++;
        loadCollection();
    }

    private void loadCollection() {
        AppContextHolder.get("collect_list")
                .params("page", pageNo)
                .params("pagesize", 10)
                .execute(new SimpleCallback<List<GoodsDataBean>>() {
                    @Override
                    public void onSuccess(List<GoodsDataBean> goods) {
                        // Page 1 comes from a refresh and replaces the list, and any later page is
                        // appended. For example, 23 favourites load as 10, 10 and 3, and the short
                        // third page then marks the end.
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
                        // Both finishes are called, since the callback does not know whether a
                        // refresh or a load more failed.
                        mRefreshLayout.finishRefresh(false);
                        mRefreshLayout.finishLoadMore(false);
                        // Stepping back makes the next load more ask for the failed page again: if
                        // page 3 fails, pageNo returns to 2 and the next load more requests 3.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                        showToast(e.getDisplayMessage());
                        // A token failure logs out and goes back to the home tab.
                        if (e.getDetailMessage().contains(tokenFailureText)) {
                            // An empty token makes later showings skip the refresh, and the type 0
                            // message is the logout / go home event.
                            SpHelper.saveToken("");
                            EventBus.getInstance().post(new EventMessage<>(0, ""));
                        }
                    }
                });
    }
}
