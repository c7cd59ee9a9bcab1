/*
 * Connects SearchListFragment to its layout: it looks up each required view by id and stores it in
 * the fragment's field with the expected type. It routes taps on the comprehensive, price, sales
 * and back views to onViewClicked. The constructor does all binding at once, and unbind undoes it
 * once, clearing the fields and click listeners.
 */
package com.elraren.longanshop.fragments.homepager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.elraren.longanshop.widget.FilterItem;
import com.elraren.longanshop.widget.RoundButton;
import com.elraren.longanshop.widget.SearchEditText;
import com.melnykov.fab.FloatingActionButton;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SearchListFragment_ViewBinding implements Unbinder {
  /**
   * Fragment the bindings were made for; unbind sets it to null, and that null marks the bindings
   * as cleared.
   */
  private SearchListFragment target;

  /**
   * The views with click listeners are kept so unbind can remove those listeners after the
   * fragment's fields are cleared.
   */
  private View comprehensiveView;
  private View priceView;
  private View salesView;
  private View backView;

  @UiThread
  public SearchListFragment_ViewBinding(final SearchListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field description if the id is missing from the
    // layout or the view has another type.
    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.query, "field 'mSearchEditText'", SearchEditText.class);
    target.mSearchTv = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearchTv'", RoundButton.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwitchCoupon = Utils.findRequiredViewAsType(source, R.id.switch_coupon, "field 'mSwitchCoupon'", Switch.class);
    target.mFilterRoot = Utils.findRequiredViewAsType(source, R.id.filter, "field 'mFilterRoot'", ConstraintLayout.class);
    // The view is found first and then cast, because the same view both fills the field and
    // receives the click listener.
    view = Utils.findRequiredView(source, R.id.comprehensive, "field 'mComprehensive' and method 'onViewClicked'");
    target.mComprehensive = Utils.castView(view, R.id.comprehensive, "field 'mComprehensive'", FilterItem.class);
    comprehensiveView = view;
    // Repeated taps close together are filtered by DebouncingOnClickListener before onViewClicked
    // is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.price, "field 'mPrice' and method 'onViewClicked'");
    target.mPrice = Utils.castView(view, R.id.price, "field 'mPrice'", FilterItem.class);
    priceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sales, "field 'mSales' and method 'onViewClicked'");
    target.mSales = Utils.castView(view, R.id.sales, "field 'mSales'", FilterItem.class);
    salesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onViewClicked(v);
      }
    });
    target.mSwitchRv = Utils.findRequiredViewAsType(source, R.id.switch_rv, "field 'mSwitchRv'", ImageView.class);
    target.mActionButton = Utils.findRequiredViewAsType(source, R.id.floating, "field 'mActionButton'", FloatingActionButton.class);
    // Back has no field in the fragment, only a click handler, so it is found but never cast.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchListFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchEditText = null;
    target.mSearchTv = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mSwitchCoupon = null;
    target.mFilterRoot = null;
    target.mComprehensive = null;
    target.mPrice = null;
    target.mSales = null;
    target.mSwitchRv = null;
    target.mActionButton = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the click
    // callbacks.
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
