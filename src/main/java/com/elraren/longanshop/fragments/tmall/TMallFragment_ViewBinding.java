/*
 * Binds TMallFragment's six view fields to its layout and sends clicks on search_vouchers,
 * estimate_commission, coupon_amount and back to its onViewClicked. unbind nulls the fields and
 * removes the four listeners. The first three clickable views are also fields, so each is found
 * once and then cast. All four are kept in the numbered View fields only so that unbind can reach
 * them again.
 */
package com.elraren.longanshop.fragments.tmall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;

@SuppressWarnings("all")
public class TMallFragment_ViewBinding implements Unbinder {
  private TMallFragment target;

  /**
   * Holds the search_vouchers view for unbind. The next three fields hold estimate_commission,
   * coupon_amount and back, in that order.
   */
  private View view2131231272;

  private View view2131230933;

  private View view2131230869;

  private View view2131230784;

  @UiThread
  public TMallFragment_ViewBinding(final TMallFragment target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mTopTv = Utils.findRequiredViewAsType(source, R.id.top_tv, "field 'mTopTv'", TextView.class);
    target.mGoodsCoupon = Utils.findRequiredViewAsType(source, R.id.goods_coupon, "field 'mGoodsCoupon'", LinearLayout.class);
    // findRequiredView throws if the id is missing. castView then throws if the view is not a
    // TextView, naming the field in its message.
    view = Utils.findRequiredView(source, R.id.search_vouchers, "field 'mSearchVouchers' and method 'onViewClicked'");
    target.mSearchVouchers = Utils.castView(view, R.id.search_vouchers, "field 'mSearchVouchers'", TextView.class);
    view2131231272 = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a double tap
    // sends only one onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.estimate_commission, "field 'mEstimateCommission' and method 'onViewClicked'");
    target.mEstimateCommission = Utils.castView(view, R.id.estimate_commission, "field 'mEstimateCommission'", TextView.class);
    view2131230933 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.coupon_amount, "field 'mCouponAmount' and method 'onViewClicked'");
    target.mCouponAmount = Utils.castView(view, R.id.coupon_amount, "field 'mCouponAmount'", TextView.class);
    view2131230869 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    view2131230784 = view;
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
    TMallFragment target = this.target;
    // target is nulled before the fields, so a second unbind fails here instead of reaching view
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mTopTv = null;
    target.mGoodsCoupon = null;
    target.mSearchVouchers = null;
    target.mEstimateCommission = null;
    target.mCouponAmount = null;

    view2131231272.setOnClickListener(null);
    view2131231272 = null;
    view2131230933.setOnClickListener(null);
    view2131230933 = null;
    view2131230869.setOnClickListener(null);
    view2131230869 = null;
    view2131230784.setOnClickListener(null);
    view2131230784 = null;
  }
}
