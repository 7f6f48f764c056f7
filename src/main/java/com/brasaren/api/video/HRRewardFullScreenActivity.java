/*
 * Plays a reward-video ad full screen and, when it ends, shows a dialog to open or download the
 * advertised game. onCreate copies the ad from intent extras into an AdModel and inflates layouts
 * by resource name. It hands the view to listener objects for its buttons, starts autoplay, and
 * routes the view's events to the static adEventListener. The routing adds a finish on close and
 * the end dialog on play end. adEventListener has to be set before the activity starts to receive
 * events, and onDestroy clears it.
 */
package com.brasaren.api.video;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.DeviceUtil;
import com.brasaren.api.util.FileUtil;
import com.brasaren.api.video.base.HRVideoAdController;
import com.brasaren.api.video.view.HRRewardVideoAdView;

import java.io.File;

import adsdk.core.ad.video.model.AdModel;
import callback.ControlCallbacks;
import callback.Marker;
import listener.RewardCountdownListener;
import listener.RewardDownloadClickListener;
import listener.RewardEventListener;
import listener.RewardInstallClickListener;
import listener.RewardPlayClickListener;
import listener.RewardSkipClickListener;
import listener.RewardSlideInRunnable;
import listener.RewardVolumeClickListener;
import player.PlaybackFlags;
import reward.video.dialog.RewardVideoDialog;
import sdk.ad.core.video.model.AdInfo;

/**
 * Plays a reward video (the full-screen layouts, with the bottom button as descText) and shows
 * RewardVideoDialog when it ends. Player events go to the static adEventListener.
 */
public class HRRewardFullScreenActivity extends AppCompatActivity {

    /**
     * The listener objects receive this view and reach the video player and widgets through its
     * fields.
     */
    public HRRewardVideoAdView adView;
    public AdModel adModel;
    /**
     * Static, so only one receiver exists at a time. Any instance's onDestroy clears it for all.
     */
    public static ControlCallbacks adEventListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts and ids are looked up by name, so they resolve in whatever app package contains
        // these resources. An unknown name yields 0, and inflating with it fails.
        setContentView(getResources().getIdentifier("hrsdk_fullscreenvideo_activity", "layout", getPackageName()));
        DeviceUtil.HideSystemUi(this);
        FrameLayout rootAd = findViewById(id("hradv_fullscreenvideo_rootAd"));
        // Extras must be present: without them the bundle is null and the next line throws, while
        // a missing key only leaves that field null.
        Bundle bundle = getIntent().getExtras();
        adModel = new AdModel();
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
        adView = new HRRewardVideoAdView(this);
        // Clears anything the layout already placed in the container before adding the ad view.
        rootAd.removeAllViews();
        rootAd.addView(adView);
        adView.setOnClickListener(new RewardSkipClickListener(adView));
        adView.adInfo = adModel;
        // attachToRoot is true, so contentView is adView itself and the following lookups search
        // inside it.
        View contentView = LayoutInflater.from(this).inflate(getResources().getIdentifier("hrsdk_fullscreenvideo_layout", "layout", getPackageName()), adView, true);
        adView.videoView = contentView.findViewById(id("hrsdk_fullscreenvideo_player"));
        adView.volumeIcon = contentView.findViewById(id("hrsdk_fullscreenvideo_sound_switch"));
        adView.titleText = contentView.findViewById(id("hrsdk_fullscreenvideo_countdown"));
        TextView switchView = contentView.findViewById(id("hrsdk_fullscreenvideo_switch"));
        LinearLayout bottomLayout = contentView.findViewById(id("hrsdk_fullscreenvideo_bottom_layout"));
        ImageView bottomIcon = bottomLayout.findViewById(id("hrsdk_fullscreenvideo_bottom_icon"));
        ((TextView) bottomLayout.findViewById(id("hrsdk_fullscreenvideo_bottom_gameName"))).setText(adModel.gameName);
        ((TextView) bottomLayout.findViewById(id("hrsdk_fullscreenvideo_bottom_gameIntroduce"))).setText(adModel.introduction);
        adView.descText = bottomLayout.findViewById(id("hrsdk_fullscreenvideo_bottom_downloadBtn"));
        // iconPath must be in the extras; a null path makes the File constructor throw.
        FileUtil.setImgByLocalFile(bottomIcon, new File(adModel.iconPath));
        // The label is chosen once, from whether the package is installed now. It is not refreshed
        // if that changes while the activity is open.
        adView.descText.setText(ApkUtil.checkAppInstalled(this, adModel.packageName) ? "打开试玩" : "立即下载");
        switchView.setOnClickListener(new RewardPlayClickListener(adView));
        bottomIcon.setOnClickListener(new RewardDownloadClickListener(adView));
        adView.descText.setOnClickListener(new RewardInstallClickListener(adView));
        // Slides from one own height below its place up to its place, over 1000 ms. It is handed
        // over with a 500 ms delay.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(1000);
        bottomLayout.postDelayed(new RewardSlideInRunnable(adView, bottomLayout, animation), 500);
        HRVideoAdController controller = new HRVideoAdController(this);
        // The controller stays attached but hidden; the countdown listener below is set on it.
        controller.setVisibility(View.GONE);
        PlaybackFlags config = new PlaybackFlags();
        config.autoPlay = true;
        adView.videoView.setPlayerConfig(config);
        adView.videoView.setUrl(adModel.path);
        adView.videoView.setVideoListener(new RewardEventListener(adView, adModel, switchView));
        adView.videoView.setVideoController(controller);
        controller.setControllerListener(new RewardCountdownListener(adView));
        // Calls start only if adView.started is not set and the player is not already playing, so
        // start is not issued twice.
        if (!adView.started && !adView.videoView.isPlaying()) {
            adView.videoView.start();
        }
        adView.volumeIcon.setOnClickListener(new RewardVolumeClickListener(adView, this));
        // Each event is forwarded to the static listener when one is set. Finishing on close and
        // showing the dialog on play end happen even without one.
        adView.setAdEventListener(new ControlCallbacks() {
            @Override
            public void onClose() {
                if (adEventListener != null) {
                    adEventListener.onClose();
                }
                finish();
            }

            @Override
            public void onError(int what, int extra) {
                if (adEventListener != null) {
                    adEventListener.onError(what, extra);
                }
            }

            @Override
            public void onPlayEnd() {
                if (adEventListener != null) {
                    adEventListener.onPlayEnd();
                }
                showEndDialog();
            }

            @Override
            public void onPlayStart() {
                if (adEventListener != null) {
                    adEventListener.onPlayStart();
                }
            }

            @Override
            public void onSkip() {
                if (adEventListener != null) {
                    adEventListener.onSkip();
                }
            }
        });
    }

    private int id(String name) {
        // Returns 0 for an unknown name, and the lookup using it then returns null.
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    /** The end dialog, with the ad to open or download; its close finishes this activity. */
    public void showEndDialog() {
        // Copies the model into the dialog's AdInfo. fileName and productId both come from
        // productId, and imagePath points at the same icon file the bottom bar shows.
        AdInfo info = new AdInfo();
        info.name = adModel.gameName;
        info.introduce = adModel.introduction;
        info.imagePath = new File(adModel.iconPath);
        info.packageName = adModel.packageName;
        info.downloadUrl = adModel.url;
        info.fileName = adModel.productId;
        info.productId = adModel.productId;
        info.advId = adModel.advId;
        info.planId = adModel.planId;
        RewardVideoDialog dialog = new RewardVideoDialog();
        dialog.adInfo = info;
        dialog.rewardListener = new EndDialogListener(this);
        // DialogFragment.show commits a fragment transaction, so this must run while the activity
        // is started and before its state is saved.
        dialog.show(getSupportFragmentManager(), "hrRewardVideoDialog");
    }

    @Override
    public void onResume() {
        // The system can restore the bars while the activity is away, so they are hidden again on
        // every resume.
        super.onResume();
        DeviceUtil.HideSystemUi(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the static reference lets the outside listener be collected and stops delivery
        // to it. The next launch needs it set again.
        adEventListener = null;
        if (adView != null && adView.videoView != null) {
            // Guarded because onCreate may have stopped before the view or its player was
            // assigned.
            adView.videoView.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is reported unhandled and never reaches the superclass, which is where
        // back-key tracking begins. The back key therefore does not close this activity.
        return false;
    }

    /**
     * Given to the end dialog as its rewardListener: leads back to the activity to finish
     * (endOfPlay.playerCallbacks.activity), through the activity's player callbacks and the
     * end-of-play step that shows the dialog.
     */
    public static class EndDialogListener implements Marker {
        public final EndOfPlay endOfPlay;

        public EndDialogListener(HRRewardFullScreenActivity activity) {
            // Builds the chain once per dialog. It holds the activity strongly, so the dialog's
            // listener keeps the activity reachable for as long as the dialog holds it.
            this.endOfPlay = new EndOfPlay(new PlayerCallbacks(activity));
        }

        public static class PlayerCallbacks {
            public final HRRewardFullScreenActivity activity;

            public PlayerCallbacks(HRRewardFullScreenActivity activity) {
                this.activity = activity;
            }
        }

        public static class EndOfPlay {
            public final PlayerCallbacks playerCallbacks;

            public EndOfPlay(PlayerCallbacks playerCallbacks) {
                this.playerCallbacks = playerCallbacks;
            }
        }
    }
}
