/*
 * Connects EditorPasswordFragment's phone label, code and password inputs and its three buttons to
 * the inflated layout, and releases them again. Field lookups are assigned directly into the
 * fragment. The get-code, back and save views get debouncing listeners that forward to
 * onViewClicked. unbind sets the fields to null and removes those listeners.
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

/**
 * 修改密码
 */
public class EditorPasswordFragment_ViewBinding implements Unbinder {
    /**
     * Also serves as the cleared flag: unbind throws when it is already null.
     */
    private EditorPasswordFragment target;
    private View getCodeView;
    private View backView;
    private View saveView;

    @UiThread
    public EditorPasswordFragment_ViewBinding(EditorPasswordFragment fragment, View source) {
        this.target = fragment;
        fragment.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'mPhoneNumber'", TextView.class);
        View view;
        // get_code is both a field and a click target. Its view is found once, cast to RoundButton
        // for mGetCode, and kept so its listener can be removed later.
        view = Utils.findRequiredView(source, R.id.get_code, "field 'mGetCode' and method 'onViewClicked'");
        fragment.mGetCode = Utils.castView(view, R.id.get_code, "field 'mGetCode'", RoundButton.class);
        this.getCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                fragment.onViewClicked(source);
            }
        });

        fragment.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
        fragment.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
        // Back and save are click targets only; their views are kept solely so unbind can detach
        // the listeners.
        view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.save, "method 'onViewClicked'");
        saveView = view;
        // Each listener ignores taps made while a previous one is still being handled. It then
        // passes the tapped view on, so onViewClicked can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                fragment.onViewClicked(source);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Setting the fields to null means the fragment no longer holds these views after
        // unbinding.
        EditorPasswordFragment fragment = this.target;
        if (fragment == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        fragment.mPhoneNumber = null;
        fragment.mGetCode = null;
        fragment.mEtCode = null;
        fragment.mEtPassword = null;
        getCodeView.setOnClickListener(null);
        getCodeView = null;
        backView.setOnClickListener(null);
        backView = null;
        saveView.setOnClickListener(null);
        saveView = null;
    }
}
