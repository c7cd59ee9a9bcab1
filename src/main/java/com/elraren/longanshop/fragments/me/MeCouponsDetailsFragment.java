/*
 * Shows one paged list of the user's coupons, loaded from the endpoint path given in its
 * arguments, and lets the user select and delete coupons or open one for use. loadCoupons fetches
 * 10 items per page into both the coupons list and the adapter, and refresh, load-more and failed
 * loads each move pageNo. Long-pressing a row shows the bottom bar, and the all-select box, the
 * row checkboxes and the close and delete buttons then act on the selected flags held in coupons.
 * Tapping a row's go button fetches that coupon's link and opens it through the Alibc trade SDK,
 * and a 406 answer leads instead to a login and authorization flow.
 */
package com.elraren.longanshop.fragments.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elraren.longanshop.R;
import com.elraren.longanshop.activities.AuthorizationActivity;
import com.elraren.longanshop.adapter.CouponsAdapter;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.CouponsBean;
import com.elraren.longanshop.bean.CouponsDetailBean;
import com.elraren.longanshop.callback.AlibcTradeCallback;
import com.elraren.longanshop.util.SpHelper;
import com.elraren.longanshop.util.StringUtil;
import com.elraren.longanshop.widget.EmptyLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.ProgressDialogCallback;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.subscriber.ProgressDialogLoader;
import com.draradex.shttp.exception.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import per.goweii.anylayer.AnyLayer;

/**
 * 优惠券详情
 */
public class MeCouponsDetailsFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnRefreshLoadMoreListener {

    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.all_select)
    CheckBox mAllSelect;
    @BindView(R.id.bottom_layout)
    RelativeLayout mBottomLayout;
    /**
     * Endpoint path posted by loadCoupons, set from the "url" argument in handleArguments.
     */
    private String url;
    /**
     * One-based page number: onRefresh resets it to 1, onLoadMore adds one, and a failed load-more
     * takes it back.
     */
    private int pageNo = 1;
    /**
     * Holds the adapter's rows in the same order, so row positions reported by the adapter index
     * straight into it, and it carries the selection state.
     */
    private List<CouponsDetailBean> coupons = new ArrayList<>();
    CouponsAdapter adapter;

    /**
     * Stores the endpoint path under the "url" key, which handleArguments reads back;
     * MeCouponsFragment creates one instance per tab this way.
     */
    public static MeCouponsDetailsFragment newInstance(String url) {
        MeCouponsDetailsFragment fragment = new MeCouponsDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        url = arguments.getString("url");
    }

    @Override
    protected void initViews() {
        adapter = new CouponsAdapter();
        // The adapter shows this EmptyLayout while it has no rows, for example when page 1 comes
        // back empty.
        adapter.setEmptyView(new EmptyLayout(activity));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(adapter);
        // This fragment receives both the pull-to-refresh and the load-more callbacks.
        mRefreshLayout.setOnRefreshLoadMoreListener(this);

    }

    @Override
    protected void initListeners() {
        // Requests page 1, since pageNo is still 1 here; this call and the listeners below use the
        // adapter built in initViews, so that must have run first.
        loadCoupons();
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press on any row enters edit mode: the bottom bar appears, every coupon's
                // check flag is set, and the list is pushed back so the rows redraw with it.
                // Returning true consumes the long press.
                mBottomLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < coupons.size(); i++) {
                    coupons.get(i).setCheck(true);
                }
                // The qualified name is needed because the callback's own adapter parameter hides
                // the field.
                MeCouponsDetailsFragment.this.adapter.replaceData(coupons);
                return true;
            }
        });
        adapter.setOnItemChildClickListener(itemChildClickListener);
    }


    @OnClick({R.id.close_coupons, R.id.del_coupons})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving edit mode clears both flags on every coupon, so the next long press starts
            // with nothing selected.
            case R.id.close_coupons:
                for (int i = 0; i < coupons.size(); i++) {
                    coupons.get(i).setSelected(false);
                    coupons.get(i).setCheck(false);
                }
                mBottomLayout.setVisibility(View.GONE);
                adapter.replaceData(coupons);
                break;
            case R.id.del_coupons:
                deleteSelected();
                break;
        }
    }

    @OnCheckedChanged(R.id.all_select)
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed is true only while the user is touching the box, so check changes made from
        // code do not select or clear every coupon.
        if (buttonView.isPressed()) {
            if (mAllSelect.isChecked()) {
                for (int i = 0; i < coupons.size(); i++) {
                    coupons.get(i).setSelected(true);
                }
            } else {
                for (int i = 0; i < coupons.size(); i++) {
                    coupons.get(i).setSelected(false);
                }
            }
            adapter.replaceData(coupons);
        }
    }


    /**
     * 加载优惠券
     */
    private void loadCoupons() {
        // Sends page_no and page_size 10; the callbacks read pageNo when they run, not the value
        // that was sent.
        AppContextHolder.post(url)
                .params("page_no", pageNo)
                .params("page_size", 10)
                .execute(new SimpleCallback<List<CouponsDetailBean>>() {
                    @Override
                    public void onSuccess(List<CouponsDetailBean> couponsDetailBeans) throws Throwable {
                        // Page 1 replaces coupons and the adapter's rows, and later pages are
                        // added after them, so both stay in step even after a failed load.
                        if (pageNo == 1) {
                            coupons.clear();
                        }
                        coupons.addAll(couponsDetailBeans);
                        if (pageNo == 1) {
                            adapter.replaceData(couponsDetailBeans);
                        } else {
                            adapter.addData(couponsDetailBeans);
                        }
                        mRefreshLayout.finishRefresh(true);
                        // The arguments are delay 0, success true and no-more-data false; the
                        // check below may then switch to the no-more-data state.
                        mRefreshLayout.finishLoadMore(0, true, false);


                        // A short page means nothing follows: with 7 items back, load-more is shut
                        // off, while a full page of 10 leaves it on, so a list of exactly 20 items
                        // needs a third, empty request before it stops.
                        if (couponsDetailBeans.size() < 10) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }

                    }

                    @Override
                    public void onError(ApiException e) {
                        // Undoes the increment from onLoadMore so the next load-more asks for the
                        // same page again: a failed request for page 3 leaves pageNo at 2, and the
                        // next pull requests 3 again. Page 1 is never lowered.
                        if (pageNo > 1) {
                            pageNo = pageNo - 1;
                        }
                        // Both indicators are stopped as failed, because this one callback serves
                        // both refresh and load-more.
                        mRefreshLayout.finishRefresh(false);
                        mRefreshLayout.finishLoadMore(false);

                    }
                });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advances before the request is sent; onError reverses this if the page fails.
        pageNo++;
        loadCoupons();

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The old rows stay until page 1 arrives and replaces them.
        pageNo = 1;
        loadCoupons();
    }

    /**
     * 展示优惠券
     */
    private void showCoupon(String numIid) {
        // Asks the server for the coupon link of the given num_iid while a progress dialog is
        // shown, then onSuccess opens that link natively through AlibcTrade.show with an empty
        // extra-parameter map.
        AppContextHolder.get("goods/getCoupon")
                .params("para", numIid)
                .execute(new ProgressDialogCallback<CouponsBean>(new ProgressDialogLoader(activity), true, true) {
                    @Override
                    public void onSuccess(CouponsBean couponsBean) throws Throwable {
                        HashMap<String, String> exParams = new HashMap<>();
                        AlibcPage alibcPage = new AlibcPage(couponsBean.getUrl());
                        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.Native, false);
                        AlibcTrade.show(activity, alibcPage, alibcShowParams, null, exParams, new AlibcTradeCallback());
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Base handling runs first. A detail message containing the inherited
                        // tokenFailureText then clears the saved token, while code 406 opens the
                        // authorization prompt and passes on the error's message.
                        super.onError(e);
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
     * 弹出授权提示
     */
    private void showAuthorizationDialog(String message) {

        // Modal layer: touches outside do not close it, the close button dismisses it, and OK
        // dismisses it and starts loginAndAuthorize with the message from the 406 error.
        AnyLayer.with(activity).contentView(R.layout.authorization_dialog_layout)
                .onClick(R.id.btn_ok, new AnyLayer.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer anyLayer, View target) {
                        anyLayer.dismiss();
                        loginAndAuthorize(message);
                    }
                })
                .cancelableOnTouchOutside(false)
                .onClickToDismiss(R.id.btn_dialog_close)
                .backgroundColorRes(R.color.dialog_bg)
                .show();

    }

    /**
     * Handles taps on views inside a row; position indexes coupons directly, which relies on
     * coupons keeping the adapter's order.
     */
    BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            switch (view.getId()) {
                case R.id.go:

                    // Opens the coupon of the tapped row by its num_iid.
                    showCoupon(coupons.get(position).getNum_iid());
                    break;

                case R.id.check:
                    // Copies the tapped row's checkbox state into that coupon's selected flag,
                    // which deleteSelected reads later.
                    CheckBox check = (CheckBox) adapter.getViewByPosition(mRecyclerView, position, R.id.check);
                    assert check != null;
                    coupons.get(position).setSelected(check.isChecked());
                    break;
            }
        }
    };


    /**
     * 登录并授权
     */
    public void loginAndAuthorize(final String url) {
        // The loading indicator stays up until the Alibc login result arrives. On success, the url
        // parameter goes to AuthorizationActivity as its "url" extra; it hides the url field and
        // carries the text passed in by showAuthorizationDialog.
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


    /**
     * 删除
     */
    private void deleteSelected() {
        // Joins the num_iid of each selected coupon, each followed by a comma, so selected ids a
        // and c give "a,c,".
        StringBuilder numIds = new StringBuilder();
        for (int i = 0; i < coupons.size(); i++) {
            if (coupons.get(i).isSelected()) {
                numIds.append(coupons.get(i).getNum_iid());
                numIds.append(",");
            }

        }
        // Nothing is appended when no coupon is selected, so the user gets a prompt and no request
        // is sent.
        if (StringUtil.isBlank(numIds.toString())) {
            showToast("您还没有选择");
            return;
        }
        AppContextHolder.post("voucher_record_del")
                .params("num_iid", numIds.toString())
                .execute(new SimpleCallback<String>() {
                    @Override
                    public void onSuccess(String o) throws Throwable {
                        showToast("删除成功");
                        // Removes the coupons still marked selected when the response arrives.
                        // Stepping i back after each remove makes the loop recheck the element
                        // that moved into slot i, so selected rows at 0 and 1 are both removed.
                        for (int i = 0; i < coupons.size(); i++) {
                            if (coupons.get(i).isSelected()) {
                                coupons.remove(i);
                                i--;
                            }
                        }
                        adapter.replaceData(coupons);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Shows the server's message, and clears the stored token when the detail
                        // message contains tokenFailureText.
                        showToast(e.getDisplayMessage());
                        if (e.getDetailMessage().contains(tokenFailureText)) {
                            SpHelper.saveToken("");
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_coupons_details;
    }
}
