/*
 * Connects LoginFragment to its layout. The constructor looks up each required view by id, assigns
 * the five view fields, and gives six clickable views a debouncing listener that forwards to
 * onViewClicked. Those clickable views are kept in private fields so that unbind can later detach
 * their listeners. unbind clears the fragment's view fields and this object's own references, and
 * it can succeed only once per binding.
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

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. A null value means unbind has already run, and that is how a second
   * unbind call is detected.
   */
  private LoginFragment target;

  /**
   * These view fields exist only so that unbind can remove each listener it attached.
   */
  private View viewCleanPassword;

  private View viewCodeLogin;

  private View viewClose;

  private View viewLogin;

  private View viewForgetPassword;

  private View viewCleanPhone;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequiredView methods throw if the id is missing from source. A layout
    // lacking any of these ids therefore fails when the binding is built, not later through a null
    // field.
    target.mEtMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'mEtMobile'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clean_phone, "field 'mCleanPhone' and method 'onViewClicked'");
    target.mCleanPhone = Utils.castView(view, R.id.iv_clean_phone, "field 'mCleanPhone'", ImageView.class);
    viewCleanPhone = view;
    // DebouncingOnClickListener ignores further clicks until its reset runs, so rapid taps reach
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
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
    target.mShowPwd = Utils.findRequiredViewAsType(source, R.id.iv_show_pwd, "field 'mShowPwd'", ImageView.class);
    // close, forget_password, code_login and btn_login have no field in the fragment. Only their
    // listener is set, and the view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.close, "method 'onViewClicked'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_password, "method 'onViewClicked'");
    viewForgetPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.code_login, "method 'onViewClicked'");
    viewCodeLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onViewClicked'");
    viewLogin = view;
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
    LoginFragment target = this.target;
    // The target is read and cleared before any other work, so a second call throws instead of
    // dereferencing null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtMobile = null;
    target.mCleanPhone = null;
    target.mEtPassword = null;
    target.mCleanPassword = null;
    target.mShowPwd = null;

    // Removing the listeners stops these views from keeping the fragment reachable through the
    // anonymous listener objects.
    viewCleanPhone.setOnClickListener(null);
    viewCleanPhone = null;
    viewCleanPassword.setOnClickListener(null);
    viewCleanPassword = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewForgetPassword.setOnClickListener(null);
    viewForgetPassword = null;
    viewCodeLogin.setOnClickListener(null);
    viewCodeLogin = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
  }
}
