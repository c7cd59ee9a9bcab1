/*
 * Looks up MeProvePhoneFragment's phone label, code input and get-code button, and sends clicks on
 * get-code, back and change-phone to its single onViewClicked, which switches on the view id. The
 * three clicked views are kept in fields so unbind can detach their listeners. unbind then clears
 * the fragment's fields and the target, and throws if called a second time.
 */
package com.elraren.longanshop.fragments.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.elraren.longanshop.widget.RoundButton;

public class MeProvePhoneFragment_ViewBinding implements Unbinder {
    private MeProvePhoneFragment target;

    private View getCodeView;
    private View backView;
    private View changePhoneView;

    @UiThread
    public MeProvePhoneFragment_ViewBinding(MeProvePhoneFragment target, View source) {
        this.target = target;

        target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'mPhoneNumber'", TextView.class);
        target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
        // The get-code view is both a field and a click source, so it is found once and then cast.
        // The description string names both uses in any error.
        View code = Utils.findRequiredView(source, R.id.get_code, "field 'mGetCode' and method 'onViewClicked'");
        target.mGetCode = Utils.castView(code, R.id.get_code, "field 'mGetCode'", RoundButton.class);
        getCodeView = code;
        // The debouncing listener ignores a click that arrives right after an earlier one, so a
        // quick double tap calls onViewClicked once rather than sending two requests.
        code.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Back and change-phone are only click sources and have no field in the fragment; their
        // views are still kept so unbind can clear their listeners.
        View backViewSource = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
        backView = backViewSource;
        backViewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View changePhone = Utils.findRequiredView(source, R.id.change_phone, "method 'onViewClicked'");
        changePhoneView = changePhone;
        changePhone.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MeProvePhoneFragment target = this.target;
        // A second unbind throws, because the first set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPhoneNumber = null;
        target.mEtCode = null;
        target.mGetCode = null;

        // Each anonymous listener holds the fragment, so removing them stops the views from
        // keeping it reachable after unbind.
        getCodeView.setOnClickListener(null);
        getCodeView = null;
        backView.setOnClickListener(null);
        backView = null;
        changePhoneView.setOnClickListener(null);
        changePhoneView = null;
    }
}
