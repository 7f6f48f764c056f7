package com.brasaren.api.util;

import android.util.Log;

/**
 * Logs any object at error level under its own tag.
 */
public class KLog {
    public static final String TAG = "KLog";

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
