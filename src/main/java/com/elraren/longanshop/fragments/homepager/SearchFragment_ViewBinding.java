/*
 * Fills SearchFragment's five view fields from the inflated layout and routes clicks on the back,
 * search and clear-history views to onViewClicked; unbind reverses all of it. The three clickable
 * views are kept in view2 to view4 so unbind can detach their listeners.
 */
package com.elraren.longanshop.fragments.homepager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.elraren.longanshop.widget.FlowLayout;
import com.elraren.longanshop.widget.SearchEditText;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  private View view2;

  private View view3;

  private View view4;

  @UiThread
  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, with the field name in
    // the message.
    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.query, "field 'mSearchEditText'", SearchEditText.class);
    target.mHistoryLayout = Utils.findRequiredViewAsType(source, R.id.history_layout, "field 'mHistoryLayout'", LinearLayout.class);
    target.mHotSearchFlow = Utils.findRequiredViewAsType(source, R.id.hot_search, "field 'mHotSearchFlow'", FlowLayout.class);
    target.mHistorySearchFlow = Utils.findRequiredViewAsType(source, R.id.history_search, "field 'mHistorySearchFlow'", FlowLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    view2 = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread has run the
    // re-enable it posts after a click, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search, "method 'onViewClicked'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_history, "method 'onViewClicked'");
    view4 = view;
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
    SearchFragment target = this.target;
    // Calling unbind twice throws here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchEditText = null;
    target.mHistoryLayout = null;
    target.mHotSearchFlow = null;
    target.mHistorySearchFlow = null;
    target.mRecyclerView = null;

    // The listeners are removed so these views no longer call into the fragment after unbinding.
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
  }
}
