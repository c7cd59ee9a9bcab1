/*
 * Wires EditorPhoneFragment to its layout. The constructor finds the two input fields and two
 * buttons by id, stores them in the fragment's fields, and routes clicks on get-code, save and
 * back to onViewClicked. unbind reverses this by clearing the fragment's view fields and removing
 * the three listeners, and it may run only once.
 */
package com.elraren.longanshop.fragments.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.elraren.longanshop.widget.RoundButton;

public class EditorPhoneFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the bindings as cleared.
   */
  private EditorPhoneFragment target;

  /**
   * The clicked views are kept so unbind can detach their listeners. Back has no field in the
   * fragment, so backView is its only reference here.
   */
  private View getCodeView;
  private View savePhoneView;
  private View backView;

  @UiThread
  public EditorPhoneFragment_ViewBinding(final EditorPhoneFragment target, View source) {
    this.target = target;

    View view;
    target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'mPhoneNumber'", EditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
    // findRequiredView fails with the given description if the layout lacks the id, so a missing
    // view surfaces at bind time instead of as a later null.
    view = Utils.findRequiredView(source, R.id.get_code, "field 'mGetCode' and method 'onViewClicked'");
    target.mGetCode = Utils.castView(view, R.id.get_code, "field 'mGetCode'", RoundButton.class);
    getCodeView = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread re-enables it
    // after the previous click, so a fast double tap gives one onViewClicked call and one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_phone, "field 'mSavePhone' and method 'onViewClicked'");
    target.mSavePhone = Utils.castView(view, R.id.save_phone, "field 'mSavePhone'", RoundButton.class);
    savePhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    backView = view;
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
    EditorPhoneFragment target = this.target;
    // Checking and clearing target first makes a second unbind throw instead of running on nulled
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhoneNumber = null;
    target.mEtCode = null;
    target.mGetCode = null;
    target.mSavePhone = null;

    // Removing the listeners ends the hold that the anonymous handlers keep on the fragment.
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    savePhoneView.setOnClickListener(null);
    savePhoneView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
