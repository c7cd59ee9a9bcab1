/*
 * Looks up the three views of ImageWatcherActivity's layout in a view tree and stores them in the
 * activity's fields, and unbind sets those fields back to null. The one-argument constructor uses
 * the window's decor view as the tree. unbind may run only once: a second call finds target null
 * and throws.
 */
package com.elraren.longanshop.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;

/**
 * Binds ImageWatcherActivity's views. unbind reverses this.
 */
public class ImageWatcherActivity_ViewBinding implements Unbinder {
  private ImageWatcherActivity target;

  @UiThread
  public ImageWatcherActivity_ViewBinding(ImageWatcherActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageWatcherActivity_ViewBinding(ImageWatcherActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mSaveImg = Utils.findRequiredViewAsType(source, R.id.save_img, "field 'mSaveImg'", ImageView.class);
    target.mIndexTv = Utils.findRequiredViewAsType(source, R.id.index, "field 'mIndexTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageWatcherActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail at the null check above.
    this.target = null;

    target.mViewPager = null;
    target.mSaveImg = null;
    target.mIndexTv = null;
  }
}
