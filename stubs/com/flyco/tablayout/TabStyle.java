/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout, not served by any registry): the colours and
 * sizes the three tab layouts share. The selected colour is the theme's colorAccent.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

final class TabStyle {

    static final int UNSELECTED_TEXT_COLOR = Color.parseColor("#666666");
    static final float TEXT_SIZE_SP = 14;

    private TabStyle() {
    }

    static int accentColor(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return Color.parseColor("#333333");
    }

    static int dp(Context context, float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
