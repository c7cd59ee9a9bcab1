/*
 * Binds three views of HomeMainFineFragment (the refresh layout, the goods RecyclerView and the
 * floating button) to the fragment's fields by id. unbind clears the same three fields and forgets
 * the fragment.
 */
package com.elraren.longanshop.fragments.homepager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.melnykov.fab.FloatingActionButton;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class HomeMainFineFragment_ViewBinding implements Unbinder {
  private HomeMainFineFragment target;

  @UiThread
  public HomeMainFineFragment_ViewBinding(HomeMainFineFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType looks each id up in source and uses the quoted field name in its
    // error if the view is missing or of another type.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mActionButton = Utils.findRequiredViewAsType(source, R.id.floating, "field 'mActionButton'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeMainFineFragment target = this.target;
    // A second unbind throws, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mActionButton = null;
  }
}
