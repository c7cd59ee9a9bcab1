/*
 * Shows the user's earnings summary. On setup it posts a getIncome request and writes each figure
 * of the returned EarningsBean into its bound text view, and most amounts get a yuan sign. One
 * click handler covers going back, reloading, withdrawal, the detail lists, a rules page, and
 * bottom dialogs that explain single figures. Withdrawal leads to a result-returning page or to a
 * payment-binding page, depending on a flag of the current user. The balance that page returns
 * replaces the balance text.
 */
package com.elraren.longanshop.fragments.me;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.EarningsBean;
import com.elraren.longanshop.user.UserManager;
import com.elraren.longanshop.util.ActivityNavigator;
import com.elraren.longanshop.util.StatusBarUtil;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.cache.converter.DiskCacheConverter;
import com.draradex.shttp.cache.model.CacheMode;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;

public class MeEarningsFragment extends BaseFragment {
    /**
     * Holds the total figure, and after a failed load the error text instead.
     */
    @BindView(R.id.total_commission)
    TextView total_commission;
    /**
     * Its text is the whole balance label, not just the number, and the withdrawal branch passes
     * that entire text on as the commission argument.
     */
    @BindView(R.id.commission)
    TextView commission;
    @BindView(R.id.last_settlement_commission)
    TextView last_settlement_commission;
    @BindView(R.id.this_estimated_commission)
    TextView this_estimated_commission;
    @BindView(R.id.last_estimated_commission)
    TextView last_estimated_commission;
    @BindView(R.id.this_payed_count)
    TextView this_payed_count;
    @BindView(R.id.today_commission)
    TextView today_commission;
    @BindView(R.id.other_today)
    TextView other_today;
    @BindView(R.id.yesterday_payed_count)
    TextView yesterday_payed_count;
    @BindView(R.id.yesterday_estimated_commission)
    TextView yesterday_estimated_commission;
    @BindView(R.id.other_yesterday)
    TextView other_yesterday;

    /**
     * Reapplies a transparent status bar whenever this page becomes visible again, for example
     * after returning from the withdrawal page.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        StatusBarUtil.setStatusBarColor(activity, R.color.transparent);
    }

    @Override
    protected void handleArguments(Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_earnings;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        // The first load starts here during setup. Later loads come only from tapping the total
        // figure.
        loadEarnings();
    }



    @SuppressLint("SetTextI18n")
    private void loadEarnings(){
        // Uses a 5000 ms timeout and up to 3 retries. The result is kept through a disk cache
        // converter under the fixed key me_earning, with the CACHE_REMOTE_DISTINCT mode.
        AppContextHolder.post("getIncome")
                .timeout(5000L)
                .cacheMode(CacheMode.CACHE_REMOTE_DISTINCT)
                .cacheKey("me_earning")
                .retryCount(3)
                .cacheTime(-1L)
                .cacheConverter(new DiskCacheConverter())
                .execute(new SimpleCallback<EarningsBean>() {
                    @Override
                    public void onSuccess(EarningsBean bean) throws Throwable {
                        // Values are concatenated exactly as the bean's getters return them, so
                        // the shown format is whatever those getters give.
                        total_commission.setText("￥"+bean.getTotal_commission());
                        commission.setText("账户余额（元）：￥"+bean.getCommission());
                        last_settlement_commission.setText("￥"+bean.getLast_settlement_commission());
                        this_estimated_commission.setText("￥"+bean.getThis_estimated_commission());
                        last_estimated_commission.setText("￥"+bean.getLast_estimated_commission());
                        // The two count fields are shown as plain strings with no currency sign.
                        this_payed_count.setText(String.valueOf(bean.getThis_payed_count()));
                        today_commission.setText("￥"+bean.getToday_commission());
                        other_today.setText("￥"+bean.getOther_today());
                        yesterday_payed_count.setText(String.valueOf(bean.getYesterday_payed_count()));
                        yesterday_estimated_commission.setText("￥"+bean.getYesterday_estimated_commission());
                        other_yesterday.setText("￥"+bean.getOther_yesterday());
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Tapping total_commission reloads the data
                        total_commission.setText("加载错误\n点击重新加载");
                        // The exception's display message is shown as a toast alongside the error
                        // text.
                        showToast(e.getDisplayMessage());
                    }
                });
    }


    /**
     * Every listed id must exist in the layout, because a listener is attached to each of them
     * when views are bound.
     */
    @OnClick({R.id.back, R.id.total_commission, R.id.withdrawal, R.id.settlement_detail, R.id.withdrawal_detail, R.id.instructions, R.id.last_settlement_commission_dialog, R.id.this_estimated_commission_dialog, R.id.last_estimated_commission_dialog, R.id.this_payed_count_dialog, R.id.today_commission_dialog, R.id.yesterday_payed_count_dialog, R.id.yesterday_estimated_commission_dialog})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                pop();
                break;
            case R.id.total_commission:
                loadEarnings();
                break;
            case R.id.withdrawal:
                // Only a user whose is_ali flag is set goes to the withdrawal page; any other user
                // is sent to the payment-binding page.
                if(UserManager.getInstance().getUser().isIs_ali()){
                    WithdrawalFragment fragment=new WithdrawalFragment();
                    Bundle bundle=new Bundle();
                    bundle.putString("commission",commission.getText().toString());
                    fragment.setArguments(bundle);
                    // Request code 1 is the value onFragmentResult checks to recognise the
                    // withdrawal page's answer.
                    startForResult(fragment,1);
                }else {
                    start(new BindPayFragment());
                }

                break;
            case R.id.settlement_detail:
                start(new MeEarningsDetailsFragment());
                break;
            case R.id.withdrawal_detail:
                start(new WithdrawalListFragment());
                break;
            case R.id.instructions:
                // Opens the rules page in the agent activity, using the given title.
                ActivityNavigator.getInstance().startAgentActivity(activity, "规则说明", "http://shop.example/home/income/index");
                break;
            case R.id.last_settlement_commission_dialog:
                // Each info case from here down passes a fixed title and explanation to
                // showInfoDialog, and differs only in that text.
                showInfoDialog("结算收入","上个月内确认收货的订单收益，每月25日结算后，将转入到余额中");
                break;
            case R.id.this_estimated_commission_dialog:
                showInfoDialog("预估收入","本月内创建的所有订单预估收益");
                break;
            case R.id.last_estimated_commission_dialog:
                showInfoDialog("预估收入","上月内创建的所有订单预估收益");
                break;
            case R.id.this_payed_count_dialog:
                showInfoDialog("今日付款笔数","今日内所有付款的订单数量，包含有效订单和失效订单");
                break;
            case R.id.today_commission_dialog:
                showInfoDialog("今日预估收益","今日内创建的有效订单预估收益");
                break;
            case R.id.yesterday_payed_count_dialog:
                showInfoDialog("昨日付款笔数","昨日所有付款的订单数量，包含有效订单和失效订单");
                break;
            case R.id.yesterday_estimated_commission_dialog:
                showInfoDialog("昨日预估收益","昨日创建的有效订单预估收益");
                break;
        }
    }

    /**
     * The balance changes only when the result has request code 1, RESULT_OK and non-null data.
     * The remaining value is shown with the same label prefix that loadEarnings uses.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // A finished withdrawal returns the remaining balance
        if(requestCode==1&&resultCode==RESULT_OK&&data!=null){
            commission.setText("账户余额（元）：￥"+data.getString("remaining"));
        }
    }

    /**
     * Uses the same layout, dismiss rules and 300 ms bottom slide as the details screen's
     * settlement dialog, with the title and body supplied by the caller. Both parameters are
     * captured by the binder and written into the dialog's views when the layer binds them.
     */
    private void showInfoDialog(String titleText,String content){
        AnyLayer.with(activity)
                .contentView(R.layout.earnings_dialog_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .cancelableOnClickKeyBack(true)
                .cancelableOnTouchOutside(true)
                .onClickToDismiss(R.id.hide)
                .contentAnim(new AnyLayer.IAnim() {
                    @Override
                    public long inAnim(View target) {
                        AnimHelper.startBottomInAnim(target, 300L);
                        return 300L;
                    }

                    @Override
                    public long outAnim(View target) {
                        AnimHelper.startBottomOutAnim(target, 300L);
                        return 300L;
                    }
                })
                .bindData(new AnyLayer.IDataBinder() {
                    @Override
                    public void bind(AnyLayer anyLayer) {
                        TextView title = anyLayer.getView(R.id.title);
                        TextView tv_content = anyLayer.getView(R.id.content);
                        title.setText(titleText);
                        tv_content.setText(content);
                    }
                })
                .show();
    }
}
