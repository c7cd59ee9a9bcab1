package com.draradex.shttp.subscriber;

import android.app.Dialog;

import com.draradex.shttp.exception.ApiException;

/**
 * An {@link ApiSubscriber} that shows the loader's dialog from subscription until the end. When
 * the dialog is cancelable and the user cancels it, the subscription is disposed.
 */
public abstract class ProgressLoadingSubscriber<T> extends ApiSubscriber<T> {

    private final ProgressDialogLoader loader;
    private final boolean showProgress;
    private final boolean cancelable;
    private Dialog dialog;

    /**
     * Without a dialog.
     */
    public ProgressLoadingSubscriber() {
        this(null, false, false);
    }

    /**
     * With the loader's dialog, cancelable.
     */
    public ProgressLoadingSubscriber(ProgressDialogLoader loader) {
        this(loader, true, true);
    }

    public ProgressLoadingSubscriber(ProgressDialogLoader loader, boolean showProgress, boolean cancelable) {
        this.loader = loader;
        this.showProgress = showProgress;
        this.cancelable = cancelable;
    }

    @Override
    protected void onStart() {
        if (!showProgress || loader == null) {
            return;
        }
        dialog = loader.getDialog();
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelable ? d -> dispose() : null);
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
    public void onComplete() {
        dismissProgress();
    }

    private void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
