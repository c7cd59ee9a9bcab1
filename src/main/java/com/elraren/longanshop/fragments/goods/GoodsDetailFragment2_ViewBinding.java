/*
 * Binds a goods-detail fragment's layout to its GoodsDetailFragment2 target. The constructor looks
 * up each view in the source view by its resource id, stores it in the matching field, and
 * attaches click listeners to three views. Every listener forwards to target.onViewClicked. unbind
 * reverses this by clearing those fields and removing the listeners, and it may be called only
 * once.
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

public class GoodsDetailFragment2_ViewBinding implements Unbinder {
    /**
     * Kept until unbind; null means the bindings are already cleared, which unbind checks.
     */
    private GoodsDetailFragment2 target;

    /**
     * Views that received click listeners, held so unbind can detach them. Only the coupons-record
     * view also fills a target field.
     */
    private View couponsRecordView;
    private View footprintView;
    private View shareView;

    @UiThread
    public GoodsDetailFragment2_ViewBinding(final GoodsDetailFragment2 target, View source) {
        this.target = target;

        View view;
        // Butter Knife's findRequiredViewAsType throws IllegalStateException, quoting the
        // description string, if the id is missing from source or the view has the wrong type, so
        // the layout must contain every id below.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.mActionButton = Utils.findRequiredViewAsType(source, R.id.floating, "field 'mActionButton'", FloatingActionButton.class);
        target.mActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBar'", RelativeLayout.class);
        target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
        target.mCollection = Utils.findRequiredViewAsType(source, R.id.collection, "field 'mCollection'", CheckBox.class);
        // Looked up once and then cast, because the same view serves both the mCouponsRecord field
        // and the click listener.
        view = Utils.findRequiredView(source, R.id.coupons_record, "field 'mCouponsRecord' and method 'onViewClicked'");
        target.mCouponsRecord = Utils.castView(view, R.id.coupons_record, "field 'mCouponsRecord'", TextView.class);
        couponsRecordView = view;
        // Debouncing drops a second click that arrives before the main thread re-enables clicks,
        // so a rapid double tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // No target field is set here. All three listeners call the same onViewClicked, which must
        // tell them apart by the clicked view's id.
        view = Utils.findRequiredView(source, R.id.me_footprint, "method 'onViewClicked'");
        footprintView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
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
        GoodsDetailFragment2 target = this.target;
        // A second unbind fails fast here because target was nulled by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mRecyclerView = null;
        target.mActionButton = null;
        target.mActionBar = null;
        target.mBack = null;
        target.mCollection = null;
        target.mCouponsRecord = null;

        // Each anonymous listener captures target, so removing it stops these views from keeping
        // the fragment reachable.
        couponsRecordView.setOnClickListener(null);
        couponsRecordView = null;
        footprintView.setOnClickListener(null);
        footprintView = null;
        shareView.setOnClickListener(null);
        shareView = null;
    }
}
