/*
 * Wires MeEarningsFragment to its layout. The constructor finds each bound text view by id and
 * assigns it to the fragment, and gives each clickable id a listener that forwards to
 * onViewClicked. The total_commission view is both a field and a click target, so it is found
 * once, cast, and also kept for listener removal. unbind clears every assigned field and every
 * listener, and it may be called only once.
 */
package com.elraren.longanshop.fragments.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;

public class MeEarningsFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  private MeEarningsFragment target;

  /**
   * Each stored view from here down exists only so unbind can remove the listener attached to it.
   * There is one per id in the fragment's click handler, thirteen in all.
   */
  private View viewTotalCommission;

  private View viewBack;

  private View viewInstructions;

  private View viewWithdrawal;

  private View viewSettlementDetail;

  private View viewWithdrawalDetail;

  private View viewLastSettlementCommissionDialog;

  private View viewThisEstimatedCommissionDialog;

  private View viewLastEstimatedCommissionDialog;

  private View viewThisPayedCountDialog;

  private View viewTodayCommissionDialog;

  private View viewYesterdayPayedCountDialog;

  private View viewYesterdayEstimatedCommissionDialog;

  /**
   * Must run on the UI thread with the inflated layout as source. Any missing id throws here,
   * before the fragment touches its views.
   */
  @UiThread
  public MeEarningsFragment_ViewBinding(final MeEarningsFragment target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a missing view is reported with both
    // of its uses.
    view = Utils.findRequiredView(source, R.id.total_commission, "field 'total_commission' and method 'onViewClicked'");
    // Checks that the found view is a TextView before storing it in the fragment.
    target.total_commission = Utils.castView(view, R.id.total_commission, "field 'total_commission'", TextView.class);
    viewTotalCommission = view;
    // A tap on the total figure reaches onViewClicked, which reloads the earnings.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only fields are looked up and cast in one call and get no listener.
    target.commission = Utils.findRequiredViewAsType(source, R.id.commission, "field 'commission'", TextView.class);
    target.last_settlement_commission = Utils.findRequiredViewAsType(source, R.id.last_settlement_commission, "field 'last_settlement_commission'", TextView.class);
    target.this_estimated_commission = Utils.findRequiredViewAsType(source, R.id.this_estimated_commission, "field 'this_estimated_commission'", TextView.class);
    target.last_estimated_commission = Utils.findRequiredViewAsType(source, R.id.last_estimated_commission, "field 'last_estimated_commission'", TextView.class);
    target.this_payed_count = Utils.findRequiredViewAsType(source, R.id.this_payed_count, "field 'this_payed_count'", TextView.class);
    target.today_commission = Utils.findRequiredViewAsType(source, R.id.today_commission, "field 'today_commission'", TextView.class);
    target.other_today = Utils.findRequiredViewAsType(source, R.id.other_today, "field 'other_today'", TextView.class);
    target.yesterday_payed_count = Utils.findRequiredViewAsType(source, R.id.yesterday_payed_count, "field 'yesterday_payed_count'", TextView.class);
    target.yesterday_estimated_commission = Utils.findRequiredViewAsType(source, R.id.yesterday_estimated_commission, "field 'yesterday_estimated_commission'", TextView.class);
    target.other_yesterday = Utils.findRequiredViewAsType(source, R.id.other_yesterday, "field 'other_yesterday'", TextView.class);
    // The back view has only a click handler; the fragment keeps no field for it.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The rules link forwards to the same handler, which opens the rules page.
    view = Utils.findRequiredView(source, R.id.instructions, "method 'onViewClicked'");
    viewInstructions = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The handler decides at click time whether this opens withdrawal or payment binding, based on
    // the current user.
    view = Utils.findRequiredView(source, R.id.withdrawal, "method 'onViewClicked'");
    viewWithdrawal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Opens the settlement detail screen through the shared handler.
    view = Utils.findRequiredView(source, R.id.settlement_detail, "method 'onViewClicked'");
    viewSettlementDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Opens the withdrawal list through the shared handler.
    view = Utils.findRequiredView(source, R.id.withdrawal_detail, "method 'onViewClicked'");
    viewWithdrawalDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The seven dialog ids from here down all lead to showInfoDialog with differing text. The
    // order in which their listeners are attached has no effect on behaviour.
    view = Utils.findRequiredView(source, R.id.last_settlement_commission_dialog, "method 'onViewClicked'");
    viewLastSettlementCommissionDialog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.this_estimated_commission_dialog, "method 'onViewClicked'");
    viewThisEstimatedCommissionDialog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.last_estimated_commission_dialog, "method 'onViewClicked'");
    viewLastEstimatedCommissionDialog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.this_payed_count_dialog, "method 'onViewClicked'");
    viewThisPayedCountDialog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.today_commission_dialog, "method 'onViewClicked'");
    viewTodayCommissionDialog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Like the rest, this listener is kept in its own field so unbind can remove it individually.
    view = Utils.findRequiredView(source, R.id.yesterday_payed_count_dialog, "method 'onViewClicked'");
    viewYesterdayPayedCountDialog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yesterday_estimated_commission_dialog, "method 'onViewClicked'");
    viewYesterdayEstimatedCommissionDialog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears target before anything else, so a repeated call throws before it reaches fields that
   * are already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    MeEarningsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the released views be collected while the fragment
    // instance lives on. Using them after this throws NullPointerException.
    target.total_commission = null;
    target.commission = null;
    target.last_settlement_commission = null;
    target.this_estimated_commission = null;
    target.last_estimated_commission = null;
    target.this_payed_count = null;
    target.today_commission = null;
    target.other_today = null;
    target.yesterday_payed_count = null;
    target.yesterday_estimated_commission = null;
    target.other_yesterday = null;

    // Removing each listener drops the anonymous listener's reference back to the fragment, and
    // nulling the stored view releases it from this binding.
    viewTotalCommission.setOnClickListener(null);
    viewTotalCommission = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewInstructions.setOnClickListener(null);
    viewInstructions = null;
    viewWithdrawal.setOnClickListener(null);
    viewWithdrawal = null;
    viewSettlementDetail.setOnClickListener(null);
    viewSettlementDetail = null;
    viewWithdrawalDetail.setOnClickListener(null);
    viewWithdrawalDetail = null;
    viewLastSettlementCommissionDialog.setOnClickListener(null);
    viewLastSettlementCommissionDialog = null;
    viewThisEstimatedCommissionDialog.setOnClickListener(null);
    viewThisEstimatedCommissionDialog = null;
    viewLastEstimatedCommissionDialog.setOnClickListener(null);
    viewLastEstimatedCommissionDialog = null;
    viewThisPayedCountDialog.setOnClickListener(null);
    viewThisPayedCountDialog = null;
    viewTodayCommissionDialog.setOnClickListener(null);
    viewTodayCommissionDialog = null;
    viewYesterdayPayedCountDialog.setOnClickListener(null);
    viewYesterdayPayedCountDialog = null;
    viewYesterdayEstimatedCommissionDialog.setOnClickListener(null);
    viewYesterdayEstimatedCommissionDialog = null;
  }
}
