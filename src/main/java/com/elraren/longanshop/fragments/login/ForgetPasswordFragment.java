/*
 * Resets a forgotten password using a phone number, an SMS code and a new password. initViews adds
 * watchers that toggle the clear icons and strip from the password any character outside letters,
 * digits and underscore. It also adds a tap handler that switches the password between masked and
 * plain. onViewClicked checks the trimmed inputs and calls sendCode or resetPassword, both UserApi
 * requests reported through toasts. A successful send starts the ForgetCountdownTimer from
 * initListeners; a successful reset pops this fragment, and onDestroy cancels the timer.
 */
package com.elraren.longanshop.fragments.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.api.UserApi;
import com.elraren.longanshop.util.StringUtil;
import com.elraren.longanshop.widget.RoundButton;
import com.draradex.shttp.ShttpProxy;
import com.draradex.shttp.exception.ApiException;
import com.draradex.shttp.model.ApiResult;
import com.draradex.shttp.subscriber.ApiSubscriber;

public class ForgetPasswordFragment extends BaseFragment {

    @BindView(R.id.et_mobile)
    EditText mEtMobile;
    @BindView(R.id.iv_clean_phone)
    ImageView mCleanPhone;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.clean_password)
    ImageView mCleanPassword;
    @BindView(R.id.iv_show_pwd)
    ImageView mShowPwd;
    /**
     * Records which transformation the show-password handler last applied; starting at true means
     * the first tap masks the text.
     */
    private boolean passwordVisible = true;
    @BindView(R.id.get_code)
    RoundButton mGetCode;

    /**
     * Created in initListeners, started by sendCode after a successful send, and nulled in
     * onDestroy.
     */
    private ForgetCountdownTimer timer;

    @Override
    protected void initViews() {
        mEtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The phone's clear icon is visible only while the field has text.
                if (TextUtils.isEmpty(s)) {
                    mCleanPhone.setVisibility(View.GONE);
                } else {
                    mCleanPhone.setVisibility(View.VISIBLE);
                }
            }
        });
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same visibility rule applies to the password's clear icon, and it is checked
                // before the character filter runs.
                if (TextUtils.isEmpty(s)) {
                    mCleanPassword.setVisibility(View.GONE);
                } else {
                    mCleanPassword.setVisibility(View.VISIBLE);
                }
                // Without this early return an empty field would fail the pattern below and
                // delete(0, 1) would throw.
                if (s.toString().isEmpty()) return;
                // Only letters, digits and underscore are allowed. Deleting from the Editable
                // fires this watcher again, so disallowed characters are removed one at a time
                // until the text matches, e.g. pasted "ab!c?" becomes "abc?" and then "abc".
                if (!s.toString().matches("[A-Za-z0-9_]+")) {
                    String temp = s.toString();
                    // replaceFirst strips the leading run of allowed characters, so the length
                    // difference is the index of the first disallowed one. For "ab!c?" (length 5)
                    // the remainder is "!c?" (length 3), giving bad = 2 and deleting "!".
                    int bad = temp.length() - temp.replaceFirst("[A-Za-z0-9_]*", "").length();
                    s.delete(bad, bad + 1);
                    // Puts the cursor back at the end after each deletion.
                    mEtPassword.setSelection(s.length());
                }
            }
        });

        mShowPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Alternates between PasswordTransformationMethod (masked) and
                // HideReturnsTransformationMethod (plain), swapping the icon to match and flipping
                // passwordVisible.
                if (passwordVisible) {
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mShowPwd.setImageResource(R.drawable.ic_hide_pwd);
                    passwordVisible = false;
                } else {
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mShowPwd.setImageResource(R.drawable.ic_show_pwd);
                    passwordVisible = true;
                }
                // 切换后将EditText光标置于末尾
                String text = mEtPassword.getText().toString();
                // Skipped when the text is blank.
                if (!StringUtil.isBlank(text)) {
                    mEtPassword.setSelection(text.length());
                }
            }
        });
    }


    @Override
    protected void initListeners() {
        // 60,000 ms with 1,000 ms ticks, the same countdown as the code login screen.
        timer = new ForgetCountdownTimer(60 * 1000, 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forget_password;
    }

    @Override
    protected void handleArguments(Bundle bundle) {
    }

    @OnClick({R.id.back, R.id.iv_clean_phone, R.id.get_code, R.id.save_pwd, R.id.clean_password})
    public void onViewClicked(View view) {
        // All three fields are trimmed on every click, so the password length checks below ignore
        // leading and trailing spaces.
        String phone = mEtMobile.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();
        switch (view.getId()) {
            case R.id.back:
                pop();
                break;
            case R.id.iv_clean_phone:
                mEtMobile.setText("");
                break;
            case R.id.get_code:
                // Only StringUtil.isMobile is checked here, without the extra length and blank
                // tests used on the code login screen.
                if (!StringUtil.isMobile(phone)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                sendCode(phone);
                break;
            case R.id.clean_password:
                mEtPassword.setText("");
                break;
            case R.id.save_pwd:
                if (!StringUtil.isMobile(phone)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                // The checks run in this order: code, then empty password, then length, and only
                // the first failing rule is shown. A rejected code uses break, which also leaves
                // the switch before resetPassword.
                if (StringUtil.isBlank(code) || code.length() < 6) {
                    showToast("请输入正确的验证码");
                    break;
                } else if (StringUtil.isBlank(password)) {
                    showToast("您还没有输入密码");
                    return;
                } else if (password.length() < 6) {
                    showToast("您的密码太简单了");
                    return;
                }
                resetPassword(phone, code, password);
                break;
        }
    }

    /**
     * 忘记密码修改密码
     */
    @SuppressLint("CheckResult")
    private void resetPassword(String mobile, String code, String newPwd) {
        ShttpProxy.create(UserApi.class)
                .resetPassword(mobile, code, newPwd)
                .subscribeWith(new ApiSubscriber<ApiResult>() {

                    @Override
                    protected void onSuccess(ApiResult data) {
                        // On success the fragment pops back to the previous screen; on error the
                        // server's display message is shown and the inputs stay for a retry.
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
     * 获取验证码
     */
    @SuppressLint("CheckResult")
    private void sendCode(String mobile) {
        ShttpProxy.create(UserApi.class).sendSms(mobile)
                .subscribeWith(new ApiSubscriber<ApiResult>() {
                    @Override
                    protected void onSuccess(ApiResult data) {
                        // The countdown starts only once the send succeeds, so a failed request
                        // leaves the button enabled.
                        showToast(resources.getString(R.string.get_code_summery));
                        if (null != timer) {
                            timer.start();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Shows the fixed get_code_error string whatever the exception contains.
                        showToast(resources.getString(R.string.get_code_error));
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would write to mGetCode, and nulling makes a late send
        // success skip timer.start().
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 获取验证码60s倒计时
     */
    class ForgetCountdownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    倒计时总时间（如60S,120s等）
         * @param countDownInterval 渐变时间（每次倒计1s）
         */
        ForgetCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            //计时过程
            mGetCode.setEnabled(false);
            // Truncating division, e.g. 30,700 ms left shows "30秒后重试"; the button is disabled on
            // every tick.
            int second = (int) (millisUntilFinished / 1000);
            mGetCode.setText(second + "秒后重试");
        }

        @Override
        public void onFinish() {
            //计时完毕时触发
            mGetCode.setEnabled(true);
            // Re-enables the button and restores its label so a new code can be requested.
            mGetCode.setText("获取验证码");
        }
    }

}
