/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout, not served by any registry): a scrolling row of
 * title tabs bound to a ViewPager. A tap turns the pager to that page, and an underline follows
 * the pager as it is swiped. Tabs share the width equally when they all fit.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int indicatorWidth;
    private final int selectedColor;

    private ViewPager viewPager;
    private int currentTab;
    /** Page being scrolled from and how far towards the next one, for the underline. */
    private int scrollPosition;
    private float scrollOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        // The library's tl_ XML attributes are ignored here; the underline colour and size and the
        // tab padding are fixed from TabStyle.
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        selectedColor = TabStyle.accentColor(context);
        indicatorPaint.setColor(selectedColor);
        indicatorHeight = TabStyle.dp(context, 2);
        indicatorWidth = TabStyle.dp(context, 20);
    }

    /**
     * Builds one tab per title for the pager's pages and follows the pager from now on.
     */
    public void setViewPager(ViewPager viewPager, List<String> titles) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        // The library takes the titles as a String array and also rejects an empty one; here an
        // empty list passes when the pager has no pages.
        if (titles == null || titles.size() != viewPager.getAdapter().getCount()) {
            throw new IllegalStateException("Titles length must be the same as the page count !");
        }
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        tabsContainer.removeAllViews();
        int padding = TabStyle.dp(getContext(), 15);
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
                    // A tap here only turns the pager and tells no listener. In the library, a tap
                    // on another tab also calls onTabSelect, and a tap on the current tab calls
                    // onTabReselect without turning the pager.
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            // Spare width, when all tabs fit, is shared out equally.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        currentTab = viewPager.getCurrentItem();
        scrollPosition = currentTab;
        scrollOffset = 0;
        updateTabStyles();
    }

    /**
     * Selects the tab and turns the pager to its page.
     */
    public void setCurrentTab(int currentTab, boolean smoothScroll) {
        this.currentTab = currentTab;
        viewPager.setCurrentItem(currentTab, smoothScroll);
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == currentTab ? selectedColor : TabStyle.UNSELECTED_TEXT_COLOR);
        }
        invalidate();
    }

    private void scrollToCurrentTab() {
        View tab = tabsContainer.getChildAt(scrollPosition);
        if (tab == null) {
            return;
        }
        int center = tabsContainer.getLeft() + tab.getLeft() + (int) (scrollOffset * tab.getWidth()) + tab.getWidth() / 2;
        scrollTo(center - getWidth() / 2, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabStyles();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(scrollPosition);
        if (tab == null) {
            return;
        }
        float center = tabsContainer.getLeft() + tab.getLeft() + tab.getWidth() / 2f;
        View next = tabsContainer.getChildAt(scrollPosition + 1);
        if (next != null && scrollOffset > 0) {
            float nextCenter = tabsContainer.getLeft() + next.getLeft() + next.getWidth() / 2f;
            center += (nextCenter - center) * scrollOffset;
        }
        int bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(center - indicatorWidth / 2f, bottom - indicatorHeight, center + indicatorWidth / 2f, bottom,
                indicatorPaint);
    }
}
