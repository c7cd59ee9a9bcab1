/*
 * Binds the refresh layout and recycler view of MeAllOrderFragment by id and nulls both fields on
 * unbind. No click handlers are set here; the fragment sets its own listeners on the adapter and
 * the refresh layout.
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

public class MeAllOrderFragment_ViewBinding implements Unbinder {
  private MeAllOrderFragment target;

  @UiThread
  public MeAllOrderFragment_ViewBinding(MeAllOrderFragment target, View source) {
    this.target = target;

    // RefreshLayout is an interface, so findRequiredViewAsType checks that the found view
    // implements it and fails at bind time if it does not.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeAllOrderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind throw.
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
