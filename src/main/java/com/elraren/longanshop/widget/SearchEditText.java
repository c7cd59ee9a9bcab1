/*
 * A search box that draws its left icon and hint centered while unfocused and empty, and switches
 * to left-aligned drawing with a clear button once focused or filled. The view is its own focus,
 * key and text listener: text changes create or drop the clear icon, onMeasure sets its bounds,
 * onDraw attaches it, and a tap on its strip empties the text. A pressed Enter key hides the soft
 * keyboard and notifies the OnSearchClickListener.
 */
package com.elraren.longanshop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elraren.longanshop.R;
import com.elraren.longanshop.util.DisplayUtils;

/**
 * 自定义的SearchEditText, 该View提供搜索框和删除文本内容的功能。
 * 没有焦点且没有内容时，图标和hint居中显示。
 * 有内容时显示清空文本的按钮，点击可以清除输入框内容。按下Enter键，会触发OnSearchClickListener。
 */

@SuppressLint("AppCompatCustomView")
public class SearchEditText extends EditText implements TextWatcher, View.OnFocusChangeListener, View.OnKeyListener {


    /**
     * Chooses between the centered and left-aligned drawing in onDraw; starts true and changes
     * only through onFocusChange.
     */
    private boolean focused = true;
    /**
     * True while the latest key seen by onKey was Enter.
     */
    private boolean enterPressed = false;

    private Drawable clearIcon;
    private Drawable leftIcon;
    /**
     * The drawables from the first measure or draw, kept so the original left icon can be
     * recovered after onDraw replaces the compound drawables.
     */
    private Drawable[] compoundDrawables;

    private Rect visibleRect;
    private Context context;

    private int touchRawX;
    private int touchRawY;

    private OnSearchClickListener searchClickListener;

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initListeners();
    }

    public SearchEditText(Context context) {
        this(context, null);
        this.context = context;
        initListeners();
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        // Uses the platform editTextStyle as the default style so the view is styled like a
        // standard EditText.
        this(context, attrs, android.R.attr.editTextStyle);
        this.context = context;
        initListeners();

    }

    // 绑定事件监听
    private void initListeners() {
        setOnFocusChangeListener(this);
        setOnKeyListener(this);
        addTextChangedListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (focused) {// 有焦点的时候不能让文本居中了
            if (length() < 1) {
                // Dropping the clear icon when empty keeps the button from appearing on a blank
                // field.
                clearIcon = null;
            }
            // setCompoundDrawables uses the drawables' existing bounds, so the clear icon shows at
            // the 18dp size set in onMeasure.
            setCompoundDrawables(leftIcon, null, clearIcon, null);// 输入的时候有清空按钮
            super.onDraw(canvas);
        } else {
            // The unfocused branch needs a left compound drawable and a hint, because both are
            // measured below.
            if (compoundDrawables == null) {
                compoundDrawables = getCompoundDrawables();
            }
            if (leftIcon == null) {
                leftIcon = compoundDrawables[0];
            }
            float textWidth = getPaint().measureText(getHint().toString());//获取Text宽度
            int padding = getCompoundDrawablePadding();//获取DrawablePadding
            float bodyWidth = textWidth + leftIcon.getIntrinsicWidth() + padding;
            // Shifts the canvas right by half the unused width. With width 600, paddings 20 and
            // 20, a 200px hint, a 40px icon and a 10px gap, the body is 250 and the shift is (600
            // − 250 − 40) / 2 = 155.
            canvas.translate((getWidth() - bodyWidth - getPaddingLeft() - getPaddingRight()) / 2, 0);
            super.onDraw(canvas);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus is tracked only while the field is empty and the latest key was not Enter, so
        // typed text or a search keeps the left-aligned layout after focus is lost.
        if (!enterPressed && TextUtils.isEmpty(getText().toString())) {
            this.focused = hasFocus;
        }
    }

    // 监听回车按键
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Records whether the latest key was Enter. Returning false lets EditText handle the key
        // as well. Only the key press searches, not its release, so one Enter searches once.
        enterPressed = keyCode == KeyEvent.KEYCODE_ENTER;
        if (enterPressed && event.getAction() == KeyEvent.ACTION_DOWN && searchClickListener != null) {
            // The keyboard is hidden before the listener runs, and only if the input method is
            // active.
            InputMethodManager imm = (InputMethodManager) v.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            searchClickListener.onSearchClick(v);
        }
        return false;
    }

    // 点击清空按钮时清除文本
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (clearIcon != null && event.getAction() == MotionEvent.ACTION_UP) {
            touchRawX = (int) event.getRawX();
            touchRawY = (int) event.getRawY();

            if (visibleRect == null) {
                visibleRect = new Rect();
            }
            // Narrows the view's global visible rect to a strip at its right edge as wide as the
            // clear icon, then tests the raw touch point against it.
            getGlobalVisibleRect(visibleRect);

            visibleRect.left = visibleRect.right - clearIcon.getIntrinsicWidth();
            if (visibleRect.contains(touchRawX, touchRawY)) {
                setText("");
            }
        }
        // The event still reaches EditText, so cursor placement and focus behave as usual.
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        if (length() < 1) {
            clearIcon = null;
        } else {
            // A fresh drawable is loaded on each change to non-empty text, and its bounds are set
            // in the next onMeasure.
            clearIcon = getResources().getDrawable(R.drawable.ic_clean_edit_text);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (compoundDrawables == null) {
            compoundDrawables = getCompoundDrawables();
        }

        if (leftIcon == null) {
            leftIcon = compoundDrawables[0];
        }

        if (clearIcon != null) {
            // A drawable needs bounds to be shown through setCompoundDrawables, so the clear icon
            // gets an 18dp square here.
            clearIcon.setBounds(0, 0, DisplayUtils.dp2px(context, 18.0F), DisplayUtils.dp2px(context, 18.0F));
        }

    }

    // 设置OnSearchClickListener
    public void setOnSearchClickListener(OnSearchClickListener listener) {
        searchClickListener = listener;
    }

    /**
     * 输入框搜索内容时的Enter键监听器
     */
    public interface OnSearchClickListener {
        // 按下Enter后调用
        void onSearchClick(View view);
    }
}
