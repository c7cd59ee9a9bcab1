/*
 * Connects BindPayFragment's input fields and buttons to its inflated layout and tears them down
 * again. The constructor assigns the title, name, account, phone and code views straight into the
 * fragment's package-visible fields. It then binds the get-code, bind and back views, giving each
 * a debouncing listener that forwards to onViewClicked. unbind reverses this: it sets every
 * fragment field to null, detaches the listeners and drops the kept view references.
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
 * 绑定支付界面
 */
public class BindPayFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value marks the bindings as already
     * cleared.
     */
    private BindPayFragment target;
    private View getCodeView;
    private View bindPayView;
    private View backView;

    @UiThread
    public BindPayFragment_ViewBinding(BindPayFragment fragment, View source) {
        this.target = fragment;
        // findRequiredViewAsType throws if the id is absent or the view is not of the given class.
        // The quoted text names the field in that message.
        fragment.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        fragment.mEtPayName = Utils.findRequiredViewAsType(source, R.id.et_pay_name, "field 'mEtPayName'", EditText.class);
        fragment.mEtPayAccount = Utils.findRequiredViewAsType(source, R.id.et_pay_account, "field 'mEtPayAccount'", EditText.class);
        fragment.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'mPhoneNumber'", TextView.class);
        fragment.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
        View view;
        // A button that is both a field and a click target is found once and cast into its field.
        // The raw view is also kept so unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.get_code, "field 'mGetCode' and method 'onViewClicked'");
        fragment.mGetCode = Utils.castView(view, R.id.get_code, "field 'mGetCode'", RoundButton.class);
        getCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                fragment.onViewClicked(source);
            }
        });

        view = Utils.findRequiredView(source, R.id.bind_pay, "field 'bind_pay' and method 'onViewClicked'");
        fragment.bind_pay = Utils.castView(view, R.id.bind_pay, "field 'bind_pay'", RoundButton.class);
        bindPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                fragment.onViewClicked(source);
            }
        });

        // Back is only a click target, so no fragment field is assigned for it.
        view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
        backView = view;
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
        BindPayFragment fragment = this.target;
        // Calling unbind a second time throws here instead of clearing an already cleared
        // fragment.
        if (fragment == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        fragment.mTitle = null;
        fragment.mEtPayName = null;
        fragment.mEtPayAccount = null;
        fragment.mPhoneNumber = null;
        fragment.mEtCode = null;
        fragment.mGetCode = null;
        fragment.bind_pay = null;

        getCodeView.setOnClickListener(null);
        getCodeView = null;
        bindPayView.setOnClickListener(null);
        bindPayView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
