/*
 * Looks up the refresh layout and the recycler view in the inflated root and stores them in the
 * fragment's fields, then nulls them again on unbind.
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

public class MeExpireOrderFragment_ViewBinding implements Unbinder {
    private MeExpireOrderFragment target;

    @UiThread
    public MeExpireOrderFragment_ViewBinding(MeExpireOrderFragment target, View source) {
        this.target = target;

        // A view that is missing or of another type makes this lookup throw, naming the field in
        // the message.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MeExpireOrderFragment target = this.target;
        // A second unbind throws; the target is dropped before its fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mRecyclerView = null;
    }
}
