package com.draradex.shttp.log;

import android.util.Log;

/**
 * Writes failures of the HTTP layer to the Android log under the tag "SHttp".
 */
public final class ExceptionLogger {

    private static final String TAG = "SHttp";

    private ExceptionLogger() {
    }

    public static void log(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }
}
