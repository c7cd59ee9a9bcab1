/*
 * Stand-in for AgentWeb (com.just.agentweb, not served by any registry): the base of a page
 * progress indicator. AgentWeb lays it over the top of the WebView and drives it from the page
 * load progress: reset() when a load starts, show() and setProgress(0..100) while loading, and
 * hide() once the page has loaded.
 */
package com.just.agentweb;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

public abstract class BaseIndicatorView extends FrameLayout {

    public BaseIndicatorView(Context context) {
        this(context, null);
    }

    public BaseIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void show();

    public abstract void hide();

    public abstract void reset();

    public abstract void setProgress(int newProgress);

    /**
     * Where the indicator sits over the WebView: by default a bar 3dp high across the top.
     */
    public LayoutParams offerLayoutParams() {
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        return new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.TOP);
    }
}
