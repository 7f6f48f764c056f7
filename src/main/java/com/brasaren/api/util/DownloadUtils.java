/*
 * Starts an apk download as soon as it is constructed. The file goes to hrDownload in the cache.
 * When the download completes, the code opens the installer through the app's hrFileProvider
 * authority and tells the callback. Nothing else happens after construction except reading the apk
 * field.
 */
package com.brasaren.api.util;

import android.content.Context;

import com.brasaren.api.common.net.OkhttpNetwork;

import java.io.File;

import ad.sdk.internal.callback.DownloadCallback;
import ad.sdk.internal.callback.DownloadCallback2;

/**
 * Downloads an ad's apk into the cache (hrDownload/apkName), installs it and tells the callback.
 */
public class DownloadUtils {
    public final File apk;

    public DownloadUtils(final Context context, String url, String apkName, String gameName, final DownloadCallback2 callback) {
        // Appends the extension only when it is missing: "game" becomes game.apk, while "game.apk"
        // stays as it is.
        String fileName = apkName.endsWith(".apk") ? apkName : apkName + ".apk";
        apk = new File(FileUtil.getCacheDir(context, "hrDownload"), fileName);
        KLog.e("download " + gameName + ": " + url);
        // onStart fires on the constructing thread, before the request is enqueued.
        callback.onStart();
        OkhttpNetwork.DownloadFile(url, apk, new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                if (progress == 100) {
                    // Runs on an OkHttp thread after the rename. The authority must match a
                    // FileProvider declared as the package name plus ".hrFileProvider".
                    // onDownloadFinished fires once the installer is launched, not once the
                    // install is done.
                    ApkUtil.installApk(context, context.getPackageName() + ".hrFileProvider", apk);
                    callback.onDownloadFinished();
                }
            }

            @Override
            public void onError(String errorMsg) {
                HRLogUtil.e("download " + gameName + " failed: " + errorMsg);
                callback.onDownloadFailed();
            }
        });
    }
}
