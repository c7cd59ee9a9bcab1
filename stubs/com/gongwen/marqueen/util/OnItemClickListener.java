/*
 * Stand-in for the marqueen library (com.gongwen:marquee, not served by any registry): the click
 * listener of MarqueeView, told the item view on show, its data item and its position.
 */
package com.gongwen.marqueen.util;

import android.view.View;

public interface OnItemClickListener<V extends View, E> {
    void onItemClickListener(V view, E data, int position);
}
