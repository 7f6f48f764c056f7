/*
 * Drives the full-screen video ad through the SDK's public calls under Robolectric and records
 * every listener callback into calls as strings such as "onFullScreenVideoLoaded:fullA". loadBoth
 * starts the game and loads both ads; startPlayer reads the intent that showFullScreenVideo
 * queued, gives its video path a 15 s duration and builds the player activity; play moves the
 * paused main looper clock forward so the countdown and playback advance. Each test must run
 * loadBoth before it shows an ad. Tests clear calls between phases because they compare exact
 * sequences.
 */
package com.brasaren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.brasaren.api.listener.HRFullScreenVideoListener;
import com.brasaren.api.util.FileUtil;
import com.brasaren.api.util.MD5Util;
import com.brasaren.api.video.HRFullScreenVideoActivity;
import com.brasaren.api.video.view.HRFullScreenVideoAdView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.manager.AdManager;
import player.MediaPlayerImpl;

/** Full-screen video load, show, play, countdown, volume, close, download. */
public class FullScreenTest extends SdkTestBase {
    /**
     * Load callbacks can be appended while waitFor polls the size from the test thread, so the
     * list must tolerate concurrent appends.
     */
    final List<String> calls = new CopyOnWriteArrayList<>();

    private Activity loadBoth() {
        Activity game = initGame();
        loadedAds();
        hrsdk.getInstance().setFullScreenVideoListener(recorder(HRFullScreenVideoListener.class, calls));
        hrsdk.getInstance().loadFullScreenVideo(game);
        // Two callbacks are expected, one per seeded ad (fullA and fullB); awaitIdle then drains
        // whatever those callbacks posted to the main looper.
        waitFor(() -> calls.size() >= 2);
        awaitIdle();
        return game;
    }

    /** The activity started by showFullScreenVideo, playing a 15 s video. */
    static <T extends Activity> T startPlayer(Activity game, Class<T> type, String category) {
        // getNextStartedActivity removes the intent it returns, so each shown ad can be read only
        // once.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(game.getPackageName() + ".hrVideoAdActivity", intent.getAction());
        assertTrue(intent.hasCategory(game.getPackageName() + category));
        // Resolving through the package manager checks that the action and category are registered
        // for the expected activity class, not only that the intent was sent.
        assertEquals(type.getName(), game.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // ShadowMediaPlayer prepares only data sources it has been told about; here the video
        // lasts 15000 ms and takes 100 ms to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("path")), new ShadowMediaPlayer.MediaInfo(15000, 100));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void play(long millis) {
        // Runs every main looper task that falls due within the given span, which is what lets
        // timers and video progress move forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void loadShowPlayCountdownVolumeAndClose() throws Exception {
        Activity game = loadBoth();
        // The two load callbacks can arrive in either order, so they are sorted before the
        // comparison.
        Collections.sort(calls);
        assertEquals(Arrays.asList("onFullScreenVideoLoaded:fullA", "onFullScreenVideoLoaded:fullB"), calls);
        calls.clear();
        hrsdk.getInstance().showFullScreenVideo(game);
        HRFullScreenVideoActivity activity = startPlayer(game, HRFullScreenVideoActivity.class, ".hrFullScreenVideoAdActivity");
        HRFullScreenVideoAdView view = activity.adView;
        // The ad shown is fullB, not the first id in the sorted list.
        assertEquals("fullB", view.adInfo.advId);
        play(200);
        assertEquals(Arrays.asList("onFullScreenVideoPlayStart"), calls);
        assertTrue(view.videoView.isPlaying());
        // At 200 ms into a 15000 ms video the title shows 14 seconds left, and the text promises
        // the reward in 5 seconds.
        assertEquals("14", view.titleText.getText().toString());
        assertEquals("5秒后获得奖励", view.descText.getText().toString());
        // At 6200 ms in total the reward mark has passed: the title reads 9, the text reports the
        // reward as earned, and the switch view becomes visible.
        play(6000);
        assertEquals("9", view.titleText.getText().toString());
        assertEquals("已获得奖励", view.descText.getText().toString());
        View switchView = activity.findViewById(R.id.hrsdk_fullscreenvideo_switch);
        assertEquals(View.VISIBLE, switchView.getVisibility());

        // Reaches through the player wrapper to the Android MediaPlayer so the shadow can report
        // the volume that was set on it.
        MediaPlayer player = ((MediaPlayerImpl) view.videoView.player).mediaPlayer;
        // The first click mutes: left volume 0 and the volume-off drawable. The second click sets
        // the volume back to 1.
        view.volumeIcon.performClick();
        assertTrue(view.muted);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(R.drawable.hrsdk_fullscreen_video_volume_off, shadowOf(view.volumeIcon.getDrawable()).getCreatedFromResId());
        view.volumeIcon.performClick();
        assertFalse(view.muted);
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);

        // Clicking the ad records onFullScreenVideoPlayClicked. The next 10000 ms take playback
        // past the 15000 ms end, which records onFullScreenVideoPlayEnd.
        view.performClick();
        play(10000);
        assertFalse(view.videoView.isPlaying());
        // started stays true after the video has finished.
        assertTrue(view.started);
        // The switch view closes the ad: it records onFullScreenVideoPlayClosed and finishes the
        // activity.
        switchView.performClick();
        assertEquals(Arrays.asList("onFullScreenVideoPlayStart", "onFullScreenVideoPlayClicked", "onFullScreenVideoPlayEnd",
                "onFullScreenVideoPlayClosed"), calls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installButtonDownloadsReportsAndInstalls() throws Exception {
        Activity game = loadBoth();
        hrsdk.getInstance().showFullScreenVideo(game);
        HRFullScreenVideoActivity activity = startPlayer(game, HRFullScreenVideoActivity.class, ".hrFullScreenVideoAdActivity");
        // Baseline count, so that only the posts caused by the install click are counted.
        int events = countPosted(AD_EVENTS);
        activity.adView.installText.performClick();
        assertEquals("正在下载中...", activity.adView.installText.getText().toString());
        // The install click posts two ad events. The first one, at index events, carries the
        // product id, plan id and name of fullB.
        waitFor(() -> countPosted(AD_EVENTS) == events + 2);
        JSONObject click = new JSONObject(backend.posted(AD_EVENTS).get(events));
        assertEquals("pfullB", click.getString("productId"));
        assertEquals("plan-fullB", click.getString("planId"));
        assertEquals("game fullB", click.getString("name"));
        // The apk is stored in the hrFullScreenVideo cache directory under the product id plus
        // ".apk".
        assertTrue(new File(FileUtil.getCacheDir(game, "hrFullScreenVideo"), "pfullB.apk").isFile());
        awaitIdle();
        // The install intent is started from the application context, not from the game activity.
        assertEquals(Intent.ACTION_VIEW, shadowOf(HRApplication.Application).getNextStartedActivity().getAction());
    }

    @Test
    public void playerErrorsReachTheListener() {
        Activity game = loadBoth();
        calls.clear();
        hrsdk.getInstance().showFullScreenVideo(game);
        HRFullScreenVideoActivity activity = startPlayer(game, HRFullScreenVideoActivity.class, ".hrFullScreenVideoAdActivity");
        play(200);
        // Fires the player's error listener with what 1 and extra -1004; the listener message
        // carries both numbers.
        shadowOf(((MediaPlayerImpl) activity.adView.videoView.player).mediaPlayer).invokeErrorListener(1, -1004);
        assertTrue(calls.contains("onFullScreenVideoPlayFailed:what:1,extra:-1004"));
    }

    @Test
    public void checkedMistakes() throws Exception {
        Activity game = loadBoth();
        calls.clear();
        // Both ads are already loaded, so this load fails with the "all ads loaded" message.
        hrsdk.getInstance().loadFullScreenVideo(game);
        // the next video is not whole
        String md5 = AdManager.getInstance().fullScreenAdvs.get(0).getMd5();
        // The cached video lives under the MD5Util hash of the first ad's md5 field. Replacing it
        // with three zero bytes makes show answer "ad still loading".
        Files.write(new File(FileUtil.getCacheDir(game, "hrFullScreenVideo"), MD5Util.getStrMD5(md5)).toPath(), new byte[3]);
        hrsdk.getInstance().showFullScreenVideo(game);
        // A null context fails the load with the "context null" message.
        hrsdk.getInstance().loadFullScreenVideo(null);
        // A single false state turns full-screen ads off, so the load reports that no ad is
        // available.
        AdManager.fullScreenStates = Arrays.asList(false);
        hrsdk.getInstance().loadFullScreenVideo(game);
        // Once the "hrsdk" preferences are cleared, show fails with the "no ad" message, the fifth
        // and last expected callback.
        game.getSharedPreferences("hrsdk", 0).edit().clear().commit();
        hrsdk.getInstance().showFullScreenVideo(game);
        assertEquals(Arrays.asList("onFullScreenVideoLoadFailed:null,已经加载完所有广告", "onFullScreenVideoPlayFailed:广告还在加载中",
                "onFullScreenVideoLoadFailed:null,load full screen video fail,because context null !",
                "onFullScreenVideoLoadFailed:null,暂时无可用的激励广告", "onFullScreenVideoPlayFailed:暂无广告"), calls);
    }
}
