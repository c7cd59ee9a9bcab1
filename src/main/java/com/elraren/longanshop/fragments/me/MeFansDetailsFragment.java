/*
 * Shows one paged list of fans fetched from the endpoint path passed to newInstance, with a header
 * counting members and operators. newInstance puts the path in the arguments under "url" and
 * handleArguments reads it back. The automatic refresh and load-more both set pageNo and call
 * requestFans, whose callback keeps results and the adapter rows in step. Tapping a row's child
 * view opens MeFansDirectChildActivity for that fan's id and name.
 */
package com.elraren.longanshop.fragments.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.elraren.longanshop.R;
import com.elraren.longanshop.activities.MeFansDirectChildActivity;
import com.elraren.longanshop.adapter.FansAdapter;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.FansBean;
import com.elraren.longanshop.util.LogUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

public class MeFansDetailsFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.count)
    TextView mCount;

    private FansAdapter adapter;
    private int pageNo = 1;
    /**
     * Mirrors the adapter's rows in order so a click position can look up the fan behind it.
     */
    private List<FansBean.ResultBean> results = new ArrayList<>();
    /**
     * Endpoint path given to AppContextHolder.get; stays null if no arguments bundle arrives.
     */
    private String url;

    public static MeFansDetailsFragment newInstance(String url) {
        MeFansDetailsFragment fragment = new MeFansDetailsFragment();
        // 传递数据使用Bundle而不是直接使用构造函数
        Bundle data = new Bundle();
        data.putString("url",url);
        fragment.setArguments(data);
        return fragment;
    }
    @Override
    protected void handleArguments(Bundle bundle) {
        if (bundle != null) {
            url = bundle.getString("url");
        }
    }

    @Override
    protected void initViews() {
        adapter = new FansAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(adapter);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        //事件
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
                Intent intent =new Intent();
                // position indexes results, which is cleared and appended at the same points as
                // the adapter rows.
                intent.putExtra("id",results.get(position).getId());
                intent.putExtra("name",results.get(position).getName());
                intent.setClass(activity,MeFansDirectChildActivity.class);
                activity.startActivity(intent);
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_fans_details;
    }

    @Override
    protected void initListeners() {
        // Triggers onRefresh, so the first request goes out with pageNo 1 once the views are
        // ready.
        mRefreshLayout.autoRefresh();
    }
    private void requestFans() {
        SimpleCallback<FansBean> callback = new SimpleCallback<FansBean>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(FansBean data) throws Throwable {
                // Page 1 replaces results and the rows alike, so a failed refresh leaves both.
                if (pageNo == 1) {
                    results.clear();
                }
                results.addAll(data.getResult());
                if (pageNo == 1) {
                    adapter.replaceData(data.getResult());
                } else {
                    adapter.addData(data.getResult());
                }
                mRefreshLayout.finishRefresh(true);
                mRefreshLayout.finishLoadMore(0, true, false);
                // With the page size of 10, fewer rows mean the last page: 4 rows end load-more,
                // 10 leave it on.
                if (data.getResult().size() < 10) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
                // lv_two is counted as members and lv_three as operators for the header text.
                int member = data.getLv_two();
                int merchant = data.getLv_three();
                LogUtils.debug("member=="+member);
                LogUtils.debug("merchant=="+merchant);
                //顶部计数显示
                if (member>0 && merchant>0){
                    mCount.setVisibility(View.VISIBLE);
                    mCount.setText("运营商："+merchant+"位 "+"超级会员："+member +"位");
                }else if (member>0){
                    mCount.setVisibility(View.VISIBLE);
                    mCount.setText("超级会员："+member+"位");
                }else if (merchant>0){
                    mCount.setVisibility(View.VISIBLE);
                    mCount.setText("运营商："+merchant+"位");
                }
            }

            @Override
            public void onError(ApiException t) {
                // Undoes the increment from onLoadMore so a retry asks for the same page; page 1
                // stays at 1.
                if (pageNo > 1) {
                    pageNo--;
                }
                mRefreshLayout.finishRefresh(false);
                mRefreshLayout.finishLoadMore(false);
            }
        };

        // GET on this tab's path with page number, page size 10 that the short-page check assumes,
        // and a fixed type of 2.
        AppContextHolder.get(url)
                .params("page_no", pageNo)
                .params("page_size", 10)
                .params("type", 2)
                .execute(callback);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Raised before the request so it asks for the next page; a failure puts it back.
        pageNo++;
        requestFans();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // results keeps the shown rows until page 1 arrives and replaces both.
        pageNo = 1;
        requestFans();
    }
}
