package com.brasaren.api.util;

import android.util.Log;

/**
 * Logs errors and info under one tag. String.valueOf turns a null message into "null".
 */
public class HRLogUtil {
    public static final String TAG = "HRSDK";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
