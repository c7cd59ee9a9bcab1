/*
 * Connects the views of MeGrowthFragment's layout to its fields and routes taps on the operator,
 * back and power views to onViewClicked. The constructor looks up every view in source and fails
 * at once if one is missing or of the wrong type. unbind reverses all of it. The three clickable
 * views are kept here only so unbind can detach their listeners.
 */
package com.elraren.longanshop.fragments.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.elraren.longanshop.widget.GrowthShortcutView;
import com.elraren.longanshop.widget.RoundButton;
import com.elraren.longanshop.widget.RoundImageView;

public class MeGrowthFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as cleared.
   */
  private MeGrowthFragment target;

  private View operatorView;

  private View backView;

  private View powerView;

  /**
   * Must run on the UI thread after the layout is inflated; source is the root searched for every
   * id.
   */
  @UiThread
  public MeGrowthFragment_ViewBinding(final MeGrowthFragment target, View source) {
    this.target = target;

    View view;
    target.mRoundImageView = Utils.findRequiredViewAsType(source, R.id.user_head, "field 'mRoundImageView'", RoundImageView.class);
    target.mLvNum = Utils.findRequiredViewAsType(source, R.id.lv_num, "field 'mLvNum'", TextView.class);
    target.tv_operator = Utils.findRequiredViewAsType(source, R.id.tv_operator, "field 'tv_operator'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.operator_progress, "field 'mProgressBar'", ProgressBar.class);
    // One lookup serves both the mBecomeOperator field and the click listener, and the description
    // string names both for the error raised if the view is absent.
    view = Utils.findRequiredView(source, R.id.operator, "field 'mBecomeOperator' and method 'onViewClicked'");
    target.mBecomeOperator = Utils.castView(view, R.id.operator, "field 'mBecomeOperator'", RoundButton.class);
    operatorView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a quick double tap sends only one apply request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.operator_user_head = Utils.findRequiredViewAsType(source, R.id.operator_user_head, "field 'operator_user_head'", GrowthShortcutView.class);
    target.operator_name = Utils.findRequiredViewAsType(source, R.id.operator_name, "field 'operator_name'", GrowthShortcutView.class);
    target.operator_zfb = Utils.findRequiredViewAsType(source, R.id.operator_zfb, "field 'operator_zfb'", GrowthShortcutView.class);
    target.operator_order = Utils.findRequiredViewAsType(source, R.id.operator_order, "field 'operator_order'", GrowthShortcutView.class);
    target.operator_num = Utils.findRequiredViewAsType(source, R.id.operator_num, "field 'operator_num'", GrowthShortcutView.class);
    target.operator_sign = Utils.findRequiredViewAsType(source, R.id.operator_sign, "field 'operator_sign'", GrowthShortcutView.class);
    target.mUserLevel = Utils.findRequiredViewAsType(source, R.id.user_level, "field 'mUserLevel'", RoundButton.class);
    target.operator_layout = Utils.findRequiredViewAsType(source, R.id.operator_layout, "field 'operator_layout'", LinearLayout.class);
    // back and power have no fields; they are looked up only to attach the listener.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.power, "method 'onViewClicked'");
    powerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * A second call throws IllegalStateException. The fields are nulled so the fragment holds no
   * destroyed views, and the listeners are removed so the views no longer reach the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    MeGrowthFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoundImageView = null;
    target.mLvNum = null;
    target.tv_operator = null;
    target.mProgressBar = null;
    target.mBecomeOperator = null;
    target.operator_user_head = null;
    target.operator_name = null;
    target.operator_zfb = null;
    target.operator_order = null;
    target.operator_num = null;
    target.operator_sign = null;
    target.mUserLevel = null;
    target.operator_layout = null;

    operatorView.setOnClickListener(null);
    operatorView = null;
    backView.setOnClickListener(null);
    backView = null;
    powerView.setOnClickListener(null);
    powerView = null;
  }
}
