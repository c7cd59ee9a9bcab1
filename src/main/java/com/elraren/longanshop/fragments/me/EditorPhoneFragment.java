/*
 * Lets the user change the bound phone number in two steps: ask for a verification code for the
 * new number, then submit the number together with that code. onViewClicked checks the typed
 * number, and a 6-character code when saving, and then posts changePhoneSend or changePhone
 * through AppContextHolder. A successful send starts CodeCountDownTimer, which keeps the get-code
 * button disabled with a countdown for 60 seconds. A successful change writes the number into the
 * cached user and pops the screen. The timer is created in initListeners and is cancelled and
 * dropped in onDestroy.
 */
package com.elraren.longanshop.fragments.me;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.user.UserManager;
import com.elraren.longanshop.util.StringUtil;
import com.elraren.longanshop.widget.RoundButton;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;

/**
 * Function: 修改手机号
 */
public class EditorPhoneFragment extends BaseFragment {

    @BindView(R.id.phone_number)
    EditText mPhoneNumber;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.get_code)
    RoundButton mGetCode;
    @BindView(R.id.save_phone)
    RoundButton mSavePhone;

    /**
     * Created in initListeners and set to null in onDestroy; the null check in the send callback
     * relies on that.
     */
    CodeCountDownTimer countDownTimer;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_editor_phone;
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
        // 60000 ms in total with a tick every 1000 ms, so the button stays locked for one minute
        // after a code is sent.
        countDownTimer = new CodeCountDownTimer(60000, 1000);
    }

    @OnClick({R.id.back,R.id.get_code, R.id.save_phone})
    public void onViewClicked(View view) {
        // Both fields are read for every button, including back, but only the two request branches
        // use them.
        String phone = mPhoneNumber.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        switch (view.getId()) {
            case R.id.back:
                pop();
                break;
            case R.id.get_code:
                // Both the exact 11-character length and StringUtil.isMobile must pass before a
                // code is requested.
                if (phone.length() == 11 && StringUtil.isMobile(phone)) {
                    // Only the new number is sent. The reply body is ignored, and success alone
                    // starts the countdown.
                    AppContextHolder.post("changePhoneSend").accessToken(true)
                            .params("new_phone", phone)
                            .execute(new SimpleCallback<String>() {
                                @Override
                                public void onSuccess(String s) throws Throwable {
                                    showToast(resources.getString(R.string.get_code_summery));
                                    // countDownTimer is null once onDestroy has run, so a reply
                                    // that arrives after the screen is gone does not start the
                                    // timer.
                                    if (countDownTimer != null) {
                                        countDownTimer.start();
                                    }
                                }

                                @Override
                                public void onError(ApiException e) {
                                    showToast(e.getDisplayMessage());
                                }
                            });
                } else {
                    showToast("电话号码有误");
                }
                break;
            case R.id.save_phone:
                // The number is checked again because it can be edited after a code was requested.
                // The code is checked only for length: "12345" is rejected, but any six characters
                // pass.
                if (phone.length() != 11 || !StringUtil.isMobile(phone)) {
                    showToast("电话号码有误");
                    return;

                } else if (code.length()!=6) {
                    showToast("验证码有误");
                    return;
                }else {
                    AppContextHolder.post("changePhone")
                            .params("new_phone", phone)
                            .params("phone_code", code)
                            .execute(new SimpleCallback<String>() {
                                @Override
                                public void onSuccess(String s) throws Throwable {
                                    showToast("修改成功");
                                    // Keeps the cached user in step with the server before the
                                    // screen closes.
                                    UserManager.getInstance().getUser().setPhone(phone);
                                    pop();
                                }

                                @Override
                                public void onError(ApiException e) {
                                    showToast(e.getDisplayMessage());
                                }
                            });
                }
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would keep writing to mGetCode after the fragment is
        // destroyed. Nulling the field makes the send callback skip start().
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Drives the locked state of the get-code button. Each tick disables it and shows the seconds
     * left, and onFinish restores the label and enables it again.
     */
    class CodeCountDownTimer extends CountDownTimer {
        /**
         * Creates a CountDownTimer to work with its fields
         *
         * @param millisInFuture    总的时间(millisInFuture)ms
         * @param countDownInterval 每隔(countDownInterval)ms运行一次
         */
        CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling on every tick, not once at start, keeps the button locked for the whole
            // run.
            mGetCode.setEnabled(false);
            // Whole seconds, rounded down: 45300 ms left shows 45.
            int remain = (int) (millisUntilFinished / 1000);
            mGetCode.setText(remain + "秒后重试");
        }

        @Override
        public void onFinish() {
            mGetCode.setEnabled(true);
            mGetCode.setText("获取验证码");
        }
    }
}
