/*
 * Stand-in for the marqueen library (com.gongwen:marquee, not served by any registry): the factory
 * that turns each data item into the view MarqueeView flips through.
 */
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class MarqueeFactory<T extends View, E> {
    protected Context mContext;
    private final List<T> marqueeViews = new ArrayList<>();
    private List<E> data = Collections.emptyList();
    private MarqueeView<T, E> marqueeView;

    public MarqueeFactory(Context context) {
        mContext = context;
    }

    /**
     * Builds the view that shows one data item.
     */
    protected abstract T generateMarqueeItemView(E data);

    /**
     * Replaces the items: one view is generated per item, and a MarqueeView already showing this
     * factory is refilled with the new views.
     */
    public void setData(List<E> data) {
        this.data = data == null ? Collections.<E>emptyList() : new ArrayList<>(data);
        marqueeViews.clear();
        for (E item : this.data) {
            marqueeViews.add(generateMarqueeItemView(item));
        }
        if (marqueeView != null) {
            marqueeView.setMarqueeFactory(this);
        }
    }

    List<E> getData() {
        return data;
    }

    List<T> getMarqueeViews() {
        return marqueeViews;
    }

    void attachedToMarqueeView(MarqueeView<T, E> view) {
        marqueeView = view;
    }
}
