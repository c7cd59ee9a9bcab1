/*
 * Binds WithdrawalListFragment's refreshLayout and recycler views into its fields, and unbind
 * clears them again. There are no click bindings. unbind may run only once, because it throws once
 * target is null.
 */
package com.elraren.longanshop.fragments.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

@SuppressWarnings("all")
public class WithdrawalListFragment_ViewBinding implements Unbinder {
  private WithdrawalListFragment target;

  /**
   * Both views are required. A missing id, or a refreshLayout that is not a RefreshLayout, throws here.
   */
  @UiThread
  public WithdrawalListFragment_ViewBinding(WithdrawalListFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawalListFragment target = this.target;
    // target is nulled before the fields, so a repeated unbind stops at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
