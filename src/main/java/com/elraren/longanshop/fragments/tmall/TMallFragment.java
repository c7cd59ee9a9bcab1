/*
 * Hosts a Tmall web page in an AgentWeb view and lays voucher controls over item pages.
 * webViewClient checks each finished page. On an item detail page it stores the URL's id in
 * goodsId and shows the 查券 button; on other pages it hides the controls. 查券 loads the coupon
 * amount and estimated commission from goods/detail. The commission and coupon buttons fetch
 * goods/getCoupon, then open a share page or the coupon link. A 406 error leads to an
 * authorization dialog, Alibc login and AuthorizationActivity.
 */
package com.elraren.longanshop.fragments.tmall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.elraren.longanshop.R;
import com.elraren.longanshop.activities.AuthorizationActivity;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.CouponsBean;
import com.elraren.longanshop.bean.GoodsDataBean;
import com.elraren.longanshop.callback.AlibcTradeCallback;
import com.elraren.longanshop.fragments.goods.GoodsDetailShareFragment;
import com.elraren.longanshop.util.LogUtils;
import com.elraren.longanshop.util.SpHelper;
import com.elraren.longanshop.widget.CoolIndicatorLayout;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebSettingsImpl;
import com.just.agentweb.DefaultWebClient;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.ProgressDialogCallback;
import com.draradex.shttp.exception.ApiException;
import com.draradex.shttp.subscriber.ProgressDialogLoader;

import java.util.HashMap;

import per.goweii.anylayer.AnyLayer;

public class TMallFragment extends BaseFragment {


    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.top_tv)
    TextView mTopTv;
    @BindView(R.id.goods_coupon)
    LinearLayout mGoodsCoupon;
    @BindView(R.id.search_vouchers)
    TextView mSearchVouchers;
    @BindView(R.id.estimate_commission)
    TextView mEstimateCommission;
    @BindView(R.id.coupon_amount)
    TextView mCouponAmount;

    /**
     * title and url are read from the arguments in handleArguments; newInstance is the place shown
     * here that sets them.
     */
    private String title;
    private String url;
    /**
     * Holds the item id of the most recent item detail page that finished loading. It is null
     * until one loads, and both requests send it as it stands.
     */
    private String goodsId;
    /**
     * Created in initListeners. The lifecycle overrides below forward to its web lifecycle.
     */
    private AgentWeb agentWeb;

    @Override
    protected void handleArguments(Bundle arguments) {
        title = arguments.getString("title");
        url = arguments.getString("url");
    }

    /**
     * Use this factory so that handleArguments finds both the title and url keys.
     */
    public static TMallFragment newInstance(String title,String url) {
        TMallFragment tMallFragment = new TMallFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        tMallFragment.setArguments(bundle);
        return tMallFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tmall;
    }

    @Override
    protected void initViews() {
        applyStatusBarInset(R.id.action_bar);
        mTitle.setText(title);
    }


    @Override
    protected void initListeners() {
        CoolIndicatorLayout indicatorLayout = new CoolIndicatorLayout(activity);
        // Builds the web view inside agent_web_layout with a custom progress indicator and
        // webViewClient, then loads url. OpenOtherPageWays.DISALLOW stops pages from opening other
        // apps.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent((ViewGroup) rootView.findViewById(R.id.agent_web_layout), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .setCustomIndicator(indicatorLayout)
                .setAgentWebWebSettings(AgentWebSettingsImpl.getInstance())
                .setWebViewClient(webViewClient)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .interceptUnkownUrl()
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .createAgentWeb()
                .ready()
                .go(url);
    }

    @OnClick({R.id.back, R.id.search_vouchers, R.id.estimate_commission, R.id.coupon_amount})
    public void onViewClicked(View view) {
        // Back goes through onBackPressedSupport, so it steps back in web history before leaving.
        switch (view.getId()) {
            case R.id.back:
                onBackPressedSupport();
                break;
            case R.id.estimate_commission:
                requestCoupon(true);
                break;
            case R.id.coupon_amount:
                requestCoupon(false);
                break;
            case R.id.search_vouchers:
                requestGoodsDetail();
                break;
        }
    }

    private void requestGoodsDetail(){
        // A progress dialog from ProgressDialogLoader shows while this request runs.
        AppContextHolder.post("goods/detail")
                .params("goods_id",goodsId)
                .params("all_data",1)
                .execute(new ProgressDialogCallback<GoodsDataBean>(new ProgressDialogLoader(activity),true,true) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(GoodsDataBean bean) throws Throwable {
                        // On success, the 查券 button gives way to the coupon row. INVISIBLE keeps
                        // its space, so the layout does not shift.
                        mSearchVouchers.setVisibility(View.INVISIBLE);
                        mGoodsCoupon.setVisibility(View.VISIBLE);

                        int couponAmount = bean.getCoupon_amount();
                        String commission = bean.getEstimate_commission();

                        // A zero amount shows the 立即购买 text. Any other amount is shown after the
                        // prefix, so an amount of 5 displays 领券：￥5.
                        if (couponAmount == 0){

                            mCouponAmount.setText("立即购买");
                        } else {
                            mCouponAmount.setText("领券：￥" + couponAmount);
                        }
                        // The commission string is appended, as received, after the
                        // estimate_commission string resource.
                        mTopTv.setText(activity.getResources().getString(R.string.estimate_commission)+commission);

                    }

                    @Override
                    public void onError(ApiException e) {
                        showToast(e.getDisplayMessage());
                    }
                });
    }

    /**
     * isShare picks what to do with the coupon reply. true opens GoodsDetailShareFragment with
     * goodsId as its "id" argument; false opens the reply's URL through Alibc trade.
     */
    private void requestCoupon(boolean isShare) {

        AppContextHolder.post("goods/getCoupon")
                .params("para", goodsId)
                .execute(new ProgressDialogCallback<CouponsBean>(new ProgressDialogLoader(activity), true, true) {
                    @Override
                    public void onSuccess(CouponsBean bean) throws Throwable {
                        if (isShare) {
                            GoodsDetailShareFragment fragment = new GoodsDetailShareFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("id",goodsId);
                            fragment.setArguments(bundle);
                            start(fragment);
                        } else {
                            HashMap<String, String> exParams = new HashMap<>();
                            // The page opens with OpenType.Native and an empty exParams map, and
                            // trade results go to AlibcTradeCallback.
                            AlibcPage page = new AlibcPage(bean.getUrl());

                            AlibcShowParams showParams = new AlibcShowParams(OpenType.Native, false);
                            AlibcTrade.show(activity, page, showParams, null, exParams, new AlibcTradeCallback());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // super.onError runs first. Then a message containing the token_failure
                        // string shows a toast and saves an empty token, while code 406 opens the
                        // authorization dialog with the error message as the URL. Any other error
                        // gets only the super handling.
                        super.onError(e);
                        if (e.getDetailMessage().contains(resources.getString(R.string.token_failure))){
                            showToast(e.getDisplayMessage());
                            SpHelper.saveToken("");
                        }else if (e.getCode() == 406){
                            //未授权
                            showAuthorizationDialog(e.getMessage());
                        }
                    }
                });

    }

    /**
     * 授权dialog
     *
     * @param authUrl 授权url
     */
    private void showAuthorizationDialog(String authUrl) {
        // The dialog cannot be closed by touching outside it. btn_dialog_close only dismisses it,
        // while btn_ok dismisses it and starts login with authUrl.
        AnyLayer.with(activity)
                .contentView(R.layout.authorization_dialog_layout)//加载布局
                .onClick(R.id.btn_ok, (layer, target) -> {
                    //弹框消失
                    layer.dismiss();
                    //跳转阿里授权
                    login(authUrl);
                })
                .cancelableOnTouchOutside(false)
                .onClickToDismiss(R.id.btn_dialog_close)//点击消失控件
                .backgroundColorRes(R.color.dialog_bg)//背景颜色
                .show();
    }

    @Override
    public void onResume() {
        // Keeps the web view's resume and pause in step with the fragment's own.
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back first steps back in the web view's history, and the activity finishes only when
        // there is no history left. Returning true marks the press as handled in both cases.
        if (!agentWeb.back()){
            activity.finish();
        }
        return true;
    }


    /**
     * Installed on the web view in initListeners, so it runs for each page that finishes loading.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String url) {
            LogUtils.debug("url--->" + url);
            try {
                // Only item detail pages on these two hosts show the voucher controls, each new one
                // starting from 查券; any other page hides all three. goodsId is not cleared on other
                // pages, so it keeps the last item's id.
                if (url.startsWith("https://detail.m.tmall.com/") || url.startsWith("https://detail.m.tmall.hk/")) {
                    mTopTv.setVisibility(View.VISIBLE);
                    mTopTv.setText("");
                    mSearchVouchers.setVisibility(View.VISIBLE);
                    mGoodsCoupon.setVisibility(View.INVISIBLE);

                    // The item id is the page URL's "id" parameter, e.g. "...?id=123&skuId=4" gives "123".
                    goodsId = Uri.parse(url).getQueryParameter("id");
                    LogUtils.debug("mGoodsId=="+goodsId);
                }else{
                    mTopTv.setVisibility(View.INVISIBLE);
                    mSearchVouchers.setVisibility(View.INVISIBLE);
                    mGoodsCoupon.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * authUrl is passed on unchanged as the "url" extra of AuthorizationActivity, and only after
     * the Alibc login succeeds.
     */
    public void login(String authUrl) {
        showLoading();
        // The loading indicator shown before login is hidden on both success and failure.
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int code) {
                hideLoading();
                Intent intent = new Intent();
                intent.putExtra("url", authUrl);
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

    @Override
    public void onDestroyView() {
        // agentWeb is null if the view is destroyed before initListeners ran. Otherwise its cache
        // is cleared and its web lifecycle destroyed before the fragment's view goes.
        if (agentWeb != null){
            agentWeb.clearWebCache();
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroyView();
    }
}
