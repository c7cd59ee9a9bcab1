/*
 * Resets the account password using an SMS code sent to the user's stored phone. Setup masks the
 * phone for display and creates a 60-second countdown. Requesting a code calls UserApi.sendSms and
 * starts the countdown only on success. Saving checks the code and the new password locally;
 * submitNewPassword then calls UserApi.resetPassword with phone, code and password and pops the
 * screen when the server accepts. onDestroy cancels the countdown so it stops touching the views.
 */
package com.elraren.longanshop.fragments.me;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.api.UserApi;
import com.elraren.longanshop.user.UserManager;
import com.elraren.longanshop.util.StringUtil;
import com.elraren.longanshop.widget.RoundButton;
import com.draradex.shttp.ShttpProxy;
import com.draradex.shttp.subscriber.ApiSubscriber;
import com.draradex.shttp.exception.ApiException;
import com.draradex.shttp.model.ApiResult;

/**
 * 修改密码
 */
public class EditorPasswordFragment extends BaseFragment {

    @BindView(R.id.phone_number)
    TextView mPhoneNumber;
    @BindView(R.id.get_code)
    RoundButton mGetCode;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    /**
     * Null before initListeners and after onDestroy; the SMS callback checks for null before
     * starting it.
     */
    SmsCountDownTimer smsTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edittor_password;
    }

    @Override
    protected void handleArguments(Bundle bundle) {
    }

    @Override
    protected void initViews() {
        applyStatusBarInset(R.id.action_bar);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initListeners() {
        if (UserManager.getInstance().getUser() != null) {
            String phone = UserManager.getInstance().getUser().getPhone();
            // Needs a phone of at least 7 characters; 13812345678 is displayed as 138****5678.
            mPhoneNumber.setText(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
        }
        smsTimer = new SmsCountDownTimer(60 * 1000, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (smsTimer != null) {
            smsTimer.cancel();
            smsTimer = null;
        }
    }

    @OnClick({R.id.back, R.id.get_code, R.id.save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                pop();
                break;
            case R.id.get_code:  //获取验证码
                // Nothing typed is checked before requesting a code; only the stored phone is
                // sent.
                ShttpProxy.create(UserApi.class)
                        .sendSms(UserManager.getInstance().getUser().getPhone())
                        .subscribeWith(new ApiSubscriber<ApiResult>() {
                            @Override
                            protected void onSuccess(ApiResult result) {
                                showToast(resources.getString(R.string.get_code_summery));
                                if (smsTimer != null) {
                                    smsTimer.start();
                                }
                            }

                            @Override
                            public void onError(ApiException e) {
                                showToast(resources.getString(R.string.get_code_error));
                            }
                        });
                break;
            case R.id.save:  //保存
                String code = mEtCode.getText().toString().trim();
                String password = mEtPassword.getText().toString().trim();
                // The code must be at least 6 characters after trimming, so "12345" is rejected.
                // Any longer value passes here and is left for the server to verify.
                if (StringUtil.isBlank(code) || code.length() < 6) {
                    showToast("验证码错误");
                    return;
                }
                if (StringUtil.isBlank(password)) {
                    showToast("您还没有输入密码");
                    return;
                }
                // Length is the only strength rule here: "abcdef" passes and "abc12" does not.
                if (password.length() < 6) {
                    showToast("您的密码太简单了");
                    return;
                }
                // All the checks above must pass before any request is made.
                submitNewPassword(code,password);
                break;
        }
    }

    /**
     * On failure the server's display message is shown and the screen stays open, so the user can
     * correct the input and save again.
     */
    @SuppressLint("CheckResult")
    private void submitNewPassword(String code,String password){
        ShttpProxy.create(UserApi.class)
                .resetPassword(UserManager.getInstance().getUser().getPhone(),code,password)
                .subscribeWith(new ApiSubscriber<ApiResult>() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        showToast("修改密码成功");
                        pop();
                    }

                    @Override
                    public void onError(ApiException e) {
                        showToast(e.getDisplayMessage());
                    }
                });
    }

    /**
     * Disables the get-code button with a seconds label while counting, and enables it again with
     * its default text when done.
     */
    class SmsCountDownTimer extends CountDownTimer {
        SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            mGetCode.setEnabled(false);
            // Integer division rounds down, so 45 900 ms left shows 45 seconds.
            int seconds = (int) (millisUntilFinished / 1000);
            mGetCode.setText(seconds + "秒后重试");
        }

        @Override
        public void onFinish() {
            mGetCode.setEnabled(true);
            mGetCode.setText("获取验证码");
        }
    }
}
