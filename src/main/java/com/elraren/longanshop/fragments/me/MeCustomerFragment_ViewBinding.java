/*
 * Finds MeCustomerFragment's summary and account text views and wires its back and go_we_chat
 * views to onViewClicked through debouncing click listeners; unbind nulls those fields and
 * listeners and throws if it is called a second time.
 */
package com.elraren.longanshop.fragments.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;

public class MeCustomerFragment_ViewBinding implements Unbinder {
  private MeCustomerFragment target;

  /**
   * These view references are held only so unbind can remove the listeners set on them.
   */
  private View backView;

  private View goWeChatView;

  @UiThread
  public MeCustomerFragment_ViewBinding(final MeCustomerFragment target, View source) {
    this.target = target;

    View view;
    target.mSummery = Utils.findRequiredViewAsType(source, R.id.summery, "field 'mSummery'", TextView.class);
    target.mWxAccountTv = Utils.findRequiredViewAsType(source, R.id.wx_account, "field 'mWxAccountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_we_chat, "method 'onViewClicked'");
    goWeChatView = view;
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
    MeCustomerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSummery = null;
    target.mWxAccountTv = null;

    // The listeners are removed before the references are dropped, so the views no longer point
    // back at the fragment.
    backView.setOnClickListener(null);
    backView = null;
    goWeChatView.setOnClickListener(null);
    goWeChatView = null;
  }
}
