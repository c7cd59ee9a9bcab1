/*
 * Connects RegisterFragment to its layout. The constructor assigns the five view fields and gives
 * the get_code, agreement, close and btn_register views a debouncing listener that forwards to
 * onViewClicked. Those four views are kept so that unbind can detach their listeners. unbind then
 * clears the fragment's fields and works only once.
 */
package com.elraren.longanshop.fragments.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.elraren.longanshop.widget.RoundButton;

public class RegisterFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A second call finds it null and throws.
   */
  private RegisterFragment target;

  private View viewAgreement;

  private View viewGetCode;

  private View viewClose;

  private View viewRegister;

  @UiThread
  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    View view;
    // The three EditTexts have no click handler, so they are looked up, cast and assigned only.
    target.mEtInviteCode = Utils.findRequiredViewAsType(source, R.id.et_invite_code, "field 'mEtInviteCode'", EditText.class);
    target.mEtMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'mEtMobile'", EditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
    // get_code and agreement are both assigned to a fragment field and wired to onViewClicked. The
    // view is found once and then cast to the field's type.
    view = Utils.findRequiredView(source, R.id.get_code, "field 'mGetCode' and method 'onViewClicked'");
    target.mGetCode = Utils.castView(view, R.id.get_code, "field 'mGetCode'", RoundButton.class);
    viewGetCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.agreement, "field 'mAgreement' and method 'onViewClicked'");
    target.mAgreement = Utils.castView(view, R.id.agreement, "field 'mAgreement'", TextView.class);
    viewAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // close and btn_register have no field in the fragment. Only their listener is attached, and
    // the view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.close, "method 'onViewClicked'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'onViewClicked'");
    viewRegister = view;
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
    RegisterFragment target = this.target;
    // The target is cleared before any field is touched, so a repeated unbind fails fast instead
    // of dereferencing null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtInviteCode = null;
    target.mEtMobile = null;
    target.mEtCode = null;
    target.mGetCode = null;
    target.mAgreement = null;

    // The listeners are detached so these views no longer keep the fragment reachable after
    // unbinding.
    viewGetCode.setOnClickListener(null);
    viewGetCode = null;
    viewAgreement.setOnClickListener(null);
    viewAgreement = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewRegister.setOnClickListener(null);
    viewRegister = null;
  }
}
