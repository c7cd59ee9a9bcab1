/*
 * Connects ForgetPasswordFragment to its layout. The constructor looks up each view by id, fills
 * the fragment's bound fields and routes clicks on the clear-phone, clear-password, get-code, back
 * and save views to onViewClicked through debouncing listeners. unbind works once: it nulls the
 * fragment's fields and detaches every listener it attached, using the private view fields kept
 * for that purpose.
 */
package com.elraren.longanshop.fragments.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.elraren.longanshop.widget.RoundButton;

public class ForgetPasswordFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind, which relies on null to reject a second call.
   */
  private ForgetPasswordFragment target;

  private View viewCleanPhone;

  private View viewCleanPassword;

  private View viewGetCode;

  private View viewBack;

  private View viewSavePwd;

  @UiThread
  public ForgetPasswordFragment_ViewBinding(final ForgetPasswordFragment target, View source) {
    this.target = target;

    View view;
    // Lookups fail with an exception naming the field or method when an id is missing from source
    // or has the wrong type.
    target.mEtMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'mEtMobile'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clean_phone, "field 'mCleanPhone' and method 'onViewClicked'");
    target.mCleanPhone = Utils.castView(view, R.id.iv_clean_phone, "field 'mCleanPhone'", ImageView.class);
    viewCleanPhone = view;
    // The debouncing wrapper drops clicks that arrive before it re-enables itself on the main
    // thread, which limits a quick double tap to one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clean_password, "field 'mCleanPassword' and method 'onViewClicked'");
    target.mCleanPassword = Utils.castView(view, R.id.clean_password, "field 'mCleanPassword'", ImageView.class);
    viewCleanPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // mShowPwd receives only a field; its click handler is set in initViews, so taps on it never
    // reach onViewClicked.
    target.mShowPwd = Utils.findRequiredViewAsType(source, R.id.iv_show_pwd, "field 'mShowPwd'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.get_code, "field 'mGetCode' and method 'onViewClicked'");
    target.mGetCode = Utils.castView(view, R.id.get_code, "field 'mGetCode'", RoundButton.class);
    viewGetCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // back and save_pwd have no bound field; the view is kept only so unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_pwd, "method 'onViewClicked'");
    viewSavePwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPasswordFragment target = this.target;
    // A second unbind fails here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtMobile = null;
    target.mCleanPhone = null;
    target.mEtCode = null;
    target.mEtPassword = null;
    target.mCleanPassword = null;
    target.mShowPwd = null;
    target.mGetCode = null;

    // Every listener captures target, so removing them stops the views from keeping the fragment
    // reachable after unbinding.
    viewCleanPhone.setOnClickListener(null);
    viewCleanPhone = null;
    viewCleanPassword.setOnClickListener(null);
    viewCleanPassword = null;
    viewGetCode.setOnClickListener(null);
    viewGetCode = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSavePwd.setOnClickListener(null);
    viewSavePwd = null;
  }
}
