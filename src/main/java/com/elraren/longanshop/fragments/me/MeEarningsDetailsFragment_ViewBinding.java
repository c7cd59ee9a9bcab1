/*
 * Connects MeEarningsDetailsFragment to its inflated layout. The constructor looks up the tab
 * layout and the pager by id and stores them in the fragment. It also attaches click listeners to
 * the back and date views, and these forward to onViewClicked. unbind reverses this by clearing
 * the fragment's view fields and the listeners, and it may run only once per instance.
 */
package com.elraren.longanshop.fragments.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.flyco.tablayout.CommonTabLayout;

public class MeEarningsDetailsFragment_ViewBinding implements Unbinder {
  private MeEarningsDetailsFragment target;

  /**
   * Kept only so unbind can detach the listener set on this view.
   */
  private View viewBack;

  private View viewSelectDate;

  @UiThread
  public MeEarningsDetailsFragment_ViewBinding(final MeEarningsDetailsFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws with a message naming the field if the id is missing or the view has another type.
    target.mCommonTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mCommonTabLayout'", CommonTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    viewBack = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_date, "method 'onViewClicked'");
    viewSelectDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeEarningsDetailsFragment target = this.target;
    // Clearing target first means a second unbind finds it null and throws, so each binding needs
    // exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonTabLayout = null;
    target.mViewPager = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSelectDate.setOnClickListener(null);
    viewSelectDate = null;
  }
}
