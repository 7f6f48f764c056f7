/*
 * Posts each toast to the main-thread handler, so it can be called from network or worker threads.
 * HRApplication.Application serves as the toast's context, so no activity is needed.
 */
package com.brasaren.api.common;

import android.widget.Toast;

import com.brasaren.api.HRApplication;

import app.handler.MainHandlerHolder;

/**
 * Shows a short toast on the main thread, from any thread.
 */
public class ToastUtil {
    public static void show(final String msg) {
        MainHandlerHolder.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(HRApplication.Application, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
