/*
 * A process-wide toast helper that keeps one shared instance and the Context it was created with.
 * Each show call cancels the previous toast, so a new message replaces the old one at once instead
 * of queueing behind it. The text is shown in the custom toast_view layout. dismiss cancels the
 * current toast and drops the shared instance, so the next getInstance builds a new one with the
 * Context it is given.
 */
package com.elraren.longanshop.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elraren.longanshop.R;

public class ToastUtil {
    private Toast toast;
    private Context context = null;
    @SuppressLint("StaticFieldLeak")
    private static ToastUtil instance = null;

    @SuppressLint("ShowToast")
    private ToastUtil(Context context) {
        this.context = context;
    }

    /**
     * Only the first Context passed is kept. Later callers' contexts are ignored until dismiss
     * clears the instance.
     */
    public static synchronized ToastUtil getInstance(Context context) {
        if (null == instance) {
            instance = new ToastUtil(context);
        }
        return instance;
    }

    public void showShort(String text) {
        try {
            if (toast != null) toast.cancel();
            // The custom view inflated below shows the text; the toast keeps it too.
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.toast_view, null);
            TextView textView = view.findViewById(R.id.tv_toast);
            textView.setText(text);
            // setView swaps in the custom layout, which must contain tv_toast. Any exception is
            // printed and nothing is shown.
            toast.setView(view);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLong(String text) {
        try {
            if (toast != null) toast.cancel();
            // Same steps as showShort, with the long duration.
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.toast_view, null);
            TextView textView = view.findViewById(R.id.tv_toast);
            textView.setText(text);
            toast.setView(view);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        if (null != toast) {
            toast.cancel();
            toast = null;
        }
        // Clearing the static reference makes the next getInstance call create a fresh helper. An
        // old reference held elsewhere still works, because toast is recreated on each show.
        instance = null;
    }
}
