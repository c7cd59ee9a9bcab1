package com.elraren.longanshop.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Changes a view's padding or its layout size in pixels.
 */
public class ViewUtils {

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    /**
     * Sets the top padding and keeps the other three.
     */
    public static void setTopPadding(View view, int top) {
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams params = layoutParams(view);
        params.width = width;
        view.setLayoutParams(params);
    }

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = layoutParams(view);
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = layoutParams(view);
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * The view's own layout params, or wrap-content ones for a view not yet laid out in a parent.
     */
    private static ViewGroup.LayoutParams layoutParams(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return params;
    }
}
