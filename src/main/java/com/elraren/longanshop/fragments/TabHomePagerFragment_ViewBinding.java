/*
 * Wires the fragment's layout views into its fields and routes five clickable views to
 * onViewClicked, then undoes that on unbind. The constructor looks up each view in the given
 * source and throws if a required view is missing or has the wrong type. unbind clears the fields
 * and detaches the listeners, and it can run only once.
 */
package com.elraren.longanshop.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.flyco.tablayout.SlidingTabLayout;

public class TabHomePagerFragment_ViewBinding implements Unbinder {
  private TabHomePagerFragment target;

  /**
   * Clickable views are held here so unbind can remove their listeners.
   */
  private View viewTvSearch;

  private View viewHomeTabMore;

  private View viewScan;

  private View viewMessage;

  private View viewEmptyIcon;

  @UiThread
  public TabHomePagerFragment_ViewBinding(final TabHomePagerFragment target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error thrown when the view is absent.
    view = Utils.findRequiredView(source, R.id.tvSearch, "field 'tvSearch' and method 'onViewClicked'");
    target.tvSearch = Utils.castView(view, R.id.tvSearch, "field 'tvSearch'", TextView.class);
    viewTvSearch = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.slid_tab, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
    view = Utils.findRequiredView(source, R.id.home_tab_more, "field 'mHomeTabMore' and method 'onViewClicked'");
    target.mHomeTabMore = Utils.castView(view, R.id.home_tab_more, "field 'mHomeTabMore'", ImageView.class);
    viewHomeTabMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", FrameLayout.class);
    // message, empty_icon and scan have no field in the fragment; only their click listener is
    // bound.
    view = Utils.findRequiredView(source, R.id.message, "method 'onViewClicked'");
    viewMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.empty_icon, "method 'onViewClicked'");
    viewEmptyIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan, "method 'onViewClicked'");
    viewScan = view;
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
    TabHomePagerFragment target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the fragment's references to the bound views.
    target.tvSearch = null;
    target.mSlidingTabLayout = null;
    target.mHomeTabMore = null;
    target.mViewPager = null;
    target.mEmpty = null;

    // Removing each listener stops later clicks from calling back into the fragment.
    viewTvSearch.setOnClickListener(null);
    viewTvSearch = null;
    viewHomeTabMore.setOnClickListener(null);
    viewHomeTabMore = null;
    viewMessage.setOnClickListener(null);
    viewMessage = null;
    viewEmptyIcon.setOnClickListener(null);
    viewEmptyIcon = null;
    viewScan.setOnClickListener(null);
    viewScan = null;
  }
}
