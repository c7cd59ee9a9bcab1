package com.elraren.longanshop.widget.pickers.listener;

import android.view.View;

import java.util.Date;

/**
 * Receives the date confirmed in a date picker, and the picker's view.
 */
public interface OnDateSelectListener {
    void onDateSelect(Date date, View v);
}
