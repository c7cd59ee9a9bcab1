/*
 * Fills MeCouponsFragment's tab strip and pager fields from the inflated layout and nulls them
 * again on unbind; target is cleared on the first unbind, so a second call throws
 * IllegalStateException.
 */
package com.elraren.longanshop.fragments.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.flyco.tablayout.SlidingTabLayout;

public class MeCouponsFragment_ViewBinding implements Unbinder {
  private MeCouponsFragment target;

  @UiThread
  public MeCouponsFragment_ViewBinding(MeCouponsFragment target, View source) {
    this.target = target;

    target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.slid_tab, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeCouponsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSlidingTabLayout = null;
    target.mViewPager = null;
  }
}
