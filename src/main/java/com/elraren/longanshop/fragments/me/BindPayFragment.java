/*
 * Lets the user bind or change a payout account, stored as ali_name and ali_account on the profile
 * and confirmed by an SMS code. Setup masks the stored phone number and prefills any existing
 * account details. When a name is already on file, it also switches the title and button into edit
 * mode. Requesting a code checks name and account, sends an SMS to the stored phone and starts a
 * 60-second countdown that disables the code button. Submitting checks all three fields, posts
 * them to "checkzfb", updates the cached user and reports RESULT_OK before popping; onDestroy
 * cancels the countdown.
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

/**
 * 绑定支付界面
 */
public class BindPayFragment extends BaseFragment {
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.et_pay_name)
    EditText mEtPayName;
    @BindView(R.id.et_pay_account)
    EditText mEtPayAccount;
    @BindView(R.id.phone_number)
    TextView mPhoneNumber;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.get_code)
    RoundButton mGetCode;
    @BindView(R.id.bind_pay)
    RoundButton bind_pay;
    /**
     * Created in initListeners and set to null in onDestroy, which is why the SMS success callback
     * checks it before starting.
     */
    SmsCountDownTimer smsTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_pay;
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
        // Counts down 60 000 ms with a tick every 1 000 ms, so the button label runs from about 60
        // seconds down before re-enabling.
        smsTimer = new SmsCountDownTimer(60 * 1000, 1000);
        if (UserManager.getInstance().getUser() != null) {
            String phone = UserManager.getInstance().getUser().getPhone();
            // Needs a phone of at least 7 characters. An 11-digit number 13812345678 is shown as
            // 138****5678: the first three characters, four stars, then everything from index 7.
            mPhoneNumber.setText(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
            String ali_name = UserManager.getInstance().getUser().getAli_name();
            String ali_account = UserManager.getInstance().getUser().getAli_account();
            // Edit mode depends only on the name. The account is copied as it is, even when blank.
            if (!StringUtil.isBlank(ali_name)) {
                mEtPayName.setText(ali_name);
                mEtPayAccount.setText(ali_account);
                mTitle.setText("修改支付宝");
                bind_pay.setText("立即修改");
            }
        }
    }

    @OnClick({R.id.back, R.id.get_code, R.id.bind_pay})
    public void onViewClicked(View view) {
        // All three inputs are read before the switch, so even the back tap reads them; only the
        // bind case uses the code.
        final String name = mEtPayName.getText().toString().trim();
        final String account = mEtPayAccount.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        switch (view.getId()) {
            case R.id.back:
                pop();
                break;
            // The checks stop at the first empty field, so one toast shows at a time, in the order
            // name, account, code.
            case R.id.bind_pay: //绑定支付
                if (StringUtil.isBlank(name)) {
                    showToast("姓名不能为空");
                    return;
                }
                if (StringUtil.isBlank(account)) {
                    showToast("账号不能为空");
                    return;
                }
                if (StringUtil.isBlank(code)) {
                    showToast("验证码不能为空");
                    return;
                }
                // The name, account and SMS code are sent together. On success the cached user is
                // updated locally, and RESULT_OK is handed to the caller before popping.
                AppContextHolder.post("checkzfb")
                        .params("ali_name", name)
                        .params("ali_account", account)
                        .params("phone_code", code)
                        .execute(new SimpleCallback<String>() {
                            // The cached user object is updated in place rather than fetched
                            // again, and is_ali is set to true.
                            @Override
                            public void onSuccess(String data) throws Throwable {
                                showToast("绑定成功");
                                UserManager.getInstance().getUser().setAli_name(name);
                                UserManager.getInstance().getUser().setAli_account(account);
                                UserManager.getInstance().getUser().setIs_ali(true);
                                // The empty bundle with RESULT_OK reports the successful bind to
                                // the fragment that started this one.
                                setFragmentResult(RESULT_OK, new Bundle());
                                pop();
                            }

                            @Override
                            public void onError(ApiException e) {
                                showToast(e.getDisplayMessage());
                            }
                        });
                break;
            // A code can only be requested once name and account are filled. The SMS still goes to
            // the stored phone, not to anything typed here.
            case R.id.get_code:   //验证码
                if (StringUtil.isBlank(name)) {
                    showToast("姓名不能为空");
                    return;
                }
                if (StringUtil.isBlank(account)) {
                    showToast("账号不能为空");
                    return;
                }
                AppContextHolder.post("User/sendSms")
                        .accessToken(true)
                        .params("phone", UserManager.getInstance().getUser().getPhone())
                        .execute(new SimpleCallback<TokenBean>() {
                            @Override
                            public void onSuccess(TokenBean data) throws Throwable {
                                // The countdown starts only after the server accepts the SMS
                                // request. On error the button stays enabled so the user can
                                // retry.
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
        }
    }

    /**
     * Cancelling stops pending ticks from touching the views of a destroyed fragment. Setting the
     * field to null makes a late SMS success callback skip starting it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (smsTimer != null) {
            smsTimer.cancel();
            smsTimer = null;
        }
    }

    /**
     * Drives the get-code button: it is disabled and shows a seconds label while running, then
     * enabled with its default text when finished.
     */
    class SmsCountDownTimer extends CountDownTimer {
        SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            mGetCode.setEnabled(false);
            // Integer division rounds down, so 59 400 ms left shows 59 in the label.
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
