/*
 * Connects the four buttons of the register entry layout to RegisterMainFragment.onClick and
 * disconnects them again. The constructor looks up each view by id, keeps a reference to it and
 * installs a debouncing listener. unbind clears those listeners and references so the fragment and
 * its views are no longer tied together.
 */
package com.elraren.longanshop.fragments.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;

public class RegisterMainFragment_ViewBinding implements Unbinder {
    private RegisterMainFragment target;

    private View backView;
    private View registerView;
    private View loginView;
    private View weChatView;

    /**
     * Each lookup throws if the id is missing from source; the quoted text names the bound member
     * in that error.
     */
    @UiThread
    public RegisterMainFragment_ViewBinding(final RegisterMainFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        backView = view;
        // DebouncingOnClickListener drops repeat taps that arrive before the previous one is
        // handled. It then forwards the view to target.onClick, which switches on the view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.register, "method 'onClick'");
        registerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.login, "method 'onClick'");
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.we_chat, "method 'onClick'");
        weChatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * A second call throws because target is already null. Listeners are removed before the view
     * references are dropped.
     */
    @Override
    @CallSuper
    public void unbind() {
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        backView.setOnClickListener(null);
        backView = null;
        registerView.setOnClickListener(null);
        registerView = null;
        loginView.setOnClickListener(null);
        loginView = null;
        weChatView.setOnClickListener(null);
        weChatView = null;
    }
}
