/*
 * Lets a user sign in with a phone number and an SMS code. onViewClicked reads both fields on each
 * tap and checks them. It then calls sendCode or loginWithCode, and each of these subscribes to a
 * UserApi request and reports the outcome in a toast. A successful send starts the
 * CodeCountdownTimer created in initListeners, which locks the get-code button for 60 seconds;
 * onDestroy cancels it. A successful login stores the token, registers it as an Authorization
 * header, posts an event and finishes the host activity.
 */
package com.elraren.longanshop.fragments.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.bean.LoginBean;
import com.elraren.longanshop.database.FootprintDao;
import com.elraren.longanshop.event.EventBus;
import com.elraren.longanshop.event.EventMessage;
import com.elraren.longanshop.api.UserApi;
import com.elraren.longanshop.util.SpHelper;
import com.elraren.longanshop.util.StringUtil;
import com.elraren.longanshop.widget.RoundButton;
import com.draradex.shttp.ShttpProxy;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.exception.ApiException;
import com.draradex.shttp.model.ApiResult;
import com.draradex.shttp.model.HttpHeaders;
import com.draradex.shttp.subscriber.ApiSubscriber;

public class CodeLoginFragment extends BaseFragment {

    @BindView(R.id.et_mobile)
    EditText mEtMobile;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.iv_clean_phone)
    ImageView mCleanPhone;
    @BindView(R.id.get_code)
    RoundButton mGetCode;
    /**
     * Created in initListeners and started by sendCode; it is null after onDestroy, which is why
     * sendCode checks it before starting.
     */
    private CodeCountdownTimer timer;

    @Override
    protected void initViews() {
        // The clear button is visible only while the mobile field holds text.
        mEtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    mCleanPhone.setVisibility(View.VISIBLE);
                } else {
                    mCleanPhone.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        // 60,000 ms total with 1,000 ms ticks, so the label counts down from about 60 before
        // onFinish restores it.
        timer = new CodeCountdownTimer(60 * 1000, 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_code_login;
    }

    @Override
    protected void handleArguments(Bundle bundle) {

    }

    @OnClick({R.id.back, R.id.iv_clean_phone, R.id.get_code, R.id.btn_login})
    public void onViewClicked(View view) {
        // Both fields are trimmed on every click, so surrounding spaces never count toward the
        // length checks below.
        String phone = mEtMobile.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        switch (view.getId()) {
            case R.id.back:
                pop();
                break;
            case R.id.iv_clean_phone:
                mEtMobile.setText("");
                break;
            case R.id.get_code:
                // A number passes only if StringUtil.isMobile accepts it, it has at least 11
                // characters after trimming and it is not blank; any failure shows a toast and
                // returns before a request is sent.
                if (!StringUtil.isMobile(phone) || phone.length() < 11 || StringUtil.isBlank(phone)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                sendCode(phone);
                break;
            case R.id.btn_login:
                if (!StringUtil.isMobile(phone) || phone.length() < 11 || StringUtil.isBlank(phone)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                // The code must be non-blank and at least 6 characters; longer input is passed on
                // unchanged, e.g. a 7-character code still reaches loginWithCode.
                if (StringUtil.isBlank(code) || code.length() < 6) {
                    showToast("请输入正确的验证码");
                    return;
                }
                loginWithCode(phone, code);
                break;
        }
    }

    /**
     * 手机号登录
     */
    @SuppressLint("CheckResult")
    private void loginWithCode(String mobile, String code) {
        ShttpProxy.create(UserApi.class)
                .loginByPhone(mobile, code)
                .subscribeWith(new ApiSubscriber<LoginBean>() {

                    @Override
                    protected void onSuccess(LoginBean data) {
                        // Local footprint records are cleared first. The token is then saved and
                        // added to AppContextHolder's common headers as "Bearer " + token, and
                        // only after that is an EventMessage with code 2 posted and the activity
                        // closed.
                        new FootprintDao(activity).deleteAll();
                        SpHelper.saveToken(data.getToken());
                        AppContextHolder.getInstance().addCommonHeaders(new HttpHeaders("Authorization", "Bearer " + data.getToken()));
                        EventBus.getInstance().post(new EventMessage(2, ""));
                        showToast("登录成功");
                        activity.finish();
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Shows the exception's display message and leaves the fields and timer
                        // untouched so the user can retry.
                        showToast(e.getDisplayMessage());
                    }
                });
    }

    /**
     * 发送验证码
     */
    @SuppressLint("CheckResult")
    private void sendCode(String mobile) {
        ShttpProxy.create(UserApi.class).sendSms(mobile)
                .subscribeWith(new ApiSubscriber<ApiResult>() {
                    @Override
                    protected void onSuccess(ApiResult data) {
                        // The countdown starts only after the server accepts the SMS request, so a
                        // failed send leaves the button enabled.
                        showToast(resources.getString(R.string.get_code_summery));
                        if (null != timer) {
                            timer.start();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        showToast(e.getDisplayMessage());
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick/onFinish calls that write to mGetCode. Nulling the
        // reference makes a sendCode success that arrives later skip timer.start().
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 获取验证码60s倒计时
     */
    class CodeCountdownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    倒计时总时间（如60S,120s等）
         * @param countDownInterval 渐变时间（每次倒计1s）
         */
        CodeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            //计时过程
            mGetCode.setEnabled(false);
            // Integer division truncates, e.g. 59,400 ms left shows "59秒后重试"; the button is
            // disabled on each tick, so it stays disabled for the whole count.
            int second = (int) (millisUntilFinished / 1000);
            mGetCode.setText(second + "秒后重试");
        }

        @Override
        public void onFinish() {
            //计时完毕时触发
            mGetCode.setEnabled(true);
            // Re-enables the button and restores its label so another code can be requested.
            mGetCode.setText("获取验证码");
        }
    }

}
