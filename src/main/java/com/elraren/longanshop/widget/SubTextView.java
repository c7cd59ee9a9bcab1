/*
 * A single-line TextView that also draws a secondary text, styled by its own TextPaint, either
 * below the main text or at its right edge. onMeasure builds a Layout for the secondary text
 * before the superclass measures. In horizontal mode getCompoundPaddingRight adds that layout's
 * width so the main text leaves room; in vertical mode onMeasure enlarges the height and offsets
 * the side drawables. onDraw draws the main text and then the secondary layout on a translated
 * canvas.
 */
package com.elraren.longanshop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elraren.longanshop.R;
import com.elraren.longanshop.util.StringUtil;

/**
 * 自定义的TextView，可为TextView 添加副文本
 */

@SuppressLint("AppCompatCustomView")
public class SubTextView extends TextView {


    private final TextPaint textPaint;

    /**
     * The secondary text's layout; null whenever that text is empty, which disables every
     * adjustment in this class.
     */
    private Layout layout;

    // 副文本和主文本的间距 默认0
    private int spacing;
    // 是否是垂直组件
    private boolean vertical = false;
    // 垂直偏移 默认0
    private int verticalOffset = 0;
    // 副文本
    private CharSequence subText;

    public SubTextView(Context context) {
        this(context,null);
    }

    public SubTextView(Context context, AttributeSet attrs){
        this(context,attrs, 0);
    }

    public SubTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SubTextView);
        // Defaults: a grey color, 80% of the main text size, and no spacing.
        int color = a.getColor(R.styleable.SubTextView_subTextColor, 0xFF666666);
        float textSize = a.getDimension(R.styleable.SubTextView_subTextSize, getTextSize() * 0.8f);
        subText = a.getString(R.styleable.SubTextView_subText);
        spacing = a.getDimensionPixelSize(R.styleable.SubTextView_subTextSpacing, 0);
        // An orientation of 0, the default, selects vertical mode.
        vertical = a.getInteger(R.styleable.SubTextView_subTextOrientation, 0) == 0;
        a.recycle();


        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(color);
        textPaint.setTextSize(textSize);

        // Calls the superclass directly because the override of setGravity below ignores every
        // call.
        super.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        super.setSingleLine();
    }


    @Override
    public int getCompoundPaddingRight() {
        if (vertical || layout == null) {  // 如果是垂直模式或者副文本为空，则直接返回原父类方法执行结果
            return super.getCompoundPaddingRight();
        } else {
            // Reserves the secondary text's width plus spacing on the right so the main text is
            // laid out beside it.
            return super.getCompoundPaddingRight() + (int) layout.getLineWidth(0) + spacing; // 适配水平位置
        }
    }


    private Layout makeLayout(CharSequence text, TextPaint paint, int widthMeasureSpec, boolean alignNormal) {
        // The superclass paddings exclude the width reserved for the secondary text, so the layout
        // spans the full content width.
        final int width = MeasureSpec.getSize(widthMeasureSpec) - super.getCompoundPaddingLeft() - super.getCompoundPaddingRight();
        // In horizontal mode ALIGN_OPPOSITE pushes the secondary text to the right edge of that
        // width.
        final Layout.Alignment alignment = alignNormal ? Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_OPPOSITE;
        final BoringLayout.Metrics subMetrics = BoringLayout.isBoring(text, paint);

        // isBoring returns metrics only for simple single-line text, which BoringLayout can lay
        // out more cheaply than StaticLayout.
        if (subMetrics != null) { // 如果是单行的文本可优化计算
            return BoringLayout.make(text, paint, width, alignment, 1.0F, 0.0F, subMetrics, false);
        } else {
            return new StaticLayout(text, paint, width, alignment, 1.0F, 0.0F, false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (TextUtils.isEmpty(subText)) {
            this.layout = null;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Built before super.onMeasure because the superclass reads getCompoundPaddingRight, which
        // depends on this layout.
        layout = makeLayout(subText, textPaint, widthMeasureSpec, vertical);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (vertical) { // 如果是垂直
            // Half of the secondary text's height plus spacing: height 30 and spacing 10 give an
            // offset of 20.
            setDrawableOffset((layout.getHeight() + spacing) >> 1);

            final int mode = MeasureSpec.getMode(heightMeasureSpec);
            if (mode != MeasureSpec.EXACTLY) {
                // Main height plus secondary height plus paddings: 40 + 30 + 10 + 10 = 90, kept
                // unless the measured height is already larger.
                int ht = getLayout().getHeight() + layout.getHeight() + getCompoundPaddingTop() + getCompoundPaddingBottom();
                setMeasuredDimension(getMeasuredWidth(), Math.max(getMeasuredHeight(), ht));

            }
        }
    }

    void setDrawableOffset(int offset) {
        verticalOffset = offset;
        Drawable left = getCompoundDrawables()[0];
        Drawable right = getCompoundDrawables()[2];
        if (left != null) {
            // The drawables move down by the same offset that onDraw moves the canvas up, so they
            // stay in place while the text shifts.
            left.setBounds(0, offset, left.getIntrinsicWidth(), offset + left.getIntrinsicHeight());
        }
        if (right != null) {
            right.setBounds(0, verticalOffset, right.getIntrinsicWidth(), verticalOffset + right.getIntrinsicHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        if (layout != null && vertical) {
            // Moves the main text up by the offset so the secondary text fits beneath it.
            canvas.translate(0, -verticalOffset);
        }

        super.onDraw(canvas);

        if (layout != null) {
            if (vertical) {
                // The canvas is still shifted from above, so the secondary text starts one spacing
                // below the main text's layout.
                canvas.translate(getCompoundPaddingLeft(), getTotalPaddingTop() + getLayout().getHeight() + spacing);
            } else {
                // Centers the secondary text in the content height: height 100, paddings 10 and
                // 10, text 30 give (100 + 10 − 10 − 30) / 2 = 35.
                int offset = (getMeasuredHeight() + getCompoundPaddingTop() - getCompoundPaddingBottom() - layout.getHeight()) / 2;
                canvas.translate(getCompoundPaddingLeft(), offset);
            }
            layout.draw(canvas);
        }
        canvas.restore();

    }


    /**
     * The setters return this so calls can be chained, and each requests a new layout because the
     * secondary layout is rebuilt during measure.
     */
    public SubTextView setSubTextSize(float subTextSize) {
        textPaint.setTextSize(subTextSize);
        this.requestLayout();
        this.invalidate();
        return this;
    }

    public SubTextView setSpacing(int spacing) {
        this.spacing = spacing;
        requestLayout();
        invalidate();
        return this;
    }

    public SubTextView setSubTextColor(int color) {
        textPaint.setColor(color);
        requestLayout();
        invalidate();
        return this;
    }

    public SubTextView setVertical(boolean vertical) {
        this.vertical = vertical;
        // Dropping the layout disables the padding and drawing adjustments until the next measure
        // rebuilds it.
        this.layout = null;


        if (vertical) {
            requestLayout();
            invalidate();
        } else {
            Drawable[] drawables = getCompoundDrawables();
            // Resetting the drawables to their intrinsic bounds removes the vertical offset
            // applied by setDrawableOffset.
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
        return this;
    }

    public SubTextView setSubText(CharSequence subText) {
        this.subText = subText;
        requestLayout();
        invalidate();
        return this;
    }


    public String getSubText() {
        // Null or blank text, as judged by StringUtil.isBlank, comes back as an empty string.
        if (subText != null && !StringUtil.isBlank(subText.toString())) {
            return subText.toString();
        } else {
            return "";
        }
    }


    @Override
    public void setGravity(int gravity){
    }

}
