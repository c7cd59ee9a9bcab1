/*
 * Binds the sliding tab layout and the view pager from the inflated root into the fragment's
 * fields, and clears both when unbind is called.
 */
package com.elraren.longanshop.fragments.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.flyco.tablayout.SlidingTabLayout;

public class MeFansFragment_ViewBinding implements Unbinder {
    private MeFansFragment target;

    @UiThread
    public MeFansFragment_ViewBinding(MeFansFragment target, View source) {
        this.target = target;

        // Throws if either id is missing or holds another view type, naming the field.
        target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.slid_tab, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MeFansFragment target = this.target;
        // Calling unbind a second time throws; the target is cleared first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSlidingTabLayout = null;
        target.mViewPager = null;
    }
}
