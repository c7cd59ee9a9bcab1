/*
 * Lets the user request a withdrawal of up to the balance passed in the "commission" argument,
 * shown next to the account and name of the current user. An InputFilter keeps the typed amount
 * from starting with 0 or a point and from getting more than two decimals. On confirm, the amount
 * is compared with the balance as BigDecimal and, if not larger, posted to withdrawal/apply. On
 * success, the remaining balance goes back through setFragmentResult and the fragment pops itself.
 */
package com.elraren.longanshop.fragments.me;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elraren.longanshop.R;
import com.elraren.longanshop.base.BaseFragment;
import com.elraren.longanshop.user.UserManager;
import com.elraren.longanshop.util.StringUtil;
import com.draradex.shttp.AppContextHolder;
import com.draradex.shttp.callback.SimpleCallback;
import com.draradex.shttp.exception.ApiException;

import java.math.BigDecimal;

/**
 * 申请提现
 */
public class WithdrawalFragment extends BaseFragment {
    @BindView(R.id.et_withdrawal_amount)
    EditText et_withdrawal_amount;
    @BindView(R.id.balance)
    TextView balance;
    @BindView(R.id.withdrawal_pay_account)
    TextView withdrawal_pay_account;  //账户
    @BindView(R.id.pay_account_name)
    TextView pay_account_name;  //名字
    private String commission; //余额
    /**
     * Set in onViewClicked just before the request and read again in onSuccess to work out the
     * remainder.
     */
    BigDecimal amount, balanceValue;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_withdrawal;
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        // bundle must be non-null. If "commission" is absent, the field stays null and the balance
        // counts as zero on confirm.
        commission = bundle.getString("commission");
        if (!StringUtil.isBlank(commission)) {
            commission = commission.replace("账户余额（元）：￥", "");//去掉余额字眼，留下数字
        }

    }

    @Override
    protected void initViews() {
        applyStatusBarInset(R.id.action_bar);
        balance.setText(commission);

        // The account fields are filled only when a user is present; otherwise they keep the
        // layout's text.
        if (UserManager.getInstance().getUser() != null) {
            withdrawal_pay_account.setText(UserManager.getInstance().getUser().getAli_account());
            pay_account_name.setText(UserManager.getInstance().getUser().getAli_name());
        }

        et_withdrawal_amount.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                        // A "0" or "." typed into an empty field is dropped by returning an empty
                        // replacement, so the amount cannot start with either.
                        if (source.equals("0") && dest.toString().length() == 0) {
                            return "";

                        }
                        if (source.equals(".") && dest.toString().length() == 0) {
                            return "";
                        }
                        // e.g. with "12.34" typed, the text from the point is ".34" (length 3), so
                        // further input after the point is dropped; the whole part stays editable.
                        if (dest.toString().contains(".")) {
                            int index = dest.toString().indexOf(".");
                            if (dest.toString().substring(index).length() == 3 && dstart > index)
                                return "";
                        }


                        // Returning null accepts the input as typed.
                        return null;
                    }
                }

        });

    }

    @Override
    protected void initListeners() {

    }

    @OnClick({R.id.back, R.id.withdrawal, R.id.editor_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                pop();
                break;
            case R.id.editor_pay:
                start(new BindPayFragment());
                break;
            case R.id.withdrawal: //确认转账

                //1.非空验证  2.输入金额不能大于余额
                String amountValue = et_withdrawal_amount.getText().toString().trim();
                if (StringUtil.isBlank(amountValue)) {
                    showToast("你还没有填写金额");
                    return;
                }

                amount = new BigDecimal(amountValue);
                // A balance that never loaded counts as none.
                balanceValue = new BigDecimal(StringUtil.isBlank(commission) ? "0" : commission);

                // An amount equal to the balance is allowed; e.g. 50 and 50.00 compare as equal
                // because compareTo ignores scale.
                if (amount.compareTo(balanceValue) == -1 || amount.compareTo(balanceValue) == 0) {
                    applyWithdrawal(amountValue);
                } else {
                    showToast("大于余额啦");
                }
                break;
        }
    }

    /**
     * 申请提现
     */
    private void applyWithdrawal(String amountValue) {
        AppContextHolder.post("withdrawal/apply")
                .params("money", amountValue)
                .execute(new SimpleCallback<String>() {
                    @Override
                    public void onSuccess(String s) throws Throwable {
                        showToast("申请成功");
                        // Uses the amount and balance that were checked, e.g. 50.00 minus 20 gives
                        // "30.00", since the result keeps the larger scale.
                        BigDecimal remaining = balanceValue.subtract(amount);
                        Bundle bundle = new Bundle();
                        bundle.putString("remaining", remaining.toString());
                        // The caller receives RESULT_OK with the remaining balance as a string
                        // under "remaining".
                        setFragmentResult(RESULT_OK, bundle);
                        pop();
                    }

                    @Override
                    public void onError(ApiException e) {
                        showToast(e.getDisplayMessage());
                    }
                });
    }
}
