/*
 * Connects TabMeFragment to its inflated layout. The constructor looks up each required view by
 * id, assigns the fragment's bound fields and attaches debouncing click listeners that all call
 * onViewClicked. Every clickable view is also kept in a private field so unbind can detach its
 * listener. unbind clears the fragment's view fields and drops these references; a second call
 * throws IllegalStateException.
 */
package com.elraren.longanshop.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.draradex.banner.XBanner;

public class TabMeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which also uses it as the marker that bindings were
   * cleared.
   */
  private TabMeFragment target;

  /**
   * Fields like this one are kept only for clickable views, so unbind can remove their listeners.
   */
  private View viewHeaderBgImg;

  private View viewSettings;

  private View viewUserHead;

  private View viewCopyInviteCode;

  private View viewMeEarnings;

  private View viewMeOrder;

  private View viewMeFans;

  private View viewMeInvitation;

  private View viewUserGrowthNumLayout;

  /**
   * Must run on the UI thread. The findRequired and cast helpers fail when an id is missing from
   * source or the view has another type, and the description string names the field or method in
   * that error.
   */
  @UiThread
  public TabMeFragment_ViewBinding(final TabMeFragment target, View source) {
    this.target = target;

    View view;
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBar'", FrameLayout.class);
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mNestedScrollView'", NestedScrollView.class);
    // A view that needs both a field and a click method is found once, cast and stored in the
    // field, then given its listener.
    view = Utils.findRequiredView(source, R.id.header_bg_img, "field 'mHeaderBgImg' and method 'onViewClicked'");
    target.mHeaderBgImg = Utils.castView(view, R.id.header_bg_img, "field 'mHeaderBgImg'", ImageView.class);
    viewHeaderBgImg = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap does not push the
    // same fragment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.settings, "field 'mSettings' and method 'onViewClicked'");
    target.mSettings = Utils.castView(view, R.id.settings, "field 'mSettings'", ImageView.class);
    viewSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_head, "field 'mUserHead' and method 'onViewClicked'");
    target.mUserHead = Utils.castView(view, R.id.user_head, "field 'mUserHead'", ImageView.class);
    viewUserHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mInviteCode = Utils.findRequiredViewAsType(source, R.id.invite_code, "field 'mInviteCode'", TextView.class);
    target.mGrowth = Utils.findRequiredViewAsType(source, R.id.user_growth_num, "field 'mGrowth'", TextView.class);
    target.mUserLevel = Utils.findRequiredViewAsType(source, R.id.user_level, "field 'mUserLevel'", TextView.class);
    target.mUpBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mUpBanner'", XBanner.class);
    target.mDownBanner = Utils.findRequiredViewAsType(source, R.id.down_banner, "field 'mDownBanner'", XBanner.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // copy_invite_code and the ids after it only get a click listener, with no field on the
    // fragment.
    view = Utils.findRequiredView(source, R.id.copy_invite_code, "method 'onViewClicked'");
    viewCopyInviteCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_earnings, "method 'onViewClicked'");
    viewMeEarnings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_order, "method 'onViewClicked'");
    viewMeOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_fans, "method 'onViewClicked'");
    viewMeFans = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_invitation, "method 'onViewClicked'");
    viewMeInvitation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_growth_num_layout, "method 'onViewClicked'");
    viewUserGrowthNumLayout = view;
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
    // target is cleared before anything else, so a repeated call hits the null check and throws.
    TabMeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field leaves the fragment holding no views once its view is gone.
    target.mActionBar = null;
    target.mNestedScrollView = null;
    target.mHeaderBgImg = null;
    target.mTitle = null;
    target.mSettings = null;
    target.mUserHead = null;
    target.mUserName = null;
    target.mInviteCode = null;
    target.mGrowth = null;
    target.mUserLevel = null;
    target.mUpBanner = null;
    target.mDownBanner = null;
    target.recyclerView = null;

    // Each listener captures target, so it is removed before the view reference is dropped.
    viewHeaderBgImg.setOnClickListener(null);
    viewHeaderBgImg = null;
    viewSettings.setOnClickListener(null);
    viewSettings = null;
    viewUserHead.setOnClickListener(null);
    viewUserHead = null;
    viewCopyInviteCode.setOnClickListener(null);
    viewCopyInviteCode = null;
    viewMeEarnings.setOnClickListener(null);
    viewMeEarnings = null;
    viewMeOrder.setOnClickListener(null);
    viewMeOrder = null;
    viewMeFans.setOnClickListener(null);
    viewMeFans = null;
    viewMeInvitation.setOnClickListener(null);
    viewMeInvitation = null;
    viewUserGrowthNumLayout.setOnClickListener(null);
    viewUserGrowthNumLayout = null;
  }
}
