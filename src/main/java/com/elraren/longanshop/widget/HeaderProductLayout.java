/*
 * Builds the whole header in code as a vertical stack. Each part gets an id (R.id.banner,
 * R.id.recycler, R.id.header_filter and one per sort control) so holders of the header can find
 * and fill it by findViewById. Only the sort strip is kept in a field, because getDistanceY reads
 * its screen position. The strip starts GONE, and nothing in this class shows it again.
 */
package com.elraren.longanshop.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draradex.banner.XBanner;
import com.elraren.longanshop.R;
import com.elraren.longanshop.util.DisplayUtils;

/**
 * The list header of a goods category page: the category banner, the sub-category menu and the
 * sort bar (综合 / 价格 / 销量 and the list/grid switch), which stays hidden until the header data
 * has arrived.
 */
public class HeaderProductLayout extends LinearLayout {

    private final ConstraintLayout filterLayout;

    public HeaderProductLayout(Context context) {
        this(context, null);
    }

    public HeaderProductLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        XBanner banner = new XBanner(context);
        banner.setId(R.id.banner);
        // The banner runs the full width at a fixed 150dp height.
        addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(context, 150)));

        RecyclerView menu = new RecyclerView(context);
        menu.setId(R.id.recycler);
        // Nested scrolling is off so the menu, sized to its content, takes no part in the
        // scrolling of an enclosing list.
        menu.setNestedScrollingEnabled(false);
        addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        filterLayout = new ConstraintLayout(context);
        filterLayout.setId(R.id.header_filter);
        filterLayout.setBackgroundColor(Color.WHITE);
        filterLayout.setVisibility(View.GONE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // 综合 gets the single drop-down arrow, and 价格 and 销量 get the up/down sort arrows. Each
        // takes an equal share of the row left after the fixed-width switch.
        addFilter(bar, R.id.header_comprehensive, "综合", FilterItem.TYPE_SINGLE);
        addFilter(bar, R.id.header_price, "价格", FilterItem.TYPE_SORT);
        addFilter(bar, R.id.header_sales, "销量", FilterItem.TYPE_SORT);
        // The switch carries its word over the picture, as in the sort bars of the layouts.
        FrameLayout switchBox = new FrameLayout(context);
        ImageView switchView = new ImageView(context);
        switchView.setId(R.id.header_switch);
        switchView.setImageResource(R.drawable.ic_switch_rv_grid);
        // FIT_XY stretches the picture to fill the box, less 8dp of padding on each side.
        switchView.setScaleType(ImageView.ScaleType.FIT_XY);
        int padding = DisplayUtils.dp2px(context, 8);
        switchView.setPadding(padding, padding, padding, padding);
        switchBox.addView(switchView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView switchLabel = new TextView(context);
        switchLabel.setGravity(Gravity.CENTER);
        switchLabel.setText("切换");
        switchLabel.setTextColor(Color.WHITE);
        switchLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // Added after the picture, so the label draws on top of it.
        switchBox.addView(switchLabel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The switch is a fixed 56dp wide, and the three weighted filters split the remaining
        // width.
        bar.addView(switchBox, new LayoutParams(DisplayUtils.dp2px(context, 56), LayoutParams.MATCH_PARENT));

        // MATCH_CONSTRAINT with left and right tied to the parent makes the bar span the strip's
        // full width.
        ConstraintLayout.LayoutParams barParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        barParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        barParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        filterLayout.addView(bar, barParams);
        // The sort strip is a fixed 40dp tall.
        addView(filterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(context, 40)));
    }

    /**
     * Each item gets a fixed id so callers can look up a FilterItem by R.id.header_price and the
     * like. Weight 1 gives each item an equal share.
     */
    private void addFilter(LinearLayout bar, int id, String text, int type) {
        FilterItem item = new FilterItem(getContext(), text, type);
        item.setId(id);
        bar.addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * The sort bar's current y on the screen.
     */
    public int getDistanceY() {
        // getLocationOnScreen fills x then y, so element 1 is the strip's top. It is measured from
        // the screen's top, not from the parent as getTop would be.
        int[] location = new int[2];
        filterLayout.getLocationOnScreen(location);
        return location[1];
    }
}
