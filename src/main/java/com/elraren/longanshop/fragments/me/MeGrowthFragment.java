/*
 * Shows the signed-in user's growth level and the checklist of conditions for applying to become
 * an operator, and sends that application. initListeners fills the header from the cached
 * UserManager user, then loadGrowthStatus asks the server for the checklist and switches each met
 * item to its done icon. The apply button is enabled only from that reply. Taps arrive through
 * onViewClicked, which applies, goes back or opens MePowerFragment. A failed reply whose detail
 * reports an expired token clears the saved token and closes the screen.
 */
package com.elraren.longanshop.fragments.me;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.GrowthBean;
import com.elraren.longanshop.event.EventBus;
import com.elraren.longanshop.event.EventMessage;
import com.elraren.longanshop.user.UserManager;
import com.elraren.longanshop.util.SpHelper;
import com.elraren.longanshop.util.StatusBarUtil;
import com.elraren.longanshop.util.StringUtil;
import com.elraren.longanshop.widget.GrowthShortcutView;
import com.elraren.longanshop.widget.RoundButton;
import com.elraren.longanshop.widget.RoundImageView;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;

/**
 * 类名:我的运营商成长值
 */
public class MeGrowthFragment extends BaseFragment {

    /**
     * Views are bound by MeGrowthFragment_ViewBinding; they are null before binding and after
     * unbind, so only touch them from the lifecycle callbacks.
     */
    @BindView(R.id.user_head)
    RoundImageView mRoundImageView;
    @BindView(R.id.lv_num)
    TextView mLvNum;
    @BindView(R.id.tv_operator)
    TextView tv_operator;
    @BindView(R.id.operator_progress)
    ProgressBar mProgressBar;
    @BindView(R.id.operator)
    RoundButton mBecomeOperator;
    @BindView(R.id.operator_user_head)
    GrowthShortcutView operator_user_head;
    @BindView(R.id.operator_name)
    GrowthShortcutView operator_name;
    @BindView(R.id.operator_zfb)
    GrowthShortcutView operator_zfb;
    @BindView(R.id.operator_order)
    GrowthShortcutView operator_order;
    @BindView(R.id.operator_num)
    GrowthShortcutView operator_num;
    @BindView(R.id.operator_sign)
    GrowthShortcutView operator_sign;
    /**
     * The badge and operator_layout share the same screen space; initListeners makes exactly one
     * of them visible when a user is cached.
     */
    @BindView(R.id.user_level)
    RoundButton mUserLevel;
    @BindView(R.id.operator_layout)
    LinearLayout operator_layout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_growth;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void handleArguments(Bundle bundle) {

    }

    /**
     * Fills the header from the cached user, reading it from UserManager on each access, then
     * requests the checklist even when no user is cached.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void initListeners() {
        if (UserManager.getInstance().getUser()!=null){
            if (!StringUtil.isBlank(UserManager.getInstance().getUser().getAvatar())){
                //获取头像
                Glide.with(activity).load(UserManager.getInstance().getUser().getAvatar())
                        .into(mRoundImageView);
            }
            // Operator users get the badge instead of the checklist; INVISIBLE rather than GONE
            // keeps the checklist's space, so the layout does not shift.
            if (UserManager.getInstance().getUser().getLv().equals("运营商")){
                //运营商
                mUserLevel.setVisibility(View.VISIBLE);
                operator_layout.setVisibility(View.INVISIBLE);
            }else {
                //设置等级
                mLvNum.setText(UserManager.getInstance().getUser().getLv()+"("+UserManager.getInstance().getUser().getGrowth()+")");
                mUserLevel.setVisibility(View.INVISIBLE);
                operator_layout.setVisibility(View.VISIBLE);
            }
            //成长值达到5000显示金色
            if (UserManager.getInstance().getUser().getGrowth()>=5000){
                tv_operator.setTextColor(Color.parseColor("#EDD43A"));
                // Progress is capped at 5000, so a growth of 7300 shows the same as 5000, while a
                // value below the cap is used as is, e.g. 1200 stays 1200.
                mProgressBar.setProgress(5000);
            }else {
                //设置成长值
                mProgressBar.setProgress(UserManager.getInstance().getUser().getGrowth());
            }
        }
        // Runs whether or not a user is cached; the request sends no parameters.
        loadGrowthStatus();
    }

    /**
     * Asks operator/check which conditions are met. Icons only ever change to their done versions;
     * a false flag leaves the icon the layout set, so a repeated call never reverts a done icon.
     */
    private void loadGrowthStatus() {
        AppContextHolder.post("operator/check")
                .execute(new SimpleCallback<GrowthBean>() {
                    @Override
                    public void onSuccess(GrowthBean bean) throws Throwable {
                        if (bean.isIs_avatar()){
                            operator_user_head.setIcon(R.drawable.operator_user_head_ok);
                        }
                        if (bean.isIs_name()){
                            operator_name.setIcon(R.drawable.operator_name_ok);
                        }
                        if (bean.isIs_ali()){
                            operator_zfb.setIcon(R.drawable.operator_zfb_ok);
                        }
                        if (bean.isIs_login()){
                            operator_sign.setIcon(R.drawable.operator_sign_ok);
                        }

                        // A reply of 3 valid orders against a target of 10 shows (3/10) with the
                        // default icon; 12 against 10 shows (12) and the done icon.
                        int validOrder = bean.getValidOrder();
                        int order_num = bean.getCondition().getOrder_num();
                        if (validOrder >= order_num){
                            operator_order.setTitle("订单数量"+"("+validOrder+")");
                            operator_order.setIcon(R.drawable.operator_order_ok);

                        }else {
                            operator_order.setTitle("订单数量"+"("+validOrder+"/"+order_num+")");
                        }

                        int fans = bean.getFans();
                        int twoLvFans = bean.getTwoLvFans();
                        int a_fans_num = bean.getCondition().getA_fans_num();
                        int b_fans_num = bean.getCondition().getB_fans_num();

                        // Each count is compared against its own target: 30 direct and 0
                        // second-level fans do not pass against targets of 10 and 20.
                        if (fans >= a_fans_num && twoLvFans >= b_fans_num){
                            // With both targets met, only the counts are shown, without the slash
                            // and target.
                            operator_num.setTitle("直邀粉丝（"+fans+"）,二级粉丝（"+twoLvFans+"）");
                            operator_num.setIcon(R.drawable.operator_num_ok);
                        }else {
                            operator_num.setTitle("直邀粉丝（"+fans+"/"+a_fans_num+"）,二级粉丝（"+twoLvFans+"/"+b_fans_num+"）");
                        }

                        // Only a true apply flag enables the button and turns it red; nothing here
                        // disables it again.
                        if (bean.isApply()){
                            mBecomeOperator.setEnabled(true);
                            mBecomeOperator.setBackgroundResource(R.drawable.round_corners_red_shape);
                        }
                    }

                    // Every failure is shown as a toast. tokenFailureText comes from BaseFragment;
                    // a detail message containing it blanks the saved token, leaves this screen
                    // and posts an EventMessage with code 0 and an empty payload on the app
                    // EventBus.
                    @Override
                    public void onError(ApiException e) {
                        showToast(e.getDisplayMessage());
                        if (e.getDetailMessage().contains(tokenFailureText)) {
                            SpHelper.saveToken("");
                            pop();
                            EventBus.getInstance().post(new EventMessage<>(0, ""));
                        }
                    }
                });
    }

    /**
     * One handler serves the three clickable ids wired in the ViewBinding; an id not listed here
     * does nothing.
     */
    @OnClick({R.id.power, R.id.operator, R.id.back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.operator:
                applyForOperator();
                break;
            case R.id.back:
                pop();
                break;
            case R.id.power:
                start(new MePowerFragment());
                break;

        }
    }

    /*申请成为运营商*/
    private void applyForOperator() {
        // Posts operator/apply with no body. On success it toasts and closes this screen; on
        // failure it only shows the server message and keeps the screen open.
        AppContextHolder.post("operator/apply")
                .execute(new SimpleCallback<String>() {
                    @Override
                    public void onSuccess(String bean) throws Throwable {
                        showToast("申请成功");
                        pop();
                    }

                    @Override
                    public void onError(ApiException e) {
                        showToast(e.getDisplayMessage());
                    }
                });
    }

    /**
     * Runs each time the fragment comes back to the front, e.g. after MePowerFragment is popped,
     * so the transparent status bar is reapplied every time.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        StatusBarUtil.setStatusBarColor(activity, R.color.transparent);
    }
}
