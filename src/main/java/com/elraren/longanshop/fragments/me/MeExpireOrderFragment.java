/*
 * Shows the user's expired orders for one year and month as a paged list with pull-to-refresh and
 * load-more, and opens a coupon page for a tapped order. initListeners sets year and month to
 * today and starts an automatic refresh, so onRefresh, onLoadMore and bus events of type 13 all
 * set pageNo and then call requestOrders, whose callback fills orders and the adapter together.
 * Tapping an order posts its num_iid for a coupon link and shows it through the Alibc trade SDK. A
 * 406 answer leads through a dialog and Alibc login to AuthorizationActivity.
 */
package com.elraren.longanshop.fragments.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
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

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import per.goweii.anylayer.AnyLayer;

/**
 * Registers itself as the refresh layout's listener, so pulls and scroll-to-end land in onRefresh
 * and onLoadMore below.
 */
public class MeExpireOrderFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    private OrderAdapter orderAdapter;
    /**
     * One-based page number of the latest request; onLoadMore raises it before asking, and onError
     * lowers it again.
     */
    private int pageNo = 1;
    /**
     * Holds every order loaded so far, in adapter order. Click handlers index it by adapter
     * position, so it is replaced, as the rows are, whenever page 1 arrives.
     */
    private List<OrderBean> orders = new ArrayList<>();
    /**
     * Four-digit year text, first from the "yyyy" pattern, later as given by a type-13 event; sent
     * as "nian".
     */
    private String year;
    /**
     * Two-digit month text such as "03" from the "MM" pattern, or the event's value; sent as
     * "yue".
     */
    private String month;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_order_details;
    }

    @Override
    protected void handleArguments(Bundle bundle) {

    }

    @Override
    protected void initViews() {
        // The adapter is created here and has its listeners attached further down, so the click
        // handlers read orders, not the adapter, for each row's data.
        orderAdapter = new OrderAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(orderAdapter);
        orderAdapter.setEmptyView(new EmptyLayout(activity));
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        //事件
        disposable = EventBus.getInstance().subscribe(EventMessage.class,
                AndroidSchedulers.mainThread(), new Consumer<EventMessage>() {
                    @Override
                    public void accept(EventMessage event) throws Exception {
                        onEvent(event);
                    }

                    // Only events of type 13 act: they switch the query to the event's year and
                    // month and start again at page 1, so the rows shown stay until that page
                    // replaces them.
                    public void onEvent(EventMessage event) {
                        if (event.getType() == 13) {
                            year= event.getYear();
                            month= event.getMonth();
                            pageNo = 1;
                            requestOrders();
                        }
                    }
                });
        //复制ID
        orderAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // position matches an index in orders because orders and the adapter rows are cleared
            // and appended at the same points.
            ClipboardUtils.copyText(orders.get(position).getTrade_id());
            showToast("复制成功");
        });
        //领取优惠券
        orderAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Any exception thrown while reading the row or starting the request is printed and
            // the tap ends there.
            try {
                fetchCoupon(orders.get(position).getNum_iid());
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void initListeners() {
        // Both patterns use the device's default locale and time zone.
        SimpleDateFormat formatYear=new SimpleDateFormat("yyyy");      //年
        SimpleDateFormat formatMonth=new SimpleDateFormat("MM");      //月
        year =formatYear.format(new Date());
        month = formatMonth.format(new Date());
        // The automatic refresh calls onRefresh, so year and month must be set before this line or
        // the first request would send nulls.
        mRefreshLayout.autoRefresh();
    }
    private void requestOrders() {
        // An answer for another page than the one now wanted (a load-more overtaken by another
        // month) is dropped.
        final int page = pageNo;
        SimpleCallback<List<OrderBean>> callback = new SimpleCallback<List<OrderBean>>() {
            @Override
            public void onSuccess(List<OrderBean> orders) throws Throwable {
                if (page != pageNo) {
                    return;
                }
                // The parameter shadows the field of the same name, so the field is reached
                // through the outer instance. Page 1 replaces it, as it replaces the rows.
                if (pageNo == 1) {
                    MeExpireOrderFragment.this.orders.clear();
                }
                MeExpireOrderFragment.this.orders.addAll(orders);
                // Page 1 swaps in the new rows; later pages append them after the ones already
                // shown.
                if (pageNo == 1) {
                    orderAdapter.replaceData(orders);
                } else {
                    orderAdapter.addData(orders);
                }
                mRefreshLayout.finishRefresh(true);
                // Ends the load-more spinner at once as a success without marking the list as
                // finished; the next check decides that.
                mRefreshLayout.finishLoadMore(0, true, false);
                // A page shorter than the page size of 10 is taken as the last one: 7 rows on page
                // 3 stop further load-more, while exactly 10 leave it on.
                if (orders.size() < 10) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onError(ApiException e) {
                if (page != pageNo) {
                    return;
                }
                // Undoes the increment from onLoadMore() so the next attempt asks for the same page. Page 1
                // never goes lower.
                if (pageNo > 1) {
                    pageNo--;
                }
                mRefreshLayout.finishRefresh(false);
                mRefreshLayout.finishLoadMore(false);
            }
        };

        // A GET with the page number, a fixed page size of 10 that the short-page check relies on,
        // and the chosen year and month.
        AppContextHolder.get("orders/getExpiredOrder")
                .params("page_no", pageNo)
                .params("page_size", 10)
                .params("nian",year)
                .params("yue",month)
                .execute(callback);
    }
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Raised before the request so the callback's captured page matches; a failed load puts it
        // back.
        pageNo++;
        requestOrders();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // orders keeps the shown rows until page 1 arrives and replaces both.
        pageNo = 1;
        requestOrders();
    }
    //获取领券链接并打开
    private void fetchCoupon(String id) {
        // The callback shows a progress dialog from the fragment's activity for the length of the
        // request.
        ProgressDialogCallback<CouponsBean> callback = new ProgressDialogCallback<CouponsBean>(new ProgressDialogLoader(activity), true, true) {
            @Override
            public void onSuccess(CouponsBean result) throws Throwable {
                // Empty extra parameters; the SDK call is still given a map rather than null.
                HashMap<String, String> exParams = new HashMap<>();

                // The page opened is the url field of the coupon answer.
                AlibcPage alibcPage = new AlibcPage(result.getUrl());
                // 以 Native 方式打开领券链接
                AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.Native, false);
                AlibcTrade.show(activity, alibcPage, alibcShowParams, null, exParams, new AlibcTradeCallback());
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                showToast("领取失败，请稍后再试");
                // When the error detail contains the token-failure text, the server's display
                // message is shown and the saved token is overwritten, so a later request goes
                // without the old one.
                if (e.getDetailMessage().contains(tokenFailureText)) {
                    showToast(e.getDisplayMessage());
                    // 清除 token
                    SpHelper.saveToken("");
                } else if (e.getCode() == 406) {
                    showAuthorizationDialog(e.getMessage());
                }
            }
        };
        // POST with the tapped order's num_iid as "para".
        AppContextHolder.post("goods/getCoupon").params("para", id).execute(callback);

    }

    /**
     * The dialog closes only through its close button or OK, not by a touch outside; OK closes it
     * first, then starts login with the url.
     */
    private void showAuthorizationDialog(String url) {
        AnyLayer.with(activity)
                .contentView(R.layout.authorization_dialog_layout)
                .onClick(R.id.btn_ok, (layer, view) -> {
                    layer.dismiss();
                    loginAndAuthorize(url);
                })
                .cancelableOnTouchOutside(false)
                .onClickToDismiss(R.id.btn_dialog_close)
                .backgroundColorRes(R.color.dialog_bg)
                .show();
    }

    /**
     * Shows the loading view while the Alibc login runs; success and failure both hide it, and
     * only success opens AuthorizationActivity with the url as the "url" extra.
     */
    public void loginAndAuthorize(final String url) {
        showLoading();
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult) {
                hideLoading();
                Intent intent = new Intent();
                intent.putExtra("url",url);
                intent.setClass(activity, AuthorizationActivity.class);
                activity.startActivity(intent);
            }
            @Override
            public void onFailure(int i, String s) {
                showToast("登录失败");
                // 登录失败的回调
                hideLoading();
            }
        });
    }
}
