/*
 * Hosts a full-screen video ad inside a FrameLayout and ties playback to window focus. Gaining
 * focus starts the video if it has not started yet and reapplies the stored mute state and its
 * volume icon, while losing focus or being detached silences and pauses the video. The video view,
 * icon, texts, ad data and flags are public fields filled in from outside, and the static setters
 * assign a flag and return it. A click-through either opens the advertised app when its package is
 * installed, or reports the click, downloads the APK into a private cache folder and hands the
 * finished file to the installer.
 */
package com.brasaren.api.video.view;

import common.res.ResourceHelper;
import player.PlayerBase;
import adsdk.core.ad.video.model.AdModel;
import callback.ControlCallbacks;
import ad.report.AdEventReporter;
import ad.sdk.internal.callback.DownloadCallback;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.FileUtil;

import java.io.File;
import java.io.IOException;

public class HRFullScreenVideoAdView extends FrameLayout {

    public boolean ready;
    public boolean started = false;
    public boolean muted = false;
    public AdModel adInfo;
    public HRVideoAdView videoView;
    public ImageView volumeIcon;
    public TextView titleText, descText, installText;
    public ControlCallbacks adEventListener;

    public HRFullScreenVideoAdView(@NonNull Context context) {
        super(context);
    }

    /**
     * Assigns the flag on the given view and returns the new value, so the call can be used as an
     * expression.
     */
    public static boolean setReady(HRFullScreenVideoAdView that, boolean ready) {
        return that.ready = ready;
    }

    public static boolean setStarted(HRFullScreenVideoAdView that, boolean started) {
        return that.started = started;
    }

    public static boolean setMuted(HRFullScreenVideoAdView that, boolean muted) {
        return that.muted = muted;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pausing on detach keeps the ad from playing sound after the view has left the window.
        pauseVideo();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            if (videoView != null) {
                // started is only read here, so while it stays false every focus gain restarts an
                // idle player. volumeIcon must be set whenever videoView is, because it is used
                // without a null check.
                if (!started && !videoView.isPlaying()) {
                    videoView.start();
                }
                if (muted) {
                    videoView.mute();
                    volumeIcon.setImageResource(ResourceHelper.getDrawableId(getContext(), "hrsdk_fullscreen_video_volume_off"));
                } else {
                    videoView.unmute();
                    volumeIcon.setImageResource(ResourceHelper.getDrawableId(getContext(), "hrsdk_fullscreen_video_volume_up"));
                }
            }
        } else {
            pauseVideo();
        }
    }

    public void pauseVideo() {
        if (videoView != null) {
            // Volume is zeroed on the underlying player before the isPlaying check, so sound stops
            // even when pause is skipped.
            PlayerBase videoControl = videoView.player;
            if (videoControl != null)
                videoControl.setVolume(0, 0);
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        }
    }

    public void openOrInstallApp() {
        // adInfo must already be set, since its fields are read on both branches.
        if (ApkUtil.checkAppInstalled(getContext(), adInfo.packageName)) {
            ApkUtil.openApp(getContext(), adInfo.packageName);
        } else {
            // click bottom
            AdEventReporter.report(getContext(), adInfo.productId, adInfo.advId, adInfo.planId, 1, adInfo.gameName);
            // The APK is named after productId in the hrFullScreenVideo cache folder, and dir
            // resolves to that same folder so both can be compared by canonical path.
            File file = new File(FileUtil.getCacheDir(getContext(), "hrFullScreenVideo"), adInfo.productId + ".apk");
            File dir = new File(FileUtil.getCacheDir(getContext(), "hrFullScreenVideo"), ".");
            // A productId such as ../x would place x.apk one level above the folder, so the method
            // logs and returns before any download starts.
            if (!isInsideDir(dir, file)) {
                Log.i("HRFullScreenVideoAdView", "clickBottomEvent: invalid apk name");
                return;
            }
            OkhttpNetwork.DownloadFile(adInfo.url, file, new DownloadCallback() {
                @Override
                public void onProgress(int progress) {
                    // Install and the second report run only when progress reaches exactly 100.
                    // The installer receives the file through the host package name plus
                    // .hrFileProvider.
                    if (progress == 100) {
                        ApkUtil.installApk(getContext(), getContext().getPackageName() + ".hrFileProvider", file);
                        AdEventReporter.report(getContext(), adInfo.productId, adInfo.advId, adInfo.planId, 2, adInfo.gameName);
                    }
                }

                @Override
                public void onError(String error) {
                    Log.i("HRFullScreenVideoAdView", "clickBottomEvent:" + error);
                }
            });
        }
    }

    public void setAdEventListener(ControlCallbacks adEventListener) {
        this.adEventListener = adEventListener;
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // The separator is appended so that /cache/hrFullScreenVideo2/a.apk does not count as
            // inside /cache/hrFullScreenVideo; an IOException from either path counts as outside.
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
