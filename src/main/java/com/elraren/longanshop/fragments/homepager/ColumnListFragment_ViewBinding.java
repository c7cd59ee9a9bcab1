/*
 * Binds ColumnListFragment's title, refresh layout and list from an inflated view, and clears them
 * on unbind. The fragment can use these fields only after the constructor has run. Unbind may be
 * called once; a second call throws, because the target reference is already gone.
 */
package com.elraren.longanshop.fragments.homepager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class ColumnListFragment_ViewBinding implements Unbinder {
    private ColumnListFragment target;

    @UiThread
    public ColumnListFragment_ViewBinding(ColumnListFragment target, View source) {
        this.target = target;

        // Each lookup fails when the id is missing or the view has another type, and the message
        // names the field.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ColumnListFragment target = this.target;
        // Guards against a second unbind, since the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding keeps no hold on
        // the fragment afterwards.
        this.target = null;

        target.mTitle = null;
        target.mRefreshLayout = null;
        target.mRecyclerView = null;
    }
}
