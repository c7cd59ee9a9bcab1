/*
 * Keeps the tabs in a list, along with the index of the selected one. Every selection goes through
 * select, whether it comes from a tab's click or from setCurrentItem; select updates the tabs'
 * selected state and reports to the listener. Each tab's index is fixed when it is added, so tab
 * order equals insertion order.
 */
package com.elraren.longanshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's bottom navigation: a row of BottomBarTabs of equal width, the first one
 * selected. A tap (or setCurrentItem) selects a tab and tells the listener.
 */
public class BottomBar extends LinearLayout {

    private final List<BottomBarTab> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int currentPosition = 0;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(final BottomBarTab tab) {
        // The tab's index is its place in the list when it is added, and its click handler keeps
        // that index.
        final int position = tabs.size();
        tabs.add(tab);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position);
            }
        });
        // Only the tab whose index equals currentPosition (0 at first) starts selected, so the
        // first tab added is lit.
        tab.setSelected(position == currentPosition);
        // A width of 0 with weight 1 gives every tab an equal share of the bar's width.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the tab as a tap would. Posted, so it may be called from any thread.
     */
    public void setCurrentItem(final int position) {
        // Runs later through the view's message queue instead of immediately, so the selection
        // happens on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                select(position);
            }
        });
    }

    private void select(int position) {
        // Positions out of range are ignored without a callback, and so is any position while no
        // tabs exist.
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        // Tapping the selected tab again fires onTabReselected alone and changes no state.
        if (position == currentPosition) {
            if (listener != null) {
                listener.onTabReselected(position);
            }
            return;
        }
        // Listener calls and tab updates interleave in this order. Moving from 0 to 2 gives
        // onTabSelected(2, 0), then tab 2 selected, then onTabUnselected(0), then tab 0 cleared.
        int prePosition = currentPosition;
        currentPosition = position;
        if (listener != null) {
            listener.onTabSelected(position, prePosition);
        }
        tabs.get(position).setSelected(true);
        if (listener != null) {
            listener.onTabUnselected(prePosition);
        }
        tabs.get(prePosition).setSelected(false);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
