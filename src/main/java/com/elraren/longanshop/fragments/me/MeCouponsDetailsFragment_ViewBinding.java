/*
 * Connects the views of the coupon detail layout to MeCouponsDetailsFragment: it fills the
 * fragment's four view fields from the root view and forwards the all-select checkbox's changes
 * and the close and delete buttons' clicks to the fragment's handlers. unbind reverses this by
 * nulling those fields and detaching the listeners, and it can run only once per binding.
 */
package com.elraren.longanshop.fragments.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class MeCouponsDetailsFragment_ViewBinding implements Unbinder {
  private MeCouponsDetailsFragment target;

  /**
   * These view references are kept only so unbind can detach the listeners set on them.
   */
  private View allSelectView;

  private View closeCouponsView;

  private View delCouponsView;

  @UiThread
  public MeCouponsDetailsFragment_ViewBinding(final MeCouponsDetailsFragment target, View source) {
    this.target = target;

    View view;
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", RelativeLayout.class);
    // A required lookup fails when the layout lacks the id, and the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.all_select, "field 'mAllSelect' and method 'onCheckedChanged'");
    target.mAllSelect = Utils.castView(view, R.id.all_select, "field 'mAllSelect'", CheckBox.class);
    allSelectView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_coupons, "method 'onClick'");
    closeCouponsView = view;
    // The debouncing listener drops repeat taps that arrive before the first tap has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.del_coupons, "method 'onClick'");
    delCouponsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeCouponsDetailsFragment target = this.target;
    // Because target is cleared on the first call, a second unbind throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mBottomLayout = null;
    target.mAllSelect = null;

    ((CompoundButton) allSelectView).setOnCheckedChangeListener(null);
    allSelectView = null;
    closeCouponsView.setOnClickListener(null);
    closeCouponsView = null;
    delCouponsView.setOnClickListener(null);
    delCouponsView = null;
  }
}
