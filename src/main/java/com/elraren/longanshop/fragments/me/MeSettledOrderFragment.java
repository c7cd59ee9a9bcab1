/*
 * Shows a paged list of settled orders for one year and month, fetched ten at a time from
 * orders/getSettledOrder. The refresh layout drives paging: onRefresh and onLoadMore set pageNo
 * and then call loadOrders. Events of type 12 on the app EventBus change the year and month and
 * reload page 1. The rows are also kept in the orders list so the click callbacks can find them by
 * position. A child click copies the trade id, and a row click fetches a coupon for the item and
 * opens its URL through AlibcTrade, with a login and authorization path when that request fails
 * with code 406.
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
import com.draradex.shttp.subscriber.ProgressDialogLoader;
import com.draradex.shttp.exception.ApiException;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import per.goweii.anylayer.AnyLayer;

/**
 * 结算订单
 */
public class MeSettledOrderFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    /**
     * 1-based page sent as page_no. onLoadMore adds one before loading, while refresh and a month change
     * reset it to 1.
     */
    private int pageNo = 1;
    /**
     * Holds the loaded rows in the adapter's order, because the click handlers look rows up here
     * by adapter position. It is cleared when page 1 arrives so it stays in step with the replaced
     * adapter data.
     */
    private List<OrderBean> orders = new ArrayList<>();
    /**
     * Created in initViews and kept holding the same rows, in the same order, as orders.
     */
    private OrderAdapter adapter;
    /**
     * Sent as nian and yue; initListeners sets them from the current date, and type 12 events
     * replace them.
     */
    private String year, month;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_order_details;
    }

    @Override
    protected void handleArguments(Bundle bundle) {

    }

    @Override
    protected void initViews() {
        adapter = new OrderAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(adapter);
        // The adapter shows this EmptyLayout while it has no rows, e.g. a month with no settled
        // orders.
        adapter.setEmptyView(new EmptyLayout(activity));
        // The fragment implements OnRefreshLoadMoreListener and is handed to the refresh layout here;
        // onLoadMore and onRefresh below are its paging entry points.
        mRefreshLayout.setOnRefreshLoadMoreListener(this);

        // Observed on the Android main thread through AndroidSchedulers.mainThread(); the
        // subscription is kept in the inherited disposable field.
        disposable = EventBus.getInstance().subscribe(EventMessage.class, AndroidSchedulers.mainThread(), new Consumer<EventMessage>() {
            @Override
            public void accept(EventMessage eventMessage) throws Exception {

                // Only type 12 messages are handled here. Setting pageNo to 1 before loading makes
                // the page check in the callbacks drop a pending answer for any later page.
                if (eventMessage.getType() == 12) {
                    year = eventMessage.getYear();
                    month = eventMessage.getMonth();
                    pageNo = 1;
                    loadOrders();
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes orders, which matches the adapter position only because
                // loadOrders adds rows to both in the same order.
                ClipboardUtils.copyText(orders.get(position).getTrade_id());
                showToast("复制成功");
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An exception from the row lookup or from starting the request is printed and the
                // click is otherwise ignored.
                try {

                    fetchCouponAndShow(orders.get(position).getNum_iid());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void initListeners() {
        // Both formatters use the default locale and time zone; "MM" zero-pads, so March gives
        // "03" and month is always two digits.
        SimpleDateFormat formatterYear = new SimpleDateFormat("yyyy");
        SimpleDateFormat formatterMonth = new SimpleDateFormat("MM");
        Date curDate = new Date();//获取当前时间
        year = formatterYear.format(curDate);
        month = formatterMonth.format(curDate);
        // year and month must already be set here, because the refresh started by autoRefresh
        // reaches loadOrders, which reads them.
        mRefreshLayout.autoRefresh();
    }

    private void loadOrders() {
        // An answer for another page than the one now wanted (a load-more overtaken by another
        // month) is dropped.
        final int page = pageNo;
        // page_size 10 has to match the fewer-than-10 last-page test in onSuccess.
        AppContextHolder.post("orders/getSettledOrder")
                .params("page_no", pageNo)
                .params("page_size", 10)
                .params("nian", year)
                .params("yue", month)
                .execute(new SimpleCallback<List<OrderBean>>() {
                    @Override
                    public void onSuccess(List<OrderBean> orderBean) throws Throwable {
                        if (page != pageNo) {
                            return;
                        }

                        // Appended before the adapter changes so a click on a newly shown row
                        // finds it. Page 1 replaces the rows of a refresh or of the previous
                        // month, in orders as on screen.
                        if (pageNo == 1) {
                            orders.clear();
                        }
                        orders.addAll(orderBean);
                        if (pageNo == 1) {
                            // replaceData swaps the rows and addData appends them, e.g. a second
                            // page of 10 gives 20 rows in both the adapter and orders.
                            adapter.replaceData(orderBean);
                        } else {
                            adapter.addData(orderBean);
                        }
                        // Both finish calls are made because one callback serves refresh,
                        // load-more and month-change loads alike.
                        mRefreshLayout.finishRefresh(true);

                        // Ends load-more at once as successful with noMoreData false; the check
                        // below may then mark the end.
                        mRefreshLayout.finishLoadMore(0, true, false);
                        // A page shorter than 10 rows is taken as the last one, e.g. 7 rows; finishLoadMoreWithNoMoreData()
                        // is called only then.
                        if (orderBean.size() < 10) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (page != pageNo) {
                            return;
                        }
                        // Undoes the increment from onLoadMore so the next load-more asks for the same page
                        // again; page 1 is never lowered.
                        if (pageNo > 1) {
                            pageNo -= 1;
                        }
                        mRefreshLayout.finishRefresh(false);
                        mRefreshLayout.finishLoadMore(false);
                    }
                });
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Raised before loading, so loadOrders sends the new page number and remembers it for the
        // page check.
        pageNo += 1;
        loadOrders();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refresh restarts at page 1; the rows kept for click lookup go when page 1 arrives.
        pageNo = 1;
        loadOrders();
    }

    /**
     * para is the clicked row's num_iid. While the request runs, ProgressDialogLoader shows a
     * progress dialog. On success, the returned coupon URL is opened in native mode through
     * AlibcTrade, with an empty extra-parameter map and the app's AlibcTradeCallback.
     */
    private void fetchCouponAndShow(String para) {


        AppContextHolder.get("goods/getCoupon")
                .params("para", para)
                .execute(new ProgressDialogCallback<CouponsBean>(new ProgressDialogLoader(activity), true, true) {
                    @Override
                    public void onSuccess(CouponsBean couponsBean) throws Throwable {
                        Map exParams = new HashMap<String, String>();
                        AlibcPage alibcPage = new AlibcPage(couponsBean.getUrl());
                        AlibcShowParams showParams = new AlibcShowParams(OpenType.Native, false);
                        AlibcTrade.show(activity, alibcPage, showParams, null, exParams, new AlibcTradeCallback());

                    }

                    @Override
                    public void onError(ApiException e) {
                        // super.onError runs first, then the generic failure toast is shown on
                        // every error. A detail message containing tokenFailureText also shows the
                        // server's display message and overwrites the saved token. Otherwise, code
                        // 406 opens the authorization dialog with e.getMessage().
                        super.onError(e);
                        showToast("领取失败，请稍后再试");
                        if (e.getDetailMessage().contains(tokenFailureText)) {
                            showToast(e.getDisplayMessage());
                            SpHelper.saveToken("");
                        } else if (e.getCode() == 406) {
                            showAuthorizationDialog(e.getMessage());
                        }
                    }
                });
    }

    /**
     * message is passed unchanged to loginAndOpen, where it becomes the url extra. Touching
     * outside does not close the dialog. btn_ok closes it and starts the login, while
     * btn_dialog_close only closes it.
     */
    private void showAuthorizationDialog(String message) {

        AnyLayer.with(activity)
                .contentView(R.layout.authorization_dialog_layout)
                .onClick(R.id.btn_ok, new AnyLayer.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer layer, View v) {
                        layer.dismiss();

                        loginAndOpen(message);
                    }
                })
                .cancelableOnTouchOutside(false)
                .onClickToDismiss(R.id.btn_dialog_close)
                .backgroundColorRes(R.color.dialog_bg)
                .show();
    }

    /**
     * showLoading is matched by hideLoading in both login callbacks, so the indicator ends whether
     * the login succeeds or fails.
     */
    public void loginAndOpen(final String url) {
        showLoading();

        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {

            @Override
            public void onSuccess(int loginResult) {

                hideLoading();
                //跳转授权界面
                Intent intent = new Intent();
                // AuthorizationActivity receives the message from the 406 error under the key
                // "url".
                intent.putExtra("url", url);
                intent.setClass(activity, AuthorizationActivity.class);
                activity.startActivity(intent);
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast("登录失败");
                hideLoading();
            }
        });

    }
}
