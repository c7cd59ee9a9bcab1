/*
 * Builds the icon and title views in code first, and only then reads android:src and android:text
 * from the XML attributes, so both views exist before they are filled. setIcon and setTitle later
 * overwrite those starting values, and the last value set is the one shown.
 */
package com.elraren.longanshop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraren.longanshop.R;
import com.elraren.longanshop.util.DisplayUtils;

/**
 * One operator requirement on the growth page: an icon and a title in a row. The layout gives the
 * starting icon (android:src) and title (android:text); the page swaps in the met icon and the
 * progress title.
 */
public class GrowthShortcutView extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;

    public GrowthShortcutView(Context context) {
        this(context, null);
    }

    public GrowthShortcutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        iconView = new ImageView(context);
        int size = DisplayUtils.dp2px(context, 24);
        // A fixed 24dp square, so icons of any source size line up with the title.
        addView(iconView, new LayoutParams(size, size));

        titleView = new TextView(context);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 10dp gap after the icon; vertical alignment comes from the row's gravity.
        titleParams.leftMargin = DisplayUtils.dp2px(context, 10);
        addView(titleView, titleParams);

        // Read after the children are added, so the values have views to go into.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GrowthShortcutView);
        iconView.setImageDrawable(a.getDrawable(R.styleable.GrowthShortcutView_android_src));
        titleView.setText(a.getText(R.styleable.GrowthShortcutView_android_text));
        // Recycled once both values are read; the TypedArray must not be used after this.
        a.recycle();
    }

    /**
     * Takes a resource id, whereas the layout's starting icon came in as a drawable.
     */
    public void setIcon(@DrawableRes int resId) {
        iconView.setImageResource(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
