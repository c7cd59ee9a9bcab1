/*
 * Binds the two views the fragment uses, the refresh layout and the recycler, by finding
 * R.id.refreshLayout and R.id.recycler in the given root view and storing them in the fragment's
 * fields. unbind() clears both fields and drops the fragment. The constructor must run before the
 * fragment touches those fields.
 */
package com.elraren.longanshop.fragments.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class GroupHotFragment_ViewBinding implements Unbinder {
  private GroupHotFragment target;

  @UiThread
  public GroupHotFragment_ViewBinding(GroupHotFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupHotFragment target = this.target;
    // A second unbind() throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
