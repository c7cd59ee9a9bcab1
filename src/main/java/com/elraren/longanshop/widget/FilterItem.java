package com.elraren.longanshop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraren.longanshop.R;
import com.elraren.longanshop.util.DisplayUtils;

/**
 * One entry of the goods sort bar (综合 / 价格 / 销量): a title and, beside it, an up and a down
 * arrow showing the sort direction (filterType sort) or one drop-down arrow (filterType single).
 */
public class FilterItem extends LinearLayout {

    public static final int TYPE_SORT = 0;
    public static final int TYPE_SINGLE = 1;

    private static final int DEFAULT_TEXT_COLOR = 0xFF333333;
    private static final int NORMAL_ARROW_COLOR = 0xFF999999;

    TextView textView;
    /**
     * The drop-down arrow of a single item; null on a sort item.
     */
    ArrowView imgOne;
    /**
     * The sort arrows of a sort item; null on a single item.
     */
    ArrowView upArrow;
    ArrowView downArrow;

    private int selectedColor;
    private int normalColor;

    public FilterItem(Context context) {
        this(context, null);
    }

    public FilterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FilterItem);
        CharSequence text = a.getText(R.styleable.FilterItem_android_text);
        int type = a.getInt(R.styleable.FilterItem_filterType, TYPE_SORT);
        int textColor = a.getColor(R.styleable.FilterItem_android_textColor, DEFAULT_TEXT_COLOR);
        float textSize = a.getDimension(R.styleable.FilterItem_android_textSize, 0);
        a.recycle();
        init(text, type);
        normalColor = textColor;
        textView.setTextColor(textColor);
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * For bars built in code (HeaderProductLayout).
     */
    public FilterItem(Context context, CharSequence text, int type) {
        super(context);
        init(text, type);
    }

    private void init(CharSequence text, int type) {
        Context context = getContext();
        selectedColor = ContextCompat.getColor(context, R.color.colorPrimary);
        normalColor = DEFAULT_TEXT_COLOR;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(normalColor);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        int arrowWidth = DisplayUtils.dp2px(context, 8);
        int arrowHeight = DisplayUtils.dp2px(context, 5);
        if (type == TYPE_SINGLE) {
            imgOne = new ArrowView(context, false);
            LayoutParams lp = new LayoutParams(arrowWidth, arrowHeight);
            lp.leftMargin = DisplayUtils.dp2px(context, 4);
            addView(imgOne, lp);
        } else {
            LinearLayout arrows = new LinearLayout(context);
            arrows.setOrientation(VERTICAL);
            upArrow = new ArrowView(context, true);
            downArrow = new ArrowView(context, false);
            arrows.addView(upArrow, new LayoutParams(arrowWidth, arrowHeight));
            LayoutParams downParams = new LayoutParams(arrowWidth, arrowHeight);
            downParams.topMargin = DisplayUtils.dp2px(context, 2);
            arrows.addView(downArrow, downParams);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = DisplayUtils.dp2px(context, 4);
            addView(arrows, lp);
        }
    }

    /**
     * Highlights the title.
     */
    public void setTextSelected(boolean selected) {
        textView.setTextColor(selected ? selectedColor : normalColor);
    }

    /**
     * Highlights the drop-down arrow of a single item.
     */
    public void setImgOneSelected(boolean selected) {
        if (imgOne != null) {
            imgOne.setSelected(selected);
        }
    }

    /**
     * Low to high: the up arrow lit, the down arrow not.
     */
    public void showAscending() {
        setSort(true, false);
    }

    /**
     * High to low: the down arrow lit, the up arrow not.
     */
    public void showDescending() {
        setSort(false, true);
    }

    /**
     * No sort direction: neither arrow lit.
     */
    public void resetSortState() {
        setSort(false, false);
    }

    private void setSort(boolean up, boolean down) {
        if (upArrow != null) {
            upArrow.setSelected(up);
            downArrow.setSelected(down);
        }
    }

    /**
     * A filled triangle pointing up or down, in the selected colour while selected.
     */
    class ArrowView extends View {
        private final boolean up;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        ArrowView(Context context, boolean up) {
            super(context);
            this.up = up;
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            path.reset();
            if (up) {
                path.moveTo(w / 2f, 0);
                path.lineTo(w, h);
                path.lineTo(0, h);
            } else {
                path.moveTo(0, 0);
                path.lineTo(w, 0);
                path.lineTo(w / 2f, h);
            }
            path.close();
            paint.setColor(isSelected() ? selectedColor : NORMAL_ARROW_COLOR);
            canvas.drawPath(path, paint);
        }
    }
}
