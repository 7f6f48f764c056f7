/*
 * Shows a full-screen video ad. onCreate copies the ad's fields from the launching intent's extras
 * into an AdModel, inflates the player and a bottom info bar into an HRFullScreenVideoAdView, and
 * hands that view to separate listener objects for skip, play, download, install, volume,
 * countdown and player events. Playback is started at once with autoPlay set. Events raised on the
 * ad view are forwarded to the static adEventListener when one is set; onDestroy clears it and
 * releases the player. System UI is hidden on create, on resume and whenever the window regains
 * focus.
 */
package com.brasaren.api.video;

import callback.ControlCallbacks;
import listener.SkipClickListener;
import listener.DownloadClickListener;
import listener.FullScreenCountdownListener;
import listener.FullScreenEventListener;
import listener.InstallClickListener;
import listener.PlayClickListener;
import listener.SlideInRunnable;
import listener.VolumeClickListener;
import adsdk.core.ad.video.model.AdModel;
import player.PlaybackFlags;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.DeviceUtil;
import com.brasaren.api.util.FileUtil;
import com.brasaren.api.video.base.HRVideoAdController;
import com.brasaren.api.video.view.HRFullScreenVideoAdView;

import java.io.File;

public class HRFullScreenVideoActivity extends AppCompatActivity {

    public HRFullScreenVideoAdView adView;
    /**
     * Static, so it is shared across instances and outlives the activity until onDestroy nulls it.
     * Each forwarding callback copies it into a local and null-checks it, so events are dropped
     * when nothing is registered.
     */
    public static ControlCallbacks adEventListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts and ids are resolved by name under the running app's package through
        // getIdentifier, not through generated resource constants.
        this.setContentView(getResources().getIdentifier("hrsdk_fullscreenvideo_activity", "layout", getPackageName()));
        DeviceUtil.HideSystemUi(this);
        FrameLayout rootAd = this.findViewById(getResources().getIdentifier("hradv_fullscreenvideo_rootAd", "id", getPackageName()));
        //初始化参数
        Bundle bundle = getIntent().getExtras();
        // A string extra that is absent comes back as null, and an absent closeTime as 0.
        final AdModel adModel = new AdModel();
        adModel.path = bundle.getString("path");
        adModel.gameName = bundle.getString("gameName");
        adModel.url = bundle.getString("url");
        adModel.iconPath = bundle.getString("iconPath");
        adModel.introduction = bundle.getString("introduction");
        adModel.packageName = bundle.getString("packageName");
        adModel.productId = bundle.getString("productId");
        adModel.md5 = bundle.getString("md5");
        adModel.planId = bundle.getString("planId");
        adModel.advId = bundle.getString("advId");
        adModel.closeTime = bundle.getInt("closeTime");
        //广告视图
        adView = new HRFullScreenVideoAdView(this);
        // Clearing the container first leaves the ad view as its only child.
        rootAd.removeAllViews();
        rootAd.addView(adView);
        adView.setOnClickListener(new SkipClickListener(adView));
        adView.adInfo = adModel;
        //转场视频布局
        int layout = getResources().getIdentifier("hrsdk_fullscreenvideo_layout", "layout", getPackageName());
        // With attachToRoot true, inflate adds the layout to adView and returns adView itself, so
        // every lookup below searches inside the ad view.
        View contentView = LayoutInflater.from(this).inflate(layout, adView, true);
        adView.videoView = contentView.findViewById(getResources().getIdentifier("hrsdk_fullscreenvideo_player", "id", getPackageName()));
        adView.volumeIcon = contentView.findViewById(getResources().getIdentifier("hrsdk_fullscreenvideo_sound_switch", "id", getPackageName()));
        adView.titleText = contentView.findViewById(getResources().getIdentifier("hrsdk_fullscreenvideo_countdown", "id", getPackageName()));
        adView.descText = contentView.findViewById(getResources().getIdentifier("hrsdk_fullscreenvideo_reward_text", "id", getPackageName()));
        TextView switchView = contentView.findViewById(getResources().getIdentifier("hrsdk_fullscreenvideo_switch", "id", getPackageName()));
        LinearLayout bottomLayout = contentView.findViewById(getResources().getIdentifier("hrsdk_fullscreenvideo_bottom_layout", "id", getPackageName()));
        // The bottom bar's children are looked up within bottomLayout rather than the whole
        // content view.
        ImageView bottomIcon = bottomLayout.findViewById(getResources().getIdentifier("hrsdk_fullscreenvideo_bottom_icon", "id", getPackageName()));//图标
        TextView gameName = bottomLayout.findViewById(getResources().getIdentifier("hrsdk_fullscreenvideo_bottom_gameName", "id", getPackageName()));//游戏名
        TextView gameIntroduce = bottomLayout.findViewById(getResources().getIdentifier("hrsdk_fullscreenvideo_bottom_gameIntroduce", "id", getPackageName()));//游戏介绍
        adView.installText = bottomLayout.findViewById(getResources().getIdentifier("hrsdk_fullscreenvideo_bottom_downloadBtn", "id", getPackageName()));//下载按钮
        //设置参数
        FileUtil.setImgByLocalFile(bottomIcon, new File(adModel.iconPath));//设置图片
        gameName.setText(adModel.gameName);
        gameIntroduce.setText(adModel.introduction);
        // The install button label is chosen once here: "打开试玩" when the advertised package is
        // already installed on the device, "立即下载" otherwise.
        if (ApkUtil.checkAppInstalled(this, adModel.packageName)) {
            adView.installText.setText("打开试玩");
        } else {
            adView.installText.setText("立即下载");
        }
        switchView.setOnClickListener(new PlayClickListener(adView));
        bottomIcon.setOnClickListener(new DownloadClickListener(adView));
        adView.installText.setOnClickListener(new InstallClickListener(adView));
        //进入动画
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        // The animation moves the bar from one full height of its own below its place up to its
        // place over 1000 ms. SlideInRunnable receives it and is posted to run 500 ms later.
        animation.setDuration(1000);
        bottomLayout.postDelayed(new SlideInRunnable(adView, bottomLayout, animation), 500);
        //播放视图
        RelativeLayout playerLayout = contentView.findViewById(getResources().getIdentifier("hrsdk_fullscreenvideo_relativePlayer", "id", getPackageName()));
        // MATCH_PARENT in both directions makes the player area fill its parent.
        playerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        //播放控制视图
        HRVideoAdController controller = new HRVideoAdController(this);
        // The controller is attached but hidden. It still receives the countdown listener below,
        // so it serves for callbacks, not visible controls.
        controller.setVisibility(View.GONE);//隐藏布局
        PlaybackFlags config = new PlaybackFlags();
        config.autoPlay = true;
        // autoPlay is the only flag set before the config is passed to the player.
        adView.videoView.setPlayerConfig(new PlaybackFlags(config));
        adView.videoView.setUrl(adModel.path);
        // start runs only if the view is not already marked started and the player is not playing.
        // The video listener and controller are attached after this call.
        if (!adView.started && !adView.videoView.isPlaying()) {
            adView.videoView.start();
        }
        adView.videoView.setVideoListener(new FullScreenEventListener(adView, this, adModel, switchView));//播放器信息监听
        adView.videoView.setVideoController(controller);
        controller.setControllerListener(new FullScreenCountdownListener(adView, adModel, this, switchView));//视图监听
        //声音开关
        adView.volumeIcon.setOnClickListener(new VolumeClickListener(adView, this));
        //信息回调
        adView.setAdEventListener(new ControlCallbacks() {
            @Override
            public void onClose() {
                ControlCallbacks callback = adEventListener;
                if (callback != null) {
                    callback.onClose();
                }
                // finish runs after forwarding, so the outside listener sees onClose before
                // onDestroy clears adEventListener.
                HRFullScreenVideoActivity.this.finish();
            }

            @Override
            public void onPlayEnd() {
                ControlCallbacks callback = adEventListener;
                if (callback != null) {
                    callback.onPlayEnd();
                }
            }

            @Override
            public void onPlayStart() {
                ControlCallbacks callback = adEventListener;
                if (callback != null) {
                    callback.onPlayStart();
                }
            }

            @Override
            public void onError(int what, int extra) {
                ControlCallbacks callback = adEventListener;
                if (callback != null) {
                    callback.onError(what, extra);
                }
            }

            @Override
            public void onSkip() {
                ControlCallbacks callback = adEventListener;
                if (callback != null) {
                    callback.onSkip();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the static field stops this activity's caller listener from being held or called
        // later. A new instance forwards nothing until the field is set again.
        adEventListener = null;
        if (adView != null && adView.videoView != null) {
            // The player is released only if both the ad view and its player exist, since onCreate
            // may not have reached them.
            adView.videoView.release();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode is reapplied only on gaining focus, for example after a dialog or system
        // panel closes.
        if (hasFocus) {
            DeviceUtil.HideSystemUi(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hiding again on resume restores full screen after returning from another app.
        DeviceUtil.HideSystemUi(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for every key without calling super skips the superclass's default key
        // handling, which for the back key is what leads to onBackPressed.
        return false;
    }

}
