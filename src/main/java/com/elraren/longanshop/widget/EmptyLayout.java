/*
 * A FrameLayout holding one grey TextView centred within it, with 40dp padding round the text; the
 * message can be replaced later.
 */
package com.elraren.longanshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elraren.longanshop.util.DisplayUtils;

/**
 * The empty view of a list: one centred line of text, "暂无数据" until setEmptyText changes it.
 */
public class EmptyLayout extends FrameLayout {

    private final TextView emptyText;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyText = new TextView(context);
        emptyText.setText("暂无数据");
        emptyText.setTextColor(0xFF999999);
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        emptyText.setGravity(Gravity.CENTER);
        // 40dp padding on each side gives the text space even when the layout itself wraps its
        // content.
        int padding = DisplayUtils.dp2px(context, 40);
        emptyText.setPadding(padding, padding, padding, padding);
        // The text wraps its content and is centred by layout gravity, so it stays in the middle
        // of the empty view at any size.
        addView(emptyText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Replaces the default text, or the text set by an earlier call.
     */
    public void setEmptyText(String text) {
        emptyText.setText(text);
    }
}
