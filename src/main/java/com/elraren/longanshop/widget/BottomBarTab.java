/*
 * Builds a vertical, centred icon-and-title pair entirely in code. A ViewGroup passes setSelected
 * down to its children, so when BottomBar selects this tab, the icon's selector and the title's
 * colour list both switch.
 */
package com.elraren.longanshop.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraren.longanshop.R;
import com.elraren.longanshop.util.DisplayUtils;

/**
 * One tab of the BottomBar: an icon above a title. The icon is a selector drawable and the title a
 * colour list, so both follow the tab's selected state.
 */
public class BottomBarTab extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;

    public BottomBarTab(Context context) {
        this(context, null);
    }

    public BottomBarTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 4dp top and bottom padding keeps the icon and title off the bar's edges.
        int padding = DisplayUtils.dp2px(context, 4);
        setPadding(0, padding, 0, padding);

        iconView = new ImageView(context);
        int size = DisplayUtils.dp2px(context, 24);
        // The icon is a fixed 24dp square, so sources of different sizes line up across tabs.
        addView(iconView, new LayoutParams(size, size));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // The selected row comes first because a ColorStateList picks the first matching row, and
        // the empty set matches any state. In the other order, the title would stay grey.
        titleView.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{ContextCompat.getColor(context, R.color.colorPrimary), 0xFF666666}));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 2dp gap between icon and title.
        titleParams.topMargin = DisplayUtils.dp2px(context, 2);
        addView(titleView, titleParams);
    }

    /**
     * Builds the layout through the two-argument constructor, then fills in the icon and title.
     * The other constructors leave both empty.
     */
    public BottomBarTab(Context context, @DrawableRes int iconSelector, String title) {
        this(context, null);
        iconView.setImageResource(iconSelector);
        titleView.setText(title);
    }
}
