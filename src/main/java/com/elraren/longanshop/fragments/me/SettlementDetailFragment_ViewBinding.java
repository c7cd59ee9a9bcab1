/*
 * Binds SettlementDetailFragment's refresh layout and recycler view by id from the inflated view,
 * and unbind sets both fields back to null.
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

public class SettlementDetailFragment_ViewBinding implements Unbinder {
  private SettlementDetailFragment target;

  @UiThread
  public SettlementDetailFragment_ViewBinding(SettlementDetailFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the field, when the view with this id is missing or has
    // another type.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettlementDetailFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
