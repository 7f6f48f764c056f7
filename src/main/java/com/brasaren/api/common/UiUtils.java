/*
 * Holds UI helpers: an image loader backed by an MD5-named file cache, a toast passthrough and two
 * exit animations. loadImage receives its URL and ImageView packed in an Object array and casts
 * them, so wrong types fail with ClassCastException. It shows a cached file at once; otherwise it
 * downloads through OkhttpNetwork and shows the file once the download reports 100.
 */
package com.brasaren.api.common;

import android.view.View;
import android.widget.ImageView;

import com.brasaren.api.HRApplication;
import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.util.FileUtil;
import com.brasaren.api.util.HRLogUtil;
import com.brasaren.api.util.MD5Util;

import java.io.File;

import ad.sdk.internal.callback.DownloadCallback;
import app.handler.MainHandlerHolder;

public class UiUtils {

    /**
     * args: {image URL, ImageView}. The image is cached under hrImage and set on the main thread.
     */
    public static void loadImage(Object[] args) {
        final String url = (String) args[0];
        final ImageView imageView = (ImageView) args[1];
        final File file = new File(FileUtil.getCacheDir(HRApplication.Application, "hrImage"), MD5Util.getStrMD5(url));
        final Runnable show = new Runnable() {
            @Override
            public void run() {
                FileUtil.setImgByLocalFile(imageView, file);
            }
        };
        // On a cache hit the image is set on the calling thread, so this needs to be called on the
        // main thread.
        if (file.exists()) {
            show.run();
            return;
        }
        OkhttpNetwork.DownloadFile(url, file, new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                // DownloadFile reports 100 only after the temporary file has been renamed, so the
                // file exists when show runs. Callbacks arrive on OkHttp threads, hence the post
                // to the main handler.
                if (progress == 100) {
                    MainHandlerHolder.getInstance().handler.post(show);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // On failure nothing is set and the view keeps whatever image it had.
                HRLogUtil.e("loadImage " + url + ": " + errorMsg);
            }
        });
    }

    public static void showToast(String msg) {
        ToastUtil.show(msg);
    }

    /** Slides the view down and fades it out. */
    public static void playExitAnimation(View view, int duration) {
        if (view != null) {
            // Moves the view down by its own height while it fades. Only drawing properties
            // change, so the view stays in the layout.
            view.animate().translationY(view.getHeight()).alpha(0f).setDuration(duration).start();
        }
    }

    /** Fades the background out. */
    public static void playBackgroundExitAnimation(View view, int duration) {
        if (view != null) {
            view.animate().alpha(0f).setDuration(duration).start();
        }
    }
}
