/*
 * Connects MeSettingsFragment to its inflated layout. The constructor looks up each view by id,
 * stores the typed views in the fragment's fields and routes clicks on nine views to
 * onViewClicked, and unbind undoes all of it. The clickable views are also kept in this object's
 * own fields, because three of them (back, clean_cache, exit_login) have no fragment field and
 * unbind needs every one to remove its listener.
 */
package com.elraren.longanshop.fragments.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elraren.longanshop.R;
import com.elraren.longanshop.widget.RoundImageView;
import com.elraren.longanshop.widget.SubTextView;

public class MeSettingsFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the binding as already released.
     */
    private MeSettingsFragment target;

    private View viewUserHead;
    private View viewUserInfo;
    private View viewEditorPay;
    private View viewEditorWeChat;
    private View viewEditorPhone;
    private View viewEditorPassword;
    private View viewBack;
    private View viewCleanCache;
    private View viewExitLogin;

    @UiThread
    public MeSettingsFragment_ViewBinding(MeSettingsFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout, and it uses the
        // description string to name the field and method that needed the view. castView does the
        // same when the view has the wrong type.
        view = Utils.findRequiredView(source, R.id.user_head, "field 'mRoundImageView' and method 'onViewClicked'");
        target.mRoundImageView = Utils.castView(view, R.id.user_head, "field 'mRoundImageView'", RoundImageView.class);
        viewUserHead = view;
        // Each listener is a ButterKnife DebouncingOnClickListener, which drops repeated clicks
        // that arrive in quick succession. It passes the clicked view on, so onViewClicked can
        // switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_info, "field 'mUserName' and method 'onViewClicked'");
        target.mUserName = Utils.castView(view, R.id.user_info, "field 'mUserName'", SubTextView.class);
        viewUserInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.editor_pay, "field 'mEditorPay' and method 'onViewClicked'");
        target.mEditorPay = Utils.castView(view, R.id.editor_pay, "field 'mEditorPay'", SubTextView.class);
        viewEditorPay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.editor_we_chat, "field 'mEditorWeChat' and method 'onViewClicked'");
        target.mEditorWeChat = Utils.castView(view, R.id.editor_we_chat, "field 'mEditorWeChat'", SubTextView.class);
        viewEditorWeChat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.editor_phone, "field 'mEditorPhone' and method 'onViewClicked'");
        target.mEditorPhone = Utils.castView(view, R.id.editor_phone, "field 'mEditorPhone'", SubTextView.class);
        viewEditorPhone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.editor_password, "field 'mEditorPassword' and method 'onViewClicked'");
        target.mEditorPassword = Utils.castView(view, R.id.editor_password, "field 'mEditorPassword'", SubTextView.class);
        viewEditorPassword = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // cache_size only fills its field and has no click handler, so no view reference is kept
        // for it.
        target.mCacheSize = Utils.findRequiredViewAsType(source, R.id.cache_size, "field 'mCacheSize'", TextView.class);
        // These three ids are click targets only; the fragment has no fields for them.
        view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.clean_cache, "method 'onViewClicked'");
        viewCleanCache = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.exit_login, "method 'onViewClicked'");
        viewExitLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MeSettingsFragment target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's fields and removing every listener cuts the references both ways:
        // the views no longer hold the fragment through their listeners, and the fragment no
        // longer holds its views.
        target.mRoundImageView = null;
        target.mUserName = null;
        target.mEditorPay = null;
        target.mEditorWeChat = null;
        target.mEditorPhone = null;
        target.mEditorPassword = null;
        target.mCacheSize = null;

        viewUserHead.setOnClickListener(null);
        viewUserHead = null;
        viewUserInfo.setOnClickListener(null);
        viewUserInfo = null;
        viewEditorPay.setOnClickListener(null);
        viewEditorPay = null;
        viewEditorWeChat.setOnClickListener(null);
        viewEditorWeChat = null;
        viewEditorPhone.setOnClickListener(null);
        viewEditorPhone = null;
        viewEditorPassword.setOnClickListener(null);
        viewEditorPassword = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewCleanCache.setOnClickListener(null);
        viewCleanCache = null;
        viewExitLogin.setOnClickListener(null);
        viewExitLogin = null;
    }
}
