package com.draradex.shttp.callback;

import android.app.Dialog;

import com.draradex.shttp.exception.ApiException;
import com.draradex.shttp.subscriber.ProgressDialogLoader;

import io.reactivex.disposables.Disposable;

/**
 * A callback that shows the loader's dialog while the request runs. When the dialog is cancelable
 * and the user cancels it, the request is cancelled and {@link #onCancel()} is called instead of
 * onSuccess or onError.
 */
public abstract class ProgressDialogCallback<T> extends SimpleCallback<T> {

    private final ProgressDialogLoader loader;
    private final boolean showProgress;
    private final boolean cancelable;
    private Dialog dialog;

    public ProgressDialogCallback(ProgressDialogLoader loader, boolean showProgress, boolean cancelable) {
        this.loader = loader;
        this.showProgress = showProgress;
        this.cancelable = cancelable;
    }

    @Override
    public void onStart(Disposable request) {
        super.onStart(request);
        if (!showProgress || loader == null) {
            return;
        }
        dialog = loader.getDialog();
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelable ? d -> {
            cancel();
            onCancel();
        } : null);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Closes the dialog; subclasses call this first and then report the error.
     */
    @Override
    public void onError(ApiException e) {
        dismissProgress();
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        dismissProgress();
    }

    /**
     * Called when the user cancelled the dialog, after the request has been cancelled.
     */
    public void onCancel() {
        // Nothing more to undo here: the request is cancelled and the dialog closed.
    }

    private void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
