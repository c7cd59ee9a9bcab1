/*
 * Binds GroupPropagandaFragment's refresh layout and list from an inflated view, and nulls them
 * again on unbind. The constructor must run before the fragment touches those fields, and unbind
 * works only once.
 */
package com.elraren.longanshop.fragments.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class GroupPropagandaFragment_ViewBinding implements Unbinder {
    private GroupPropagandaFragment target;

    @UiThread
    public GroupPropagandaFragment_ViewBinding(GroupPropagandaFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type, naming
        // the field in the message.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupPropagandaFragment target = this.target;
        // A second unbind fails here, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so afterwards the binding keeps
        // no hold on the fragment.
        this.target = null;

        target.mRefreshLayout = null;
        target.mRecyclerView = null;
    }
}
