/*
 * Lays out up to nine square cells in a grid whose column count depends on how many items there
 * are. setAdapter reuses, replaces or drops child views so the children match the item count,
 * binds each one, wires its click to the item's position, then requests layout. onMeasure and
 * onLayout both derive the cell side from the width, the padding, the column count and a fixed
 * gap, so a measured cell and a placed cell have the same size. itemCount, set only by setAdapter,
 * is the state they share.
 */
package com.elraren.longanshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.elraren.longanshop.util.DisplayUtils;

import java.util.List;

/**
 * Shows up to nine items of its adapter as square cells: two or four items in two columns, any
 * other count in three. The cells are reused when the adapter changes (the view sits in recycled
 * list rows).
 */
public class NineGridView extends ViewGroup {

    private static final int MAX_COUNT = 9;

    /**
     * Space in pixels between cells, both across and down, from DisplayUtils.dp2px(context, 4).
     */
    private final int gap;
    private int itemCount;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = DisplayUtils.dp2px(context, 4);
    }

    public void setAdapter(final Adapter<?> adapter) {
        // Items past the ninth are never shown, whatever the adapter holds.
        itemCount = Math.min(adapter.getCount(), MAX_COUNT);
        for (int i = 0; i < itemCount; i++) {
            // The child already at this index is offered for reuse; when there are fewer children
            // than items, the extra positions get null.
            View convertView = i < getChildCount() ? getChildAt(i) : null;
            View itemView = adapter.createItemView(convertView, this);
            // A different view replaces the old child at the same index, so children stay in item
            // order, which onLayout relies on.
            if (itemView != convertView) {
                if (convertView != null) {
                    removeViewAt(i);
                }
                addView(itemView, i, generateDefaultLayoutParams());
            }
            adapter.bindItemView(itemView, i);
            // Copied into a final local so the listener captures this iteration's index.
            final int position = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onItemClick(position);
                }
            });
        }
        // Children left over from an earlier, larger adapter are dropped, so measure and layout
        // only see itemCount children.
        if (getChildCount() > itemCount) {
            removeViews(itemCount, getChildCount() - itemCount);
        }
        requestLayout();
    }

    private int columns() {
        // For example, 4 items give a 2 by 2 grid, and 5 items give 3 columns over 2 rows.
        return itemCount == 2 || itemCount == 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of the spec is used: the grid fills the width it is offered and derives
        // its height from it.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (itemCount == 0) {
            setMeasuredDimension(width, getPaddingTop() + getPaddingBottom());
            return;
        }
        int columns = columns();
        // Ceiling division: 7 items in 3 columns give (7 + 2) / 3 = 3 rows.
        int rows = (itemCount + columns - 1) / columns;
        int cell = cellSize(width, columns);
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Worked case: width 300, no padding, gap 12 and 5 items give 3 columns, cell (300 - 24) /
        // 3 = 92, 2 rows, and height 2 * 92 + 12 = 196.
        int height = rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    private int cellSize(int width, int columns) {
        // Integer division drops the remainder, leaving a few pixels unused at the right. The
        // result is clamped at 0 when padding and gaps exceed the width.
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - (columns - 1) * gap) / columns);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (itemCount == 0) {
            return;
        }
        int columns = columns();
        // r - l is the width given to this view, so the cell matches the one measured for the same
        // width.
        int cell = cellSize(r - l, columns);
        for (int i = 0; i < getChildCount(); i++) {
            // Index i goes to column i % columns and row i / columns; with 2 columns, i = 3 lands
            // at column 1, row 1.
            int left = getPaddingLeft() + (i % columns) * (cell + gap);
            int top = getPaddingTop() + (i / columns) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    /**
     * Makes and fills the cells of a NineGridView.
     */
    public abstract static class Adapter<T> {
        protected Context context;
        private final List<T> data;

        public Adapter(Context context, List<T> data) {
            this.context = context;
            this.data = data;
        }

        int getCount() {
            // A null list counts as empty, so the grid then measures to its padding height and
            // shows no cells.
            return data == null ? 0 : data.size();
        }

        /**
         * Returns convertView when it is not null and can be reused, else a new cell view.
         */
        protected abstract View createItemView(View convertView, ViewGroup parent);

        /**
         * Fills the cell at the given position; it is called after every createItemView, whether
         * the view was reused or new.
         */
        protected abstract void bindItemView(View convertView, int position);

        /**
         * Receives the index of the tapped cell, from 0 to 8.
         */
        protected abstract void onItemClick(int position);
    }
}
