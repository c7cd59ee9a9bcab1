/*
 * Fills the web library's BaseIndicatorView slot with a horizontal ProgressBar. Page loading
 * reports progress through setProgress, which both moves the bar and shows or hides the whole
 * indicator.
 */
package com.elraren.longanshop.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.elraren.longanshop.R;
import com.just.agentweb.BaseIndicatorView;

/**
 * The loading progress of a web page: a thin bar along the top of the page, shown while the page
 * loads and hidden once it is complete.
 */
public class CoolIndicatorLayout extends BaseIndicatorView {

    private final ProgressBar progressBar;

    public CoolIndicatorLayout(Context context) {
        this(context, null);
    }

    public CoolIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary)));
        // MATCH_PARENT in both directions, so the bar is as thick as the height given to the
        // indicator itself.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void reset() {
        // Clears the bar and leaves visibility alone; visibility is handled by show, hide and
        // setProgress.
        progressBar.setProgress(0);
    }

    @Override
    public void setProgress(int newProgress) {
        progressBar.setProgress(newProgress);
        // Values of 100 or more hide the indicator, and anything lower shows it again. For
        // example, 60 shows a bar at 60 of 100, while 100 hides it.
        if (newProgress >= 100) {
            hide();
        } else {
            show();
        }
    }
}
