/*
 * Builds a bottom-anchored action sheet as a plain Dialog. The Builder collects titles and
 * listeners in two parallel lists, and create() turns each pair into a white row, then appends a
 * cancel row set further down. Every row's click dismisses the dialog before running its listener.
 * The window is made transparent, full width and pinned to the bottom, so only the rows themselves
 * show.
 */
package com.elraren.longanshop.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraren.longanshop.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of actions along the bottom of the screen with 取消 below them. Tapping an action closes
 * the sheet and runs the action.
 */
public class ActionSheetDialog {

    /**
     * Not instantiated; callers go through Builder, which returns the Dialog itself.
     */
    private ActionSheetDialog() {
    }

    public interface OnItemClickListener {
        void onItemClick();
    }

    public static class Builder {
        private final Context context;
        /**
         * Kept index-aligned with listeners: addItem appends to both, and create reads both with
         * the same index.
         */
        private final List<String> titles = new ArrayList<>();
        private final List<OnItemClickListener> listeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A null listener is allowed, and the row then just closes the sheet. Duplicate titles
         * become separate rows.
         */
        public Builder addItem(String title, OnItemClickListener listener) {
            titles.add(title);
            listeners.add(listener);
            return this;
        }

        /**
         * Each call builds a new Dialog from the items added so far, in the order addItem was
         * called. With no items, the sheet holds only the cancel row.
         */
        public Dialog create() {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setBackgroundColor(0xFFF2F2F2);
            for (int i = 0; i < titles.size(); i++) {
                // Copied to a final local so that each anonymous click handler captures its own
                // row's listener.
                final OnItemClickListener listener = listeners.get(i);
                TextView item = createItem(titles.get(i));
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dismiss comes first, so the sheet is already closing when the action
                        // runs, even if the listener throws.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onItemClick();
                        }
                    }
                });
                LinearLayout.LayoutParams lp = itemParams();
                // Every row but the first gets a 1px top margin, which lets the grey background
                // show between the white rows as a divider.
                if (i > 0) {
                    lp.topMargin = 1;
                }
                content.addView(item, lp);
            }
            TextView cancel = createItem("取消");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            LinearLayout.LayoutParams cancelParams = itemParams();
            // The 8dp gap sets cancel apart from the actions. With no items, it is just a gap
            // above cancel.
            cancelParams.topMargin = DisplayUtils.dp2px(context, 8);
            content.addView(cancel, cancelParams);

            dialog.setContentView(content);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background leaves only the content's own colours visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(Gravity.BOTTOM);
                // Full screen width, and only as tall as the rows.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        private TextView createItem(String title) {
            TextView item = new TextView(context);
            item.setText(title);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setTextColor(0xFF333333);
            item.setGravity(Gravity.CENTER);
            item.setBackgroundColor(Color.WHITE);
            return item;
        }

        private LinearLayout.LayoutParams itemParams() {
            return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(context, 50));
        }
    }
}
