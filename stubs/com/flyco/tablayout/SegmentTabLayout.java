/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout, not served by any registry): a segmented
 * control. The selected segment is filled with the accent colour; tapping a segment selects it
 * and tells the listener, which turns the pager itself.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.List;

public class SegmentTabLayout extends FrameLayout {

    private final LinearLayout tabsContainer;
    private final int selectedColor;
    private final int cornerRadius;
    private OnTabSelectListener listener;
    private int currentTab;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        // As in CommonTabLayout, the library's tl_ XML attributes are ignored here; colour, corner
        // radius and border width are fixed from TabStyle.
        super(context, attrs);
        selectedColor = TabStyle.accentColor(context);
        cornerRadius = TabStyle.dp(context, 4);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(cornerRadius);
        border.setStroke(TabStyle.dp(context, 1), selectedColor);
        tabsContainer.setBackground(border);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds one segment per title and selects the first.
     */
    public void setTabData(List<String> titles) {
        // The library's setTabData takes a String array and throws IllegalStateException when it
        // is null or empty; this stub takes a List and accepts an empty one without complaint.
        tabsContainer.removeAllViews();
        int padding = TabStyle.dp(getContext(), 10);
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TabStyle.TEXT_SIZE_SP);
            tab.setPadding(padding, 0, padding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == currentTab) {
                        if (listener != null) {
                            listener.onTabReselect(position);
                        }
                    } else {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    }
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        currentTab = 0;
        updateTabStyles();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the segment without telling the listener.
     */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabStyles();
    }

    private void updateTabStyles() {
        int count = tabsContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == currentTab;
            tab.setTextColor(selected ? Color.WHITE : selectedColor);
            if (selected) {
                // Only the outer corners of the end segments are rounded.
                GradientDrawable fill = new GradientDrawable();
                fill.setColor(selectedColor);
                float left = i == 0 ? cornerRadius : 0;
                float right = i == count - 1 ? cornerRadius : 0;
                fill.setCornerRadii(new float[]{left, left, right, right, right, right, left, left});
                tab.setBackground(fill);
            } else {
                tab.setBackground(null);
            }
        }
    }
}
