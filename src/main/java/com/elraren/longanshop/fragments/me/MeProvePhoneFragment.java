/*
 * First step of changing the account phone: shows the current number masked, sends an SMS code to
 * it, and checks the code the user types. When the check succeeds, EditorPhoneFragment replaces
 * this fragment on the stack. A 60-second CodeCountDownTimer is created in initListeners and
 * started only when the SMS request succeeds; while it runs it disables the get-code button and
 * shows the seconds left, and onDestroy cancels it.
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
import com.elraren.longanshop.bean.TokenBean;
import com.elraren.longanshop.user.UserManager;
import com.elraren.longanshop.util.StringUtil;
import com.elraren.longanshop.widget.RoundButton;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;
import com.draradex.shttp.request.PostRequest;

import java.util.List;

/**
 * 更换手机，验证码验证
 */
public class MeProvePhoneFragment extends BaseFragment {
    @BindView(R.id.phone_number)
    TextView mPhoneNumber;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.get_code)
    RoundButton mGetCode;
    /**
     * Null until initListeners runs and again after onDestroy, so sendSmsCode checks it before
     * starting.
     */
    CodeCountDownTimer codeTimer;

    @Override
    protected void initViews() {
        applyStatusBarInset(R.id.action_bar);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initListeners() {
        // Without a logged-in user the label is left as it is, but the click handlers below still
        // read the user's phone.
        if (UserManager.getInstance().getUser() != null) {
            String phone = UserManager.getInstance().getUser().getPhone();
            // The first 3 and the last characters from index 7 are kept, with four asterisks
            // between, so an 11-digit number shows 3 digits, ****, 4 digits. A number shorter than
            // 7 characters would make substring throw.
            mPhoneNumber.setText(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
        }

        // 60 000 ms in total, with a tick every 1 000 ms.
        codeTimer = new CodeCountDownTimer(60 * 1000, 1000);
    }

    @Override
    protected void handleArguments(Bundle bundle) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prove_phone;
    }

    @OnClick({R.id.back, R.id.get_code, R.id.change_phone})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.back:
                pop();
                break;
            case R.id.get_code:
                sendSmsCode();
                break;
            case R.id.change_phone:
                String code = mEtCode.getText().toString().trim();
                // The trimmed code must be non-blank and at least 6 characters long before any
                // request is sent.
                if (StringUtil.isBlank(code) || code.length() < 6) {
                    showToast("请输入正确的验证码");
                    return;
                }
                // The old phone and the typed code are sent together. Only success or failure
                // matters, so the returned list is not read.
                PostRequest request = AppContextHolder.post("checkOldPhoneCode")
                        .params("old_phone", UserManager.getInstance().getUser().getPhone())
                        .params("old_phone_code", code);
                request.execute(new SimpleCallback<List<TokenBean>>() {

                    @Override
                    public void onSuccess(List<TokenBean> list) throws Throwable {
                        // startWithPop removes this fragment, so going back from the next screen
                        // does not return to the code check.
                        startWithPop(new EditorPhoneFragment());
                    }

                    @Override
                    public void onError(ApiException e) {
                        showToast(e.getDisplayMessage());
                    }
                });

                break;
        }
    }

    private void sendSmsCode() {
        PostRequest request = AppContextHolder.post("User/sendSms")
                .params("phone", UserManager.getInstance().getUser().getPhone())
                .accessToken(true);
        request.execute(new SimpleCallback<TokenBean>() {
            @Override
            public void onSuccess(TokenBean tokenBean) throws Throwable {
                showToast(resources.getString(R.string.get_code_summery));
                // Starting the timer only after success leaves the button usable when sending
                // fails.
                if (codeTimer != null) {
                    codeTimer.start();
                }
            }

            @Override
            public void onError(ApiException e) {
                showToast(resources.getString(R.string.get_code_error));
            }
        });
    }

    /**
     * 计时器
     */
    class CodeCountDownTimer extends CountDownTimer {

        CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled again on every tick, so the label and enabled state both
            // follow the running timer.
            mGetCode.setEnabled(false);
            // Integer division floors the time left, so 59 400 ms left shows 59.
            int second = (int) (millisUntilFinished / 1000);
            mGetCode.setText(second + "秒后重试");
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its label once the 60 seconds are over.
            mGetCode.setEnabled(true);
            mGetCode.setText("获取验证码");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep updating the button after the fragment
        // is destroyed.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
    }
}
