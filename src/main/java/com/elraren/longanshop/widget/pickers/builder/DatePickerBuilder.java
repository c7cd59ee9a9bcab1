/*
 * Assembles an AlertDialog holding two NumberPickers, one for years and one for months, bounded by
 * a start Calendar and an end Calendar. build fills in any missing bound and sets the year picker
 * to the end year. It keeps the month picker's range in step with the chosen year through
 * updateMonthRange, called once at build time and again on every year change. The positive button
 * turns the two picker values into a Date at midnight on the first day of that month and passes
 * it, with the pickers' container, to the listener; the negative button only closes the dialog.
 */
package com.elraren.longanshop.widget.pickers.builder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.elraren.longanshop.widget.pickers.listener.OnDateSelectListener;

import java.util.Calendar;

/**
 * Builds a dialog for picking a year and a month within a range, starting at the range's end.
 * 确定 hands the first day of the picked month to the listener.
 */
public class DatePickerBuilder {

    private final Context context;
    private final OnDateSelectListener listener;
    /**
     * Six flags in year, month, day, hour, minute, second order, defaulting to year and month.
     * build reads index 0 for the year picker and index 1 for the month picker.
     */
    private boolean[] type = new boolean[]{true, true, false, false, false, false};
    private Calendar startDate;
    private Calendar endDate;

    public DatePickerBuilder(Context context, OnDateSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Which of year, month, day, hour, minute, second to offer. Year and month are offered; a field
     * not offered keeps the range end's value.
     */
    public DatePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public DatePickerBuilder setRangeDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public Dialog build() {
        // Without a range end, the current moment is the end, so the pickers open at the current
        // year and month.
        final Calendar end = endDate != null ? endDate : Calendar.getInstance();
        final Calendar start;
        if (startDate != null) {
            start = startDate;
        } else {
            start = Calendar.getInstance();
            // Without a start, the range begins in January a hundred years before the end's year;
            // only its year and month are read.
            start.set(end.get(Calendar.YEAR) - 100, Calendar.JANUARY, 1);
        }

        final NumberPicker yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(start.get(Calendar.YEAR));
        yearPicker.setMaxValue(end.get(Calendar.YEAR));
        // Starts at the end year, the latest allowed. With wrapping off, scrolling past either
        // bound stops there instead of jumping to the other end.
        yearPicker.setValue(end.get(Calendar.YEAR));
        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Display only; getValue still returns the plain year number.
                return value + "年";
            }
        });

        final NumberPicker monthPicker = new NumberPicker(context);
        monthPicker.setWrapSelectorWheel(false);
        monthPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return value + "月";
            }
        });
        // Month values run from 1 to 12, one more than Calendar.MONTH; the initial wanted month is
        // the end's month.
        updateMonthRange(monthPicker, yearPicker.getValue(), start, end, end.get(Calendar.MONTH) + 1);
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The month picked so far is carried over and clamped to the new year's months.
                updateMonthRange(monthPicker, newVal, start, end, monthPicker.getValue());
            }
        });

        // The length checks let a shorter array be passed to setType without an index error; a
        // missing flag hides that picker.
        yearPicker.setVisibility(type.length > 0 && type[0] ? View.VISIBLE : View.GONE);
        monthPicker.setVisibility(type.length > 1 && type[1] ? View.VISIBLE : View.GONE);

        final LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 splits the row equally; when one picker is GONE, the other takes
        // the whole width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        content.addView(yearPicker, lp);
        // A copy, so the two pickers do not share one LayoutParams object.
        content.addView(monthPicker, new LinearLayout.LayoutParams(lp));

        return new AlertDialog.Builder(context)
                .setTitle("选择日期")
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = Calendar.getInstance();
                        // clear zeroes every field, so the result is midnight and keeps nothing
                        // from the current time.
                        picked.clear();
                        // Months go back to Calendar's zero-based form: picker value 3 becomes
                        // month index 2.
                        picked.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
                        if (listener != null) {
                            // The view passed is the container holding both pickers.
                            listener.onDateSelect(picked.getTime(), content);
                        }
                    }
                })
                .create();
    }

    /**
     * Limits the months to those of the year inside the range and keeps the wanted month when it
     * is one of them, else the nearest.
     */
    private static void updateMonthRange(NumberPicker monthPicker, int year, Calendar start, Calendar end, int month) {
        // Example: the start is in March of year S and the end in August of year E. Year S offers
        // months 3 to 12, year E offers 1 to 8, and years between offer 1 to 12. A wanted month of
        // 10 in year E becomes 8.
        int min = year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
        int max = year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        monthPicker.setMinValue(min);
        monthPicker.setMaxValue(max);
        // Clamping keeps setValue inside the bounds just set.
        monthPicker.setValue(Math.max(min, Math.min(max, month)));
    }
}
