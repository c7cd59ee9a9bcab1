/*
 * Shows the user's paid orders for one year and month as a paged list with pull-to-refresh and
 * load-more, ten rows per page. The filter starts at the current month, and autoRefresh starts the
 * first load through onRefresh. A type 11 filter event from the order screen's date picker
 * switches the month and goes back to page 1. Every path ends in loadPaidOrders, which shares
 * pageNo, year and month with its callers and keeps the orders list in step with the adapter rows.
 * Tapping a row child copies the trade id. Tapping a row fetches a coupon link for the item and
 * opens it through the Baichuan trade SDK, offering login and authorization when that request
 * fails with code 406.
 */
package com.elraren.longanshop.fragments.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elraren.longanshop.R;
import com.elraren.longanshop.activities.AuthorizationActivity;
import com.elraren.longanshop.adapter.OrderAdapter;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.CouponsBean;
import com.elraren.longanshop.bean.OrderBean;
import com.elraren.longanshop.callback.AlibcTradeCallback;
import com.elraren.longanshop.event.EventBus;
import com.elraren.longanshop.event.EventMessage;
import com.elraren.longanshop.util.ClipboardUtils;
import com.elraren.longanshop.util.SpHelper;
import com.elraren.longanshop.widget.EmptyLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.ProgressDialogCallback;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;
import com.draradex.shttp.subscriber.ProgressDialogLoader;
import com.draradex.shttp.request.GetRequest;
import com.draradex.shttp.request.PostRequest;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import per.goweii.anylayer.AnyLayer;

public class MePaidOrderFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;

    private OrderAdapter adapter;
    /**
     * Click handlers index into this list by adapter position, so it must hold the same rows as
     * the adapter. It is replaced, as the rows are, when page 1 arrives.
     */
    private List<OrderBean> orders = new ArrayList<>();
    /**
     * Page being shown or loaded, starting at 1; onLoadMore raises it before the request and
     * onError lowers it again if that request fails.
     */
    private int pageNo = 1;
    /**
     * Sent as nian; with month (sent as yue) it is set in initListeners and replaced by filter
     * events.
     */
    private String year;
    private String month;

    @Override
    protected void initViews() {
        adapter = new OrderAdapter();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(adapter);

        // 空布局
        EmptyLayout emptyLayout = new EmptyLayout(activity);
        // The adapter shows this view whenever it holds no rows, for example after page 1 comes
        // back empty.
        adapter.setEmptyView(emptyLayout);

        mRefreshLayout.setOnRefreshLoadMoreListener(this);

        // Events are delivered on the main thread, so the handler can change pageNo and touch the
        // views directly; the subscription is kept in the inherited disposable field.
        disposable = EventBus.getInstance().subscribe(EventMessage.class, AndroidSchedulers.mainThread(), new Consumer<EventMessage>() {
            @Override
            public void accept(EventMessage event) throws Exception {
                onFilterEvent(event);
            }

            public void onFilterEvent(EventMessage eventMessage) throws Exception {
                // Types 10, 12 and 13 belong to the sibling tabs and are ignored here.
                if (eventMessage.getType() == 11) {
                    year = eventMessage.getYear();
                    month = eventMessage.getMonth();
                    // Setting page 1 makes the answer replace the rows, and it makes any answer
                    // still pending for a later page fail the page check and be dropped.
                    pageNo = 1;
                    loadPaidOrders();
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Position is used directly as an index into orders, which is why orders must hold
                // the same rows as the adapter.
                ClipboardUtils.copyText(orders.get(position).getTrade_id());
                showToast("复制成功");
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any exception from the lookup or from starting the request is printed and the
                // tap does nothing further.
                try {
                    String id = orders.get(position).getNum_iid();
                    openCouponPage(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        // The first load is for the current month, in the same four-digit year and two-digit month
        // form that the picker events carry.
        SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");
        SimpleDateFormat formatMonth = new SimpleDateFormat("MM");
        Date date = new Date();
        year = formatYear.format(date);
        month = formatMonth.format(date);
        // autoRefresh shows the refresh header and calls onRefresh through the listener set in
        // initViews, which performs the actual load.
        mRefreshLayout.autoRefresh();
    }

    @Override
    protected void handleArguments(Bundle bundle) {
    }

    private void loadPaidOrders() {
        // An answer for another page than the one now wanted (a load-more overtaken by another
        // month) is dropped.
        final int page = pageNo;
        // The page size of 10 must match the size check in onSuccess that detects the last page.
        PostRequest request = AppContextHolder.post("orders/getPaidOrder")
                .params("page_no", pageNo)
                .params("page_size", 10)
                .params("nian", year)
                .params("yue", month);
        request.execute(new SimpleCallback<List<OrderBean>>() {

            @Override
            public void onSuccess(List<OrderBean> orderBeans) throws Throwable {
                if (page != pageNo) {
                    return;
                }
                // Page 1 replaces orders and the rows, so a refresh or new filter never appends
                // to stale data, and a failed one leaves both as they were.
                if (pageNo == 1) {
                    orders.clear();
                }
                orders.addAll(orderBeans);
                if (pageNo == 1) {
                    adapter.replaceData(orderBeans);
                } else {
                    adapter.addData(orderBeans);
                }
                // Both finishes are called because the request may have come from either a refresh
                // or a load-more. The load-more finish passes no-more-data as false, leaving that
                // flag to the size check below.
                mRefreshLayout.finishRefresh(true);
                mRefreshLayout.finishLoadMore(0, true, false);

                // A short page means there is nothing more: 7 rows ends paging here. A last page
                // of exactly 10 rows leaves load-more on, and the next request, which returns 0
                // rows, ends it.
                if (orderBeans.size() < 10) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onError(ApiException e) {
                if (page != pageNo) {
                    return;
                }
                // Undoing the increment from onLoadMore makes the next load-more ask for the same
                // page again; a failed page 1 stays at 1 and keeps the old rows.
                if (pageNo > 1) {
                    pageNo--;
                }
                mRefreshLayout.finishRefresh(false);
                mRefreshLayout.finishLoadMore(false);
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is raised before the request; onError lowers it again if the request fails.
        pageNo++;
        loadPaidOrders();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refresh: restart at page 1; the held orders go when page 1 arrives.
        pageNo = 1;
        loadPaidOrders();
    }

    private void openCouponPage(String numiid) {
        GetRequest request = AppContextHolder.get("goods/getCoupon")
                .params("para", numiid);
        // A progress dialog stays up while the coupon request runs.
        request.execute(new ProgressDialogCallback<CouponsBean>(new ProgressDialogLoader(activity), true, true) {
            @Override
            public void onSuccess(CouponsBean couponsBean) throws Throwable {
                HashMap<String, String> exParams = new HashMap<>();
                // The server's coupon URL is shown as a Baichuan page, with an empty
                // extra-parameter map and the app's own trade callback.
                AlibcPage page = new AlibcPage(couponsBean.getUrl());
                AlibcShowParams showParams = new AlibcShowParams(OpenType.Native, false);
                AlibcTrade.show(activity, page, showParams, null, exParams, new AlibcTradeCallback());
            }

            @Override
            public void onError(ApiException e) {
                // The generic failure toast always appears first; the two branches below add a
                // specific action for a token failure or for code 406.
                super.onError(e);
                showToast("领取失败，请稍后再试");
                // A token failure is recognised by tokenFailureText inside the detail message; the
                // stored token is then overwritten with an empty string.
                if (e.getDetailMessage().contains(tokenFailureText)) {
                    showToast(e.getDisplayMessage());
                    SpHelper.saveToken("");
                } else if (e.getCode() == 406) {
                    // For code 406 the exception message is passed on as the URL that the
                    // authorization screen later opens.
                    showAuthorizationDialog(e.getMessage());
                }
            }
        });
    }

    private void showAuthorizationDialog(String url) {
        // The OK button dismisses the dialog and then starts login; the close button only
        // dismisses it, and touches outside the dialog are ignored.
        AnyLayer.with(activity).contentView(R.layout.authorization_dialog_layout)
                .onClick(R.id.btn_ok, new AnyLayer.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer anyLayer, View v) {
                        anyLayer.dismiss();
                        loginThenAuthorize(url);
                    }
                }).cancelableOnTouchOutside(false).onClickToDismiss(R.id.btn_dialog_close).backgroundColorRes(R.color.dialog_bg).show();
    }

    /**
     * The loading indicator stays up until the Baichuan login reports back. On success
     * AuthorizationActivity is started with the URL in the "url" extra; on failure a toast is
     * shown and nothing is started.
     */
    public void loginThenAuthorize(String orderUrl) {
        showLoading();
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int i) {
                hideLoading();
                Intent intent = new Intent();
                intent.putExtra("url", orderUrl);
                intent.setClass(activity, AuthorizationActivity.class);
                activity.startActivity(intent);

            }

            @Override
            public void onFailure(int i, String s) {
                showToast("登录失败");
                hideLoading();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_order_details;
    }
}
