/*
 * Connects GoodsListActivity's annotated fields to views found by id under a root view, and routes
 * clicks on the comprehensive, price, sales and back views to onViewClicked. The click views are
 * also kept here so that unbind can remove their listeners and null every bound field. unbind
 * works once, and a second call throws.
 */
package com.elraren.longanshop.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.elraren.longanshop.widget.FilterItem;
import com.melnykov.fab.FloatingActionButton;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class GoodsListActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private GoodsListActivity target;

  /**
   * Views that carry click listeners, held only so unbind can detach them.
   */
  private View comprehensiveView;

  private View priceView;

  private View salesView;

  private View backView;

  @UiThread
  public GoodsListActivity_ViewBinding(GoodsListActivity target) {
    // With no root given, lookups start at the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodsListActivity_ViewBinding(final GoodsListActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups fail when the id is missing or has another type; the quoted text names the
    // field in that error.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.comprehensive, "field 'mComprehensive' and method 'onViewClicked'");
    target.mComprehensive = Utils.castView(view, R.id.comprehensive, "field 'mComprehensive'", FilterItem.class);
    comprehensiveView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, then passes the view to
    // onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.price, "field 'mPrice' and method 'onViewClicked'");
    target.mPrice = Utils.castView(view, R.id.price, "field 'mPrice'", FilterItem.class);
    priceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sales, "field 'mSales' and method 'onViewClicked'");
    target.mSales = Utils.castView(view, R.id.sales, "field 'mSales'", FilterItem.class);
    salesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSwitchRv = Utils.findRequiredViewAsType(source, R.id.switch_rv, "field 'mSwitchRv'", ImageView.class);
    target.mActionButton = Utils.findRequiredViewAsType(source, R.id.floating, "field 'mActionButton'", FloatingActionButton.class);
    // Back has no field, only the click handler.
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
    GoodsListActivity target = this.target;
    // A second call finds target already null and throws instead of unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mComprehensive = null;
    target.mPrice = null;
    target.mSales = null;
    target.mSwitchRv = null;
    target.mActionButton = null;

    // The listeners are removed so the views no longer call into the unbound activity.
    comprehensiveView.setOnClickListener(null);
    comprehensiveView = null;
    priceView.setOnClickListener(null);
    priceView = null;
    salesView.setOnClickListener(null);
    salesView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
