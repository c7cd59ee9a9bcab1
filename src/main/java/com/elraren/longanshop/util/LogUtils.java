package com.elraren.longanshop.util;

import android.util.Log;

/**
 * Debug log lines under one tag.
 */
public class LogUtils {

    private static final String TAG = "longanshop";

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
