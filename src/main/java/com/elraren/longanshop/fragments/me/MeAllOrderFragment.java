/*
 * Lists the user's orders for one year and month, ten per page, with pull-to-refresh and
 * load-more. A child click copies the row's trade id, and a row tap fetches that item's coupon
 * link and opens it with the Alibc trade SDK. The month starts as the current one and changes
 * through type-10 EventMessages. pageNo, year and month are shared by refresh, load-more and
 * events, and every load goes through loadOrders. A 406 coupon error offers a dialog that logs in
 * with AlibcLogin and then opens AuthorizationActivity with the error message as its url.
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

import per.goweii.anylayer.AnyLayer;

/**
 * @Function: 订单管理
 */
public class MeAllOrderFragment extends BaseFragment implements OnRefreshLoadMoreListener {


    /**
     * onLoadMore and onRefresh near the end of this class take the layout that this fragment is
     * passed to in initViews.
     */
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;

    private OrderAdapter orderAdapter;
    /**
     * 1-based page sent as page_no. Refresh and month events reset it to 1, load-more raises it,
     * and a failed later page lowers it again.
     */
    private int pageNo = 1;
    /**
     * Sent as nian and yue: a four-digit year and a two-digit month as strings.
     */
    private String year, month;
    /**
     * Mirrors the adapter's items so click positions can index into it; replaced, as they are, when
     * page 1 arrives.
     */
    private List<OrderBean> orders = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_order_details;
    }

    @Override
    protected void handleArguments(Bundle bundle) {

    }

    @Override
    protected void initViews() {
        orderAdapter = new OrderAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(orderAdapter);
        orderAdapter.setEmptyView(new EmptyLayout(activity));
        mRefreshLayout.setOnRefreshLoadMoreListener(this);

        // The subscription is kept in the inherited disposable field. Events arrive on the main
        // thread, so the handler can touch the list and pageNo directly.
        disposable = EventBus.getInstance().subscribe(EventMessage.class, AndroidSchedulers.mainThread(), new Consumer<EventMessage>() {
            @Override
            public void accept(EventMessage event) throws Exception {
                onOrderEvent(event);
            }

            public void onOrderEvent(EventMessage msg) throws Exception {
                // 10: selected year and month changed
                if (msg.getType() == 10) {
                    // Unlike a refresh, this loads without the refresh animation. A load-more for
                    // a later page that is still in flight for the old month is dropped by the
                    // page check in loadOrders.
                    year = msg.getYear();
                    month = msg.getMonth();
                    pageNo = 1;
                    loadOrders();
                }
            }
        });

        orderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position comes from the adapter, so this relies on orders holding the same rows
                // in the same order.
                ClipboardUtils.copyText(orders.get(position).getTrade_id());
                showToast("复制成功");
            }
        });

        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Any exception here, such as a position outside orders, is only logged.
                try {
                    fetchCoupon(orders.get(position).getNum_iid());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    protected void initListeners() {
        // yyyy gives a four-digit year and MM a zero-padded month, both read from the device clock
        // in the default time zone.
        SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");
        SimpleDateFormat formatMonth = new SimpleDateFormat("MM");
        year = formatYear.format(new Date());
        month = formatMonth.format(new Date());
        // autoRefresh leads to onRefresh, which makes the first request with these values.
        mRefreshLayout.autoRefresh();//马上进入刷新状态

    }

    private void loadOrders() {
        // An answer for another page than the one now wanted (a load-more overtaken by another
        // month) is dropped.
        final int page = pageNo;
        // page_size 10 has to match the size check in onSuccess that ends load-more.
        AppContextHolder.post("orders/getAllOrder")
                .params("page_no", pageNo)
                .params("page_size", 10)
                .params("nian", year)
                .params("yue", month)
                .execute(new SimpleCallback<List<OrderBean>>() {
                    @Override
                    public void onSuccess(List<OrderBean> orderRsp) throws Throwable {
                        if (page != pageNo) {
                            return;
                        }
                        // Page 1 replaces orders and later pages append to it, as with the
                        // adapter, so the rows and orders stay in step even after a failed load.
                        if (pageNo == 1) {
                            orders.clear();
                        }
                        orders.addAll(orderRsp);
                        if (pageNo == 1) {
                            orderAdapter.replaceData(orderRsp);
                        } else {
                            orderAdapter.addData(orderRsp);
                        }
                        mRefreshLayout.finishRefresh(true);
                        // The arguments are delay 0, success true and no-more-data false.
                        mRefreshLayout.finishLoadMore(0, true, false);

                        // A short page ends paging. With 23 orders, pages 1 and 2 hold 10 each and
                        // page 3 holds 3, so load-more stops after page 3. With exactly 20 orders,
                        // page 3 comes back empty and stops it then.
                        if(orderRsp.size()<10){
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }



                    }

                    @Override
                    public void onError(ApiException e) {
                        // A stale error is ignored too, so it cannot roll back a counter that a
                        // newer refresh or event has reset.
                        if (page != pageNo) {
                            return;
                        }
                        // Rolling back makes the next load-more ask for the same page again: a
                        // failed page 3 leaves pageNo at 2, and the next swipe requests 3. Page 1
                        // has nothing to roll back to.
                        if (pageNo > 1) {
                            pageNo = pageNo - 1;
                        }
                        mRefreshLayout.finishRefresh(false);
                        mRefreshLayout.finishLoadMore(false);
                    }
                });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Raised before the request; onError lowers it again if the page fails.
        pageNo++;
        loadOrders();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A refresh restarts from page 1, so the response replaces everything.
        pageNo = 1;
        loadOrders();
    }

    private void fetchCoupon(String num_iid) {
        // A GET keyed by the row's num_iid. The reply carries the coupon URL that is opened below.
        AppContextHolder.get("goods/getCoupon")
                .params("para", num_iid)
                .execute(new ProgressDialogCallback<CouponsBean>(new ProgressDialogLoader(activity), true, true) {
                    @Override
                    public void onSuccess(CouponsBean response) throws Throwable {

                        HashMap<String, String> exParams = new HashMap<>();
                        AlibcPage alibcPage = new AlibcPage(response.getUrl());
                        AlibcShowParams showParams = new AlibcShowParams(OpenType.Native, false);
                        // Opens in native mode with no task params and an empty extra map; the
                        // outcome goes to AlibcTradeCallback.
                        AlibcTrade.show(activity, alibcPage, showParams, null, exParams, new AlibcTradeCallback());
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // This toast appears on every error, before any more specific toast or
                        // dialog below.
                        showToast("领取失败，请稍后再试");
                        // A detail message containing the inherited tokenFailureText clears the
                        // saved token. A 406 code instead carries the authorization URL in its
                        // message.
                        if (e.getDetailMessage().contains(tokenFailureText)) {
                            // token失效
                            showToast(e.getDisplayMessage());
                            SpHelper.saveToken("");
                        } else if (e.getCode() == 406) {
                            //    需要授权
                            showAuthorizationDialog(e.getMessage());
                        }
                    }
                });
    }


    /**
     * Shows a modal layer that touching outside cannot close. The close button only dismisses it,
     * while the ok button dismisses it and starts login with the given URL.
     */
    private void showAuthorizationDialog(String url) {
        AnyLayer.with(activity)
                .contentView(R.layout.authorization_dialog_layout)
                .onClick(R.id.btn_ok, new AnyLayer.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer anyLayer, View v) {
                        anyLayer.dismiss();
                        loginAndAuthorize(url);
                    }
                })
                .cancelableOnTouchOutside(false)
                .onClickToDismiss(R.id.btn_dialog_close)
                .backgroundColorRes(R.color.dialog_bg)
                .show();


    }

    /**
     * Shows the loading indicator, asks AlibcLogin for a login, and hides the indicator in both
     * outcomes. Only a successful login starts AuthorizationActivity, with the URL in the url
     * extra.
     */
    public void loginAndAuthorize(String url) {
        showLoading();
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int i) {
                hideLoading();
                Intent intent = new Intent();
                intent.putExtra("url", url);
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

}
