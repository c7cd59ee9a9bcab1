/*
 * Binds the banner field of MeInvitationFragment and sends taps on the back, copy and share views
 * to onViewClicked; unbind undoes both.
 */
package com.elraren.longanshop.fragments.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.draradex.banner.XBanner;

public class MeInvitationFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind clears it and throws if it is already null.
   */
  private MeInvitationFragment target;

  private View backView;

  private View copyView;

  private View shareView;

  @UiThread
  public MeInvitationFragment_ViewBinding(final MeInvitationFragment target, View source) {
    this.target = target;

    View view;
    // Throws at once if the layout has no banner view or the view is not an XBanner.
    target.mXBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mXBanner'", XBanner.class);
    // The three clickable views have no fields and are stored only so unbind can remove their
    // listeners; each debouncing listener ignores a further tap until the current one is handled.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.copy, "method 'onViewClicked'");
    copyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'onViewClicked'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Nulls mXBanner and detaches all three listeners, so the fragment keeps no references into its
   * destroyed view tree.
   */
  @Override
  @CallSuper
  public void unbind() {
    MeInvitationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mXBanner = null;

    backView.setOnClickListener(null);
    backView = null;
    copyView.setOnClickListener(null);
    copyView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
