/*
 * Binds the fragment's refresh layout, RecyclerView and floating button to its fields and routes
 * clicks on the three top-bar filters to onViewClicked. unbind undoes both. The three view
 * references are kept only so that unbind can remove their listeners.
 */
package com.elraren.longanshop.fragments.homepager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.melnykov.fab.FloatingActionButton;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class HomePagerOtherGoodsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind throws.
   */
  private HomePagerOtherGoodsFragment target;

  private View comprehensiveView;

  private View priceView;

  private View salesView;

  @UiThread
  public HomePagerOtherGoodsFragment_ViewBinding(final HomePagerOtherGoodsFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field if the id is missing or the view has a
    // different type.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mActionButton = Utils.findRequiredViewAsType(source, R.id.floating, "field 'mActionButton'", FloatingActionButton.class);
    view = Utils.findRequiredView(source, R.id.comprehensive, "method 'onViewClicked'");
    comprehensiveView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a double
    // tap does not start the sort twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.price, "method 'onViewClicked'");
    priceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.sales, "method 'onViewClicked'");
    salesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePagerOtherGoodsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mActionButton = null;

    // Clears the click listeners so these views no longer call into the fragment.
    comprehensiveView.setOnClickListener(null);
    comprehensiveView = null;
    priceView.setOnClickListener(null);
    priceView = null;
    salesView.setOnClickListener(null);
    salesView = null;
  }
}
