/*
 * Looks up MePaidOrderFragment's refresh layout and recycler view in its inflated layout and
 * assigns them to the fragment's fields; unbind clears both fields again.
 */
package com.elraren.longanshop.fragments.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class MePaidOrderFragment_ViewBinding implements Unbinder {
    private MePaidOrderFragment target;

    @UiThread
    public MePaidOrderFragment_ViewBinding(MePaidOrderFragment target, View source) {
        this.target = target;

        // A missing id or a view of another type makes this throw at bind time, before initViews
        // uses the fields.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MePaidOrderFragment target = this.target;
        // A second unbind throws, because the first set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mRecyclerView = null;
    }
}
