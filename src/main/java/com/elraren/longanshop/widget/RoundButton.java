/*
 * A text button whose background is a rounded or pill-shaped GradientDrawable with optional stroke
 * and dash, configured from RoundButton XML attributes in the constructor. When the solid color is
 * a single color, the constructor derives a pressed color by scaling its HSV brightness and hands
 * both colors to StateColorDrawable. That drawable repaints itself from the ColorStateList
 * whenever the view pushes a new state. Text is forced to one centered line.
 */
package com.elraren.longanshop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.elraren.longanshop.R;

@SuppressLint("AppCompatCustomView")
public final class RoundButton extends TextView {


    public RoundButton(Context context) {
        this(context, null);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundButton);
        // Defaults apply when an attribute is absent: a 0.8 brightness ratio, square corners, no
        // stroke and no dashes.
        float pressedRatio = a.getFloat(R.styleable.RoundButton_btnPressedRatio, 0.8f);
        // getLayoutDimension also accepts match_parent, reported as -1; that value is what selects
        // the fully rounded shape below.
        int radius = a.getLayoutDimension(R.styleable.RoundButton_btnCornerRadius, 0);
        ColorStateList backgroundColorList = a.getColorStateList(R.styleable.RoundButton_btnSolidColor);
        int strokeColor = a.getColor(R.styleable.RoundButton_btnStrokeColor, Color.TRANSPARENT);
        int strokeSize = a.getDimensionPixelSize(R.styleable.RoundButton_btnStrokeWidth, 0);
        int dashWidth = a.getDimensionPixelSize(R.styleable.RoundButton_btnStrokeDashWidth, 0);
        int dashGap = a.getDimensionPixelSize(R.styleable.RoundButton_btnStrokeDashGap, 0);
        a.recycle();

        setSingleLine(true);
        setGravity(Gravity.CENTER);

        // The circular flag makes the drawable recompute its corner radius from its bounds, so the
        // 0 set here is only a placeholder until the size is known.
        StateColorDrawable drawable = new StateColorDrawable(radius == -1);
        if (radius == -1){
            drawable.setCornerRadius(0);
        } else {
            drawable.setCornerRadius(radius);
        }
        drawable.setStroke(strokeSize, strokeColor, dashWidth, dashGap);

        // A missing color falls through to the non-stateful branch, so a transparent button still
        // gets a visible pressed color from scaleColorBrightness.
        if (backgroundColorList == null) {
            backgroundColorList = ColorStateList.valueOf(Color.TRANSPARENT);
        }

        // A stateful list from XML is used as given. A plain color with ratio 0.8 becomes pressed
        // = brightness × 0.8 and default = the color. A ratio at or below 0.0001 gives a fixed
        // color with no press feedback.
        if (backgroundColorList.isStateful()) {
            drawable.setStateColors(backgroundColorList);
        } else if (pressedRatio > 0.0001f) {

            ColorStateList colorList = createPressedColors(backgroundColorList.getDefaultColor(), pressedRatio);
            drawable.setStateColors(colorList);

        } else {
            drawable.setColor(backgroundColorList.getDefaultColor());
        }

        setBackground(drawable);

    }

    /**
     * Scales the HSV value by ratio. A color whose alpha byte is zero is first replaced by a fixed
     * color, so pressing a transparent button still shows a change.
     */
    int scaleColorBrightness(@ColorInt int color, float ratio) {
        float[] hsv = new float[3];

        // Shifting right by 24 leaves the alpha byte, and it is zero only when alpha is zero.
        if ((color >> 24) == 0) {
            color = 0x22808080;
        }

        Color.colorToHSV(color, hsv);
        // For example, a value of 0.5 with ratio 0.8 becomes 0.4, keeping hue and saturation.
        hsv[2] *= ratio;
        // The alpha is taken from the color, so only the value channel changes.
        return Color.HSVToColor((color >> 24), hsv);
    }

    ColorStateList createPressedColors(@ColorInt int color, float ratio) {

        int darkenColor = scaleColorBrightness(color, ratio);

        // ColorStateList returns the first entry that matches, and the empty set matches every
        // state, so the pressed entry must come first.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{}, // default
        };


        int[] colors = new int[]{
                darkenColor,
                color
        };

        return new ColorStateList(states, colors);
    }

    private static class StateColorDrawable extends GradientDrawable {

        /**
         * Holds the colors for each state; it stays null when setColor was used directly, which
         * leaves the drawable with a single color.
         */
        private ColorStateList stateColors;
        /**
         * The last color applied, compared in onStateChange so an unchanged color causes no
         * redraw.
         */
        private int currentColor;

        private boolean circular;

        public StateColorDrawable(boolean circular) {
            this.circular = circular;
        }

        public void setStateColors(ColorStateList colorStates) {
            stateColors = colorStates;
            setColor(stateColors.getDefaultColor());
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);

            if (circular) {
                final RectF rect = new RectF(getBounds());
                // Half the shorter side gives pill ends; a 200×80 bounds yields a radius of 40.
                final float radius = (rect.height() > rect.width() ? rect.width() : rect.height()) / 2f;
                super.setCornerRadius(radius);
            }
        }

        @Override
        public void setColor(int argb) {
            currentColor = argb;
            super.setColor(argb);
        }

        @Override
        protected boolean onStateChange(int[] stateSet) {

            if (stateColors != null) {
                // Returns 0 (transparent) for a state set that no entry matches.
                int newColor = stateColors.getColorForState(stateSet, 0);
                if (currentColor != newColor) {
                    setColor(newColor);
                    // Returning true tells the Drawable base class the appearance changed and a
                    // redraw is needed.
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean isStateful() {
            // Without this the view would not forward press changes, since a plain
            // GradientDrawable with a solid color may report itself as not stateful.
            return super.isStateful() || (stateColors != null && stateColors.isStateful());
        }
    }
}
