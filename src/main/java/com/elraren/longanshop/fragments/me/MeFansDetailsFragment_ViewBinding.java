/*
 * Looks up the refresh layout, recycler view and count text in the inflated root and assigns them
 * to the fragment's fields, and on unbind sets all three back to null.
 */
package com.elraren.longanshop.fragments.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class MeFansDetailsFragment_ViewBinding implements Unbinder {
    private MeFansDetailsFragment target;

    @UiThread
    public MeFansDetailsFragment_ViewBinding(MeFansDetailsFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the given type, quoting
        // the field name, so binding stops at the first such view.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.mCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MeFansDetailsFragment target = this.target;
        // Guards against a second unbind; target is dropped before the fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mRecyclerView = null;
        target.mCount = null;
    }
}
