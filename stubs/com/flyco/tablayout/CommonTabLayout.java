/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout, not served by any registry): a row of equal
 * tabs, each a title with its icon to the right, and an underline under the selected one.
 * Tapping a tab selects it and tells the listener, which turns the pager itself; the selected tab
 * shows its selected icon, the others their unselected one.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends FrameLayout {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int indicatorWidth;
    private final int selectedColor;
    private final ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        // Only the AttributeSet is passed on to FrameLayout. The tl_ styling attributes that the
        // library reads from XML, such as indicator colour and size, are ignored, so colours and
        // sizes always come from TabStyle.
        super(context, attrs);
        setWillNotDraw(false);
        selectedColor = TabStyle.accentColor(context);
        indicatorPaint.setColor(selectedColor);
        indicatorHeight = TabStyle.dp(context, 2);
        indicatorWidth = TabStyle.dp(context, 20);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds one tab per entity and selects the first.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        // A null list throws NullPointerException here, and an empty one just leaves no tabs; the
        // library's setTabData throws IllegalStateException for a null or empty list.
        this.tabEntities.clear();
        this.tabEntities.addAll(tabEntities);
        tabsContainer.removeAllViews();
        int iconSize = TabStyle.dp(getContext(), 16);
        int iconMargin = TabStyle.dp(getContext(), 4);
        for (int i = 0; i < tabEntities.size(); i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(LinearLayout.HORIZONTAL);
            tab.setGravity(Gravity.CENTER);
            TextView title = new TextView(getContext());
            title.setText(tabEntities.get(i).getTabTitle());
            title.setSingleLine();
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, TabStyle.TEXT_SIZE_SP);
            tab.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The icon always sits to the right of the title here; in the library its place is set
            // by an attribute whose default puts it above the title.
            ImageView icon = new ImageView(getContext());
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconParams.leftMargin = iconMargin;
            tab.addView(icon, iconParams);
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
     * Selects the tab without telling the listener.
     */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabStyles();
    }

    /**
     * The icon view of the tab, beside its title.
     */
    public ImageView getIconView(int tab) {
        return (ImageView) ((ViewGroup) tabsContainer.getChildAt(tab)).getChildAt(1);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) tabsContainer.getChildAt(i);
            boolean selected = i == currentTab;
            ((TextView) tab.getChildAt(0)).setTextColor(selected ? selectedColor : TabStyle.UNSELECTED_TEXT_COLOR);
            CustomTabEntity entity = tabEntities.get(i);
            ((ImageView) tab.getChildAt(1)).setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        float center = tab.getLeft() + tab.getWidth() / 2f;
        int bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(center - indicatorWidth / 2f, bottom - indicatorHeight, center + indicatorWidth / 2f, bottom,
                indicatorPaint);
    }
}
