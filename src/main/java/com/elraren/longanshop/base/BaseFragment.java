/*
 * Base for the app's fragments. On attach it keeps the host cast to AppCompatActivity.
 * onCreateView inflates the layout and binds it only once, caching rootView and running the
 * subclass hooks. Later calls detach that cached view from its old parent and return it again.
 * Each showLoading builds a fresh dialog, and onDestroy unsubscribes the event disposable.
 */
package com.elraren.longanshop.base;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.elraren.longanshop.R;
import com.elraren.longanshop.event.EventBus;
import com.elraren.longanshop.lifecyele.ActivityTracker;
import com.elraren.longanshop.permission.PermissionUtil;
import com.elraren.longanshop.util.DisplayUtils;
import com.elraren.longanshop.util.StatusBarUtil;
import com.elraren.longanshop.util.ToastUtil;
import com.elraren.longanshop.util.ViewUtils;

import io.reactivex.disposables.Disposable;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * 基础Fragment
 */

public abstract class BaseFragment extends SupportFragment {

    /**
     * The cast throws ClassCastException if the host is not an AppCompatActivity.
     */
    protected AppCompatActivity activity;

    /**
     * Assigned by subclasses and unsubscribed from EventBus in onDestroy.
     */
    protected Disposable disposable; //事件
    // 加载 Dialog
    private AlertDialog loadingDialog;
    private boolean loadingCancelable = false;

    protected Resources resources;
    /**
     * Kept as a field so a recreated view reuses the one inflated first.
     */
    protected View rootView;

    // Token 失效
    protected String tokenFailureText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (AppCompatActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        resources = activity.getResources();
        tokenFailureText = resources.getString(R.string.token_failure);

        // Runs on every onCreateView, including when the cached rootView is reused.
        if (getArguments() != null) {
            handleArguments(getArguments());
        }

        // A cached view still attached to its previous container must be detached; adding a view
        // that already has a parent throws IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Binding comes before initViews so bound fields are set; initListeners runs after the
            // views exist.
            rootView = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, rootView);
            initViews();
            initListeners();
        }
        // The fragment is tracked each time its view is created, reuse included.
        ActivityTracker.trackFragment(this);
        return rootView;
    }

    protected abstract void handleArguments(Bundle args);

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initListeners();

    /**
     * Top padding becomes the status bar height and the other sides are set to 0. Requires
     * rootView, so call it only after onCreateView.
     */
    protected void applyStatusBarInset(@IdRes int id) {
        ViewUtils.setPadding(rootView.findViewById(id), 0, DisplayUtils.getStatusBarHeight(activity), 0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unsubscribe(disposable);
    }

    protected void showToast(String text) {
        ToastUtil.getInstance(activity).showShort(text);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return super.onCreateFragmentAnimator();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The status bar is set to white each time the fragment becomes visible.
        StatusBarUtil.setStatusBarColor(activity, R.color.white);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // The keyboard is hidden whenever the fragment stops being visible.
        hideSoftInput();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike the activity, the fragment dismisses its loading dialog on every pause.
        hideLoading();
        ToastUtil.getInstance(activity).dismiss();

    }

    //设置Loading dialog是否可以被取消
    public void setLoadingCancelable(boolean cancelable) {
        // Applied at the next showLoading, because each call builds a new dialog.
        loadingCancelable = cancelable;
    }

    //显示加载框
    public void showLoading() {
        // A new dialog is built on each call, so the current loadingCancelable applies. One still
        // showing is closed first, as hideLoading only reaches the most recently created one.
        hideLoading();
        loadingDialog = new AlertDialog.Builder(activity).create();
        loadingDialog.setCanceledOnTouchOutside(loadingCancelable);
        loadingDialog.show();
        // Set after show() so the loading layout replaces the alert layout.
        loadingDialog.setContentView(R.layout.loading_layout);
    }

    //隐藏加载框
    public void hideLoading() {
        // Reaches only the most recently created dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
