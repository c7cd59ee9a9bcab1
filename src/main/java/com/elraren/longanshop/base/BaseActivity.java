/*
 * Shared base for the app's activities. On create it sets a light status bar, caches resources,
 * registers the activity with the tracker and adds it to a static count of live activities.
 * onDestroy takes the activity off that count. A press outside a focused EditText clears its focus
 * and hides the keyboard. On resume, except on the splash and guide screens, clipboard text is
 * read after a delay and offered in a bottom dialog that can open search. One loading dialog is
 * built the first time it is needed and reused, and permission results go to PermissionUtil before
 * the superclass.
 */
package com.elraren.longanshop.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elraren.longanshop.R;
import com.elraren.longanshop.activities.GuideActivity;
import com.elraren.longanshop.activities.SplashActivity;
import com.elraren.longanshop.lifecyele.ActivityTracker;
import com.elraren.longanshop.permission.PermissionUtil;
import com.elraren.longanshop.util.ActivityNavigator;
import com.elraren.longanshop.util.ClipboardUtils;
import com.elraren.longanshop.util.StatusBarUtil;
import com.elraren.longanshop.util.StringUtil;
import com.elraren.longanshop.util.ToastUtil;
import com.draradex.shttp.RequestManager;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;

/**
 * 基础Activity
 */

@SuppressLint("Registered")
public class BaseActivity extends SupportActivity {

    /**
     * This activity, used wherever a Context is needed (toast, dialog builder, navigator) and in
     * onResume's instanceof checks, where it tests the concrete subclass.
     */
    private Context context;

    // 加载 Dialog
    private AlertDialog loadingDialog = null;
    /**
     * Read only when the loading dialog is first built, so calling setLoadingCancelable after the
     * first showLoading has no effect on it.
     */
    private boolean loadingCancelable = false;

    /**
     * Filled in onCreate from the overridden getResources, so it carries the default
     * configuration.
     */
    protected Resources resources;

    /**
     * Last non-blank clipboard text read in onResume; the dialog both displays it and passes it to
     * the search screen.
     */
    private String clipboardText;

    // Activities created and not yet destroyed; the requests in flight belong to them all.
    private static int liveActivities;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        StatusBarUtil.setLightStatusBar(this);
        resources = getResources();
        ActivityTracker.trackActivity(this);
        // The count is static, so it is shared by every subclass; it must stay paired with the
        // decrement in onDestroy.
        liveActivities++;
    }

    //点击其他区域隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press-down is checked; moves and releases pass straight to the superclass.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // True only after focus was cleared, and instanceof is false for null, so v is
            // non-null when its window token is read.
            if (clearFocusIfTouchOutside(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true and clears focus when the focused view is an EditText and the touch lies
     * outside its bounds in window coordinates. The comparisons are strict, so an edge counts as
     * outside. Example: a field at (40,100) sized 200x50 is inside only for 40<x<240 and
     * 100<y<150, so a touch at (240,120) clears focus.
     */
    private boolean clearFocusIfTouchOutside(View view, MotionEvent event) {
        if (view instanceof EditText) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int width = view.getWidth();
            int height = view.getHeight();
            int right = left + width;
            int bottom = top + height;
            boolean isInsideView = event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom;
            if (isInsideView) {
                return false;
            } else {
                view.clearFocus();
                return true;
            }
        }
        // No focus, or focus on a non-EditText view, leaves the keyboard alone.
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A view not attached to a window gives a null token, and then nothing is hidden.
        if (token != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
            inputManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //设置横向跟随滑动
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Every fragment transition in these activities slides horizontally.
        return new DefaultHorizontalAnimator();
    }

    @Override
    public Resources getResources() {
        // Replaces the configuration with defaults on every call, including calls made by the
        // framework, so system settings such as font scale do not change this app's resources.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    protected void showToast(String text) {
        ToastUtil.getInstance(context).showShort(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A loading dialog still showing is dismissed along with its activity.
        hideLoading();
        // Requests are cancelled only when the last activity goes, so the screens still open
        // get their answers.
        if (--liveActivities == 0) {
            RequestManager.cancelAll();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Splash and guide screens never read or clear the clipboard.
        if (!(context instanceof SplashActivity) && !(context instanceof GuideActivity)) {
            // The Handler is created on the main thread, so run executes there; every resume posts
            // a new runnable, and none is removed on pause.
            new Handler().postDelayed(new Runnable() { //延迟200毫秒读取剪切板
                @Override
                public void run() {
                    // The clipboard is read twice here, and the text actually used comes from the
                    // second read.
                    if (ClipboardUtils.getClipboardText() != null) {
                        clipboardText = ClipboardUtils.getClipboardText().toString();
                        // Blank text returns without clearing the clipboard, so it is checked
                        // again on the next resume.
                        if (StringUtil.isBlank(clipboardText)) { //不为空白就显示剪切板弹窗
                            return;
                        }
                        showClipboardDialog();
                        // Cleared after the dialog is shown, so the same text is not offered again
                        // on a later resume.
                        ClipboardUtils.clearClipboard();
                    }
                }
            }, 200);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ToastUtil.getInstance(context).dismiss();
    }

    //显示剪切板弹窗
    private void showClipboardDialog() {
        // A new layer is built on every call. The text view is filled by bindData, and the 300 ms
        // in/out animations return their durations to the layer.
        AnyLayer.with(this)
                .contentView(R.layout.clip_dialog_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(new AnyLayer.IAnim() {
                    @Override
                    public long inAnim(View view) {
                        AnimHelper.startBottomInAnim(view, 300);
                        return 300;
                    }

                    @Override
                    public long outAnim(View view) {
                        AnimHelper.startBottomOutAnim(view, 300);
                        return 300;
                    }
                })
                .onClick(R.id.cancel, new AnyLayer.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer layer, View v) {
                        layer.dismiss();
                    }
                })
                .onClick(R.id.search, new AnyLayer.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer layer, View v) {
                        layer.dismiss();
                        // The search screen receives the clipboard text captured when the dialog
                        // was shown.
                        ActivityNavigator.getInstance().startSearchActivity(context, 2, clipboardText);
                    }
                })
                .bindData(new AnyLayer.IDataBinder() {
                    @Override
                    public void bind(AnyLayer layer) {
                        ((TextView) layer.getView(R.id.tv_dialog_content)).setText(clipboardText);
                    }
                })
                .show();
    }

    //设置Loading dialog是否可以被取消
    public void setLoadingCancelable(boolean cancelable) {
        // Takes effect only if called before the first showLoading.
        loadingCancelable = cancelable;
    }

    //显示加载框
    public void showLoading() {
        // Built once and reused by later calls.
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(context).create();
            loadingDialog.setCanceledOnTouchOutside(loadingCancelable);
        }
        loadingDialog.show();
        // The content view is set after show(), so the loading layout replaces the alert layout
        // the dialog installs when it is shown.
        loadingDialog.setContentView(R.layout.loading_layout);
    }

    //隐藏加载框
    public void hideLoading() {
        // Does nothing when no dialog was ever built or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    //请求权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
