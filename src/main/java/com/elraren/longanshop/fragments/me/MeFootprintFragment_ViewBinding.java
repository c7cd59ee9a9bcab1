/*
 * Connects MeFootprintFragment to its inflated layout by looking up the bottom bar, list,
 * all-select box and the two bar buttons and storing them in the fragment's fields. No click
 * handlers are set here; the fragment registers its own listeners in initViews and initListeners.
 * unbind nulls the same five fields and may be called only once.
 */
package com.elraren.longanshop.fragments.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.elraren.longanshop.widget.RoundButton;

/**
 * The constructor must run on the UI thread, before the fragment's initViews reads these fields.
 */
public class MeFootprintFragment_ViewBinding implements Unbinder {
  private MeFootprintFragment target;

  @UiThread
  public MeFootprintFragment_ViewBinding(MeFootprintFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class; the string
    // names the field in that error.
    target.mDelLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mDelLayout'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mAllSelect = Utils.findRequiredViewAsType(source, R.id.all_select, "field 'mAllSelect'", CheckBox.class);
    target.close_footprint = Utils.findRequiredViewAsType(source, R.id.close_footprint, "field 'close_footprint'", RoundButton.class);
    target.del_footprint = Utils.findRequiredViewAsType(source, R.id.del_footprint, "field 'del_footprint'", RoundButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFootprintFragment target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDelLayout = null;
    target.mRecyclerView = null;
    target.mAllSelect = null;
    target.close_footprint = null;
    target.del_footprint = null;
  }
}
