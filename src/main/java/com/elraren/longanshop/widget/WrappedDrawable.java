package com.elraren.longanshop.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A Drawable that forwards each method it overrides to the wrapped drawable, so the wrapper draws,
 * sizes and reports state exactly as that drawable does.
 */
public class WrappedDrawable extends Drawable {

    private final Drawable wrapped;

    public WrappedDrawable(@NonNull Drawable drawable) {
        // The wrapped drawable is fixed at construction and never replaced.
        this.wrapped = drawable;
    }

    public Drawable getWrapped() {
        return wrapped;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        wrapped.draw(canvas);
    }

    @Override
    public int getChangingConfigurations() {
        return wrapped.getChangingConfigurations();
    }

    @Override
    public ConstantState getConstantState() {
        // Returns the wrapped drawable's constant state, so new drawables made from it are copies
        // of the wrapped drawable, not of this wrapper.
        return wrapped.getConstantState();
    }

    @Override
    public Drawable getCurrent() {
        // Returns the wrapped drawable's current drawable, not this wrapper.
        return wrapped.getCurrent();
    }

    @Override
    public int getIntrinsicHeight() {
        return wrapped.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return wrapped.getIntrinsicWidth();
    }

    @Override
    public int getMinimumHeight() {
        return wrapped.getMinimumHeight();
    }

    @Override
    public int getMinimumWidth() {
        return wrapped.getMinimumWidth();
    }

    @Override
    public int getOpacity() {
        return wrapped.getOpacity();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return wrapped.getPadding(padding);
    }

    @Override
    public int[] getState() {
        return wrapped.getState();
    }

    @Override
    public Region getTransparentRegion() {
        return wrapped.getTransparentRegion();
    }

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs) throws XmlPullParserException, IOException {
        wrapped.inflate(r, parser, attrs);
    }

    @Override
    public boolean isStateful() {
        return wrapped.isStateful();
    }

    @Override
    public void jumpToCurrentState() {
        wrapped.jumpToCurrentState();
    }

    @Override
    public Drawable mutate() {
        // Returns the wrapped drawable's result rather than this wrapper, so a caller that keeps
        // the returned value holds the inner drawable.
        return wrapped.mutate();
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        wrapped.setAlpha(alpha);
    }

    @Override
    public void scheduleSelf(Runnable what, long when) {
        wrapped.scheduleSelf(what, when);
    }

    @Override
    public void setChangingConfigurations(int configs) {
        wrapped.setChangingConfigurations(configs);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter cf) {
        wrapped.setColorFilter(cf);
    }

    @Override
    public void setColorFilter(int color, PorterDuff.Mode mode) {
        wrapped.setColorFilter(color, mode);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        wrapped.setFilterBitmap(filter);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return wrapped.setVisible(visible, restart);
    }

    @Override
    public void unscheduleSelf(Runnable what) {
        wrapped.unscheduleSelf(what);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Passes the wrapper's new bounds on so the wrapped drawable draws in the same rectangle.
        wrapped.setBounds(bounds);
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Returns the wrapped drawable's result, so the base class invalidates only when the
        // wrapped drawable reports a visible change.
        return wrapped.setLevel(level);
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Likewise for state, so whether a redraw follows depends on whether the wrapped
        // drawable's appearance changed.
        return wrapped.setState(state);
    }


}
