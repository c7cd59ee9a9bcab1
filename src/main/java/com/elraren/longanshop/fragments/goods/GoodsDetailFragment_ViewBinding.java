/*
 * Binds a goods-detail fragment's layout to its GoodsDetailFragment target. The constructor finds
 * each view by resource id in the source view, assigns it to the target's fields, and registers
 * three click listeners that all call target.onViewClicked. unbind undoes both steps, so it must
 * follow the constructor exactly once.
 */
package com.elraren.longanshop.fragments.goods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.melnykov.fab.FloatingActionButton;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class GoodsDetailFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind. A null value marks bindings as already cleared.
     */
    private GoodsDetailFragment target;

    /**
     * Listener-bearing views, kept only so unbind can remove their listeners. The footprint and
     * share views have no field on the target.
     */
    private View couponsRecordView;
    private View footprintView;
    private View shareView;

    @UiThread
    public GoodsDetailFragment_ViewBinding(final GoodsDetailFragment target, View source) {
        this.target = target;

        View view;
        // Butter Knife's findRequiredViewAsType throws IllegalStateException, naming the field,
        // when the id is absent or the view is of another class.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.mActionButton = Utils.findRequiredViewAsType(source, R.id.floating, "field 'mActionButton'", FloatingActionButton.class);
        target.mActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBar'", RelativeLayout.class);
        target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
        target.mCollection = Utils.findRequiredViewAsType(source, R.id.collection, "field 'mCollection'", CheckBox.class);
        // Fetched as a plain View and cast separately because it is both stored in mCouponsRecord
        // and used as a click source.
        view = Utils.findRequiredView(source, R.id.coupons_record, "field 'mCouponsRecord' and method 'onViewClicked'");
        target.mCouponsRecord = Utils.castView(view, R.id.coupons_record, "field 'mCouponsRecord'", TextView.class);
        couponsRecordView = view;
        // The debouncing listener ignores further clicks until the main thread re-enables them,
        // which prevents duplicate onViewClicked calls from fast taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.me_footprint, "method 'onViewClicked'");
        footprintView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The three click views share one handler, so onViewClicked has to branch on the view it
        // receives.
        view = Utils.findRequiredView(source, R.id.share, "method 'onViewClicked'");
        shareView = view;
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
        GoodsDetailFragment target = this.target;
        // Guards against a repeated unbind, since this.target is cleared right after.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mRecyclerView = null;
        target.mActionButton = null;
        target.mActionBar = null;
        target.mBack = null;
        target.mCollection = null;
        target.mCouponsRecord = null;

        // Clearing listeners drops the captured target reference held by each anonymous listener.
        couponsRecordView.setOnClickListener(null);
        couponsRecordView = null;
        footprintView.setOnClickListener(null);
        footprintView = null;
        shareView.setOnClickListener(null);
        shareView = null;
    }
}
