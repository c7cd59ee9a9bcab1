/*
 * Registration screen that collects an invite code, a mobile number and an SMS code.
 * handleArguments reads a flag and an optional invite code, which initViews pre-fills.
 * initListeners builds the agreement text and a 60-second countdown. Each click first re-reads the
 * invite code and mobile into fields that register and sendVerificationCode use. A successful
 * registration stores the token and Bearer header. Then, depending on flag, it either posts an
 * event with code 1 and finishes the activity or calls bindWechat first. The countdown keeps the
 * code button disabled while it runs and is cancelled in onDestroy.
 */
package com.elraren.longanshop.fragments.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.LoginBean;
import com.elraren.longanshop.event.EventBus;
import com.elraren.longanshop.event.EventMessage;
import com.elraren.longanshop.api.UserApi;
import com.elraren.longanshop.bean.TokenBean;
import com.elraren.longanshop.util.ActivityNavigator;
import com.elraren.longanshop.util.SpHelper;
import com.elraren.longanshop.util.StringUtil;
import com.elraren.longanshop.widget.RoundButton;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.ShttpProxy;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.subscriber.ProgressLoadingSubscriber;
import com.draradex.shttp.exception.ApiException;
import com.draradex.shttp.model.HttpHeaders;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends BaseFragment {


    @BindView(R.id.et_invite_code)
    EditText mEtInviteCode;
    @BindView(R.id.et_mobile)
    EditText mEtMobile;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.get_code)
    RoundButton mGetCode;
    @BindView(R.id.agreement)
    TextView mAgreement;

    private String qrCode;
    private String mobile;
    private String inviteCode;

    /**
     * Defaults to 0 and is replaced by the "flag" argument. The close button and the steps after a
     * successful registration both branch on it.
     */
    private int flag = 0;
    SendCodeTimer countDownTimer;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        // A missing "flag" key reads as 0, and a missing "qr_code" key leaves qrCode null.
        flag = bundle.getInt("flag");
        qrCode = bundle.getString("qr_code");
    }

    @Override
    protected void initViews() {
        // Pre-fills the invite code and puts the cursor at its end. A blank or absent code leaves
        // the field as laid out.
        if (!StringUtil.isBlank(qrCode)){
            mEtInviteCode.setText(qrCode);
            mEtInviteCode.setSelection(qrCode.length());
        }
    }

    @Override
    protected void initListeners() {
        // The agreement name is wrapped in 《》 and a font tag; Html.fromHtml renders the tag so the
        // name shows in the given colour.
        String text = resources.getString(R.string.register_agreement_title) + "《<font color=\"#fd2e55\">" + resources.getString(R.string.register_agreement) + "</font>》";
        mAgreement.setText(Html.fromHtml(text));

        // Runs 60000 ms in total and ticks every 1000 ms. It is only created here and is started
        // only after a code request succeeds.
        countDownTimer = new SendCodeTimer(60000, 1000);
    }

    @OnClick({R.id.close, R.id.agreement, R.id.btn_register, R.id.get_code})
    public void onViewClicked(View view) {
        // These are read on every click, including close and agreement, so register always works
        // with the values as they were at its own click.
        inviteCode = mEtInviteCode.getText().toString().trim();
        mobile = mEtMobile.getText().toString().trim();

        switch (view.getId()) {
            case R.id.get_code:
                if (StringUtil.isBlank(inviteCode)) {
                    showToast("请输入邀请码");
                } else if (!StringUtil.isMobile(mobile) || mobile.length() < 11) {
                    showToast("请输入正确的手机号");
                } else {
                    sendVerificationCode(inviteCode, mobile);
                }
                break;
            case R.id.close:
                // A flag of 2 finishes the whole activity; any other value pops back to the
                // previous fragment.
                if (flag == 2) {
                    activity.finish();
                } else {
                    pop();
                }
                break;
            case R.id.agreement:
                ActivityNavigator.getInstance().startAgentActivity(activity, "用户协议", "http://admin.example/home/user/protocol");
                break;
            case R.id.btn_register:
                register();
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void register() {
        // The SMS code is not trimmed and must be at least 6 characters long. inviteCode and
        // mobile are the values set in onViewClicked.
        String code = mEtCode.getText().toString();
        if (StringUtil.isBlank(inviteCode)) {
            showToast("请填写邀请码");
        } else if (!StringUtil.isMobile(mobile) || mobile.length() < 11) {
            showToast("请输入正确的手机号");
        } else if (StringUtil.isBlank(code) || code.length() < 6) {
            showToast("请输入正确的验证码");
        } else {
            ShttpProxy.create(UserApi.class)
                    .register(mobile, code, inviteCode)
                    .subscribeWith(new ProgressLoadingSubscriber<LoginBean>() {
                        @Override
                        protected void onSuccess(LoginBean bean) {
                            SpHelper.saveToken(bean.getToken());
                            AppContextHolder.getInstance().addCommonHeaders(new HttpHeaders("Authorization", "Bearer " + bean.getToken()));

                            // The token and header are saved before this branch, so the bind
                            // request made by bindWechat already carries Authorization. Flag
                            // values other than 0, 1 and 2 store the token and do nothing more.
                            if (flag == 0 || flag == 2) { // 注册
                                EventBus.getInstance().post(new EventMessage(1, ""));
                                activity.finish();
                            } else if (flag == 1) { // 微信登陆
                                bindWechat();
                            }
                        }

                        @Override
                        public void onError(ApiException exception) {
                            super.onError(exception);
                            showToast(exception.getDisplayMessage());

                        }
                    });
        }
    }

    private void bindWechat() {
        // Reads a JSON string stored under "wx_user_info". If nothing is stored, the activity
        // finishes without making a request.
        String userInfo = SpHelper.getString("wx_user_info", "");
        if (StringUtil.isBlank(userInfo)) {
            activity.finish();
            return;
        }
        String openid = null;
        String nickName = null;
        String headimgurl = null;
        // getString throws JSONException when a key is absent. The exception is only printed, and
        // the post below still runs with whatever values were read before it.
        try {
            JSONObject userInfoJson = new JSONObject(userInfo);
            openid = userInfoJson.getString("openid");
            nickName = userInfoJson.getString("name");
            headimgurl = userInfoJson.getString("iconurl");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Success and failure both post event 1 and finish the activity, so the screen closes
        // whatever the bind result.
        AppContextHolder.post("bind_wx")
                .params("wx_uid", openid)
                .params("wx_nickname", nickName)
                .params("wx_photo", headimgurl)
                .execute(new SimpleCallback<String>() {
                    @Override
                    public void onSuccess(String s) throws Throwable {
                        EventBus.getInstance().post(new EventMessage(1, ""));
                        activity.finish();
                    }

                    @Override
                    public void onError(ApiException e) {
                        EventBus.getInstance().post(new EventMessage(1, ""));
                        activity.finish();
                    }
                });

    }

    @SuppressLint("CheckResult")
    private void sendVerificationCode(String inviteCode, String mobile) {
        // The toast and the countdown happen only on success. A failed request therefore leaves
        // the code button enabled for another try.
        ShttpProxy.create(UserApi.class)
                .checkPhoneCode(inviteCode, mobile)
                .subscribeWith(new ProgressLoadingSubscriber<TokenBean>() {
                    @Override
                    protected void onSuccess(TokenBean tokenBean) {
                        showToast(resources.getString(R.string.get_code_summery));
                        // onDestroy sets the timer to null, so a response that arrives after the
                        // fragment is destroyed does not start it.
                        if (countDownTimer != null) {
                            countDownTimer.start();
                        }
                    }

                    @Override
                    public void onError(ApiException exception) {
                        super.onError(exception);
                        showToast(exception.getDisplayMessage());
                    }
                });

    }

    /**
     * An inner class, so its callbacks can reach the fragment's mGetCode button.
     */
    class SendCodeTimer extends CountDownTimer {

        SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled again on every tick, which keeps it disabled for the whole
            // countdown.
            mGetCode.setEnabled(false);
            // Whole seconds left, rounded down: 42300 ms shows "42秒后重试".
            int second = (int) (millisUntilFinished / 1000);
            mGetCode.setText(second + "秒后重试");
        }

        @Override
        public void onFinish() {
            // When the 60 seconds are up, the button is re-enabled and its original label
            // restored.
            mGetCode.setEnabled(true);
            mGetCode.setText("获取验证码");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops any later tick or finish from touching the button after the fragment is
        // destroyed. Setting the field to null makes a late code response skip starting the timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
