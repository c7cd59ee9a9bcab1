/*
 * Shows a DialogFragment whose content is an inflated layout, pinned to the bottom edge at full
 * width, with no title and a transparent window background. Builder.show creates the fragment,
 * stores the layout resource in its arguments, sets whether it can be cancelled and hands over the
 * view listener as a plain field before showing it. onCreateView inflates the layout and passes it
 * to the listener. Only the layout survives recreation through the arguments, so a recreated
 * instance without a listener dismisses itself in onActivityCreated.
 */
package com.elraren.longanshop.widget.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog of a given layout along the bottom of the screen, full width. It is set up through
 * create(fragmentManager) and shown under its tag, so callers can find it again with
 * findFragmentByTag to dismiss it.
 */
public class BottomDialog extends DialogFragment {

    /**
     * Arguments key for the layout resource; unlike viewListener, arguments are restored when the
     * system recreates the fragment.
     */
    private static final String KEY_LAYOUT_RES = "layout_res";

    /**
     * Set directly by Builder.show before the fragment is shown, and null after recreation, which
     * onActivityCreated checks.
     */
    private DialogViewListener viewListener;

    public static Builder create(FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature takes effect only before the dialog's content is set, so the title
        // is removed here, as the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout resource comes from the arguments set by Builder.show; it is 0 when
        // setLayoutRes was never called.
        View view = inflater.inflate(getArguments().getInt(KEY_LAYOUT_RES), container, false);
        // The listener binds views before the view is returned, so buttons are wired by the time
        // the dialog appears.
        if (viewListener != null) {
            viewListener.bindView(view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Recreated by the system, the dialog has lost its listener and its buttons would do
        // nothing.
        if (viewListener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are set here, once the dialog exists, rather than at build time.
        Window window = getDialog().getWindow();
        if (window != null) {
            // Transparent, so the layout's own background shows instead of the default dialog
            // frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // Full width and content height, anchored to the bottom edge.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    /**
     * Binds the views of the dialog's layout once it is inflated.
     */
    public interface DialogViewListener {
        void bindView(View view);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private boolean cancelable = true;
        @LayoutRes
        private int layoutRes;
        private String tag;
        private DialogViewListener viewListener;

        /**
         * Package-private; callers start from BottomDialog.create.
         */
        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        /**
         * Whether a tap outside or the back key closes the dialog.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setLayoutRes(@LayoutRes int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setDialogViewListener(DialogViewListener listener) {
            this.viewListener = listener;
            return this;
        }

        /**
         * Each call creates and shows a new fragment from the builder's current settings.
         */
        public BottomDialog show() {
            BottomDialog dialog = new BottomDialog();
            Bundle args = new Bundle();
            args.putInt(KEY_LAYOUT_RES, layoutRes);
            dialog.setArguments(args);
            dialog.setCancelable(cancelable);
            // Held only in memory, not in the arguments, so it does not survive recreation.
            dialog.viewListener = viewListener;
            // A null tag leaves the fragment without one.
            dialog.show(fragmentManager, tag);
            return dialog;
        }
    }
}
