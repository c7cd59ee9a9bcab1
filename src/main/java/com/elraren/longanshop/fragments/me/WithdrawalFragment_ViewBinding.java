/*
 * Binds a WithdrawalFragment to its layout. The constructor looks up four views into the
 * fragment's fields and routes clicks on the back, withdrawal and editor_pay views to the
 * fragment's single onViewClicked. unbind reverses all of this. The three clickable views are kept
 * in fields so that unbind can detach their listeners, and unbind may run only once.
 */
package com.elraren.longanshop.fragments.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;

@SuppressWarnings("all")
public class WithdrawalFragment_ViewBinding implements Unbinder {
  private WithdrawalFragment target;

  /**
   * Kept only so unbind can remove the listener; the fragment gets no field for these three views.
   */
  private View viewBack;

  private View viewWithdrawal;

  private View viewEditorPay;

  @UiThread
  public WithdrawalFragment_ViewBinding(final WithdrawalFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class, so a layout mismatch fails here rather than later with a null field.
    target.withdrawal_pay_account = Utils.findRequiredViewAsType(source, R.id.withdrawal_pay_account, "field 'withdrawal_pay_account'", TextView.class);
    target.pay_account_name = Utils.findRequiredViewAsType(source, R.id.pay_account_name, "field 'pay_account_name'", TextView.class);
    target.et_withdrawal_amount = Utils.findRequiredViewAsType(source, R.id.et_withdrawal_amount, "field 'et_withdrawal_amount'", EditText.class);
    target.balance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    viewBack = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap does not run onViewClicked twice. All three views pass the clicked view to the same
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.withdrawal, "method 'onViewClicked'");
    viewWithdrawal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.editor_pay, "method 'onViewClicked'");
    viewEditorPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawalFragment target = this.target;
    // target is nulled before the fields, so a second unbind fails here instead of touching
    // already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.withdrawal_pay_account = null;
    target.pay_account_name = null;
    target.et_withdrawal_amount = null;
    target.balance = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewWithdrawal.setOnClickListener(null);
    viewWithdrawal = null;
    viewEditorPay.setOnClickListener(null);
    viewEditorPay = null;
  }
}
