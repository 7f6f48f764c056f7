/*
 * Runs one update download at a time. onStartCommand takes UpdateManager.instance, marks it
 * downloading, and hands download to UpdateExecutor. That fetches apkUrl on the executor thread
 * into cacheDir/apkName through OkhttpNetwork.save. Each progress value and any error go to
 * config.listeners on the main handler, and the notification is refreshed per value when
 * showNotification is set. At 100 the listeners get the file, the notification is cancelled, the
 * apk is installed and the service stops; the downloading flag is cleared on finish or error.
 */
package com.brasaren.api.SdkIO.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.HRLogUtil;

import java.io.File;
import java.io.IOException;

import ad.sdk.internal.callback.DownloadCallback;
import app.handler.MainHandlerHolder;
import app.update.UpdateExecutor;
import app.update.UpdateManager;
import app.update.callback.DownloadListener;
import common.res.ResourceHelper;
import okhttp3.Request;

/**
 * Downloads UpdateManager's apk to its cacheDir, tells config.listeners on the main thread, shows
 * the progress as a notification when asked, and installs the apk.
 */
public class DownloadService extends Service {
    public static final String CHANNEL_ID = "hrsdk_update";
    public static final int NOTIFY_ID = 1011;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final UpdateManager manager = UpdateManager.instance;
        // A missing manager or a download in progress makes the start do nothing; START_NOT_STICKY
        // means the system will not restart the service to redo it.
        if (manager == null || manager.downloading) {
            HRLogUtil.e("DownloadService: nothing to download or already downloading");
            return START_NOT_STICKY;
        }
        // Set before handing off, so a second start arriving before the worker runs is refused.
        manager.downloading = true;
        UpdateExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                download(manager);
            }
        });
        return START_NOT_STICKY;
    }

    public void download(final UpdateManager manager) {
        final File apk = new File(manager.cacheDir, manager.apkName);
        // Listener calls are posted to the main handler, so they arrive in order on the main
        // thread even though download runs on the executor thread.
        notifyListeners(manager, listener -> listener.onStart());
        Request request = new Request.Builder().url(manager.apkUrl).build();
        DownloadCallback progress = new DownloadCallback() {
            @Override
            public void onProgress(final int percent) {
                // Each percent reaches listeners as onProgress(100, percent), with 100 as the
                // total, and then updates the notification.
                notifyListeners(manager, listener -> listener.onProgress(100, percent));
                showNotification(manager, percent);
                if (percent == 100) {
                    // Cleared before the posted finish runs, so a new start can be accepted while
                    // the install is still pending.
                    manager.downloading = false;
                    // Posted after the onProgress(100) post on the same handler, so listeners see
                    // progress 100 before onDownloaded.
                    MainHandlerHolder.getInstance().handler.post(() -> {
                        for (DownloadListener listener : manager.config.listeners) {
                            listener.onDownloaded(apk);
                        }
                        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
                        ApkUtil.installApk(DownloadService.this, ResourceHelper.fileProviderAuthority, apk);
                        stopSelf();
                    });
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Clearing the flag here lets a later start try again; listeners get the message
                // wrapped in an IOException.
                manager.downloading = false;
                HRLogUtil.e("DownloadService: " + errorMsg);
                notifyListeners(manager, listener -> listener.onError(new IOException(errorMsg)));
                MainHandlerHolder.getInstance().handler.post(DownloadService.this::stopSelf);
            }
        };
        try {
            // execute blocks this executor thread until the response arrives; a request failure
            // goes to the same onError path as a failure reported by save.
            OkhttpNetwork.save(OkhttpNetwork.client.newCall(request).execute(), apk, progress);
        } catch (IOException e) {
            progress.onError(e.getMessage());
        }
    }

    /**
     * The listener list is read when the post runs on the main thread, not when it is queued.
     */
    private void notifyListeners(final UpdateManager manager, final ListenerCall call) {
        MainHandlerHolder.getInstance().handler.post(() -> {
            for (DownloadListener listener : manager.config.listeners) {
                call.on(listener);
            }
        });
    }

    /**
     * The channel is created on every update from Android O on, which the platform accepts for an
     * existing channel. setOnlyAlertOnce keeps repeated updates from alerting again.
     */
    private void showNotification(UpdateManager manager, int percent) {
        if (!manager.config.showNotification) {
            return;
        }
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "update", NotificationManager.IMPORTANCE_LOW));
        }
        nm.notify(NOTIFY_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(manager.smallIcon)
                .setContentTitle(manager.title)
                .setContentText(percent + "%")
                .setProgress(100, percent, false)
                .setOnlyAlertOnce(true)
                .build());
    }

    /**
     * Lets notifyListeners apply one listener method to every listener.
     */
    interface ListenerCall {
        void on(DownloadListener listener);
    }
}
