package com.draradex.shttp.subscriber;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds the loading dialog shown by {@link ProgressLoadingSubscriber} and
 * {@link com.draradex.shttp.callback.ProgressDialogCallback}: a spinner with a message.
 */
public class ProgressDialogLoader {

    private static final String DEFAULT_MESSAGE = "加载中...";

    private final Context context;
    private final String message;
    private Dialog dialog;

    public ProgressDialogLoader(Context context) {
        this(context, DEFAULT_MESSAGE);
    }

    public ProgressDialogLoader(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    /**
     * The dialog, built on first use.
     */
    public Dialog getDialog() {
        if (dialog == null) {
            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setCanceledOnTouchOutside(false);
            dialog = progressDialog;
        }
        return dialog;
    }
}
