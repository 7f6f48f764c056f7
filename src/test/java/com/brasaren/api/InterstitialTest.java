/*
 * Drives interstitial ads from loading to closing, recording listener callbacks in calls. loadBoth
 * starts the game, loads the seeded interB and interA, and keeps the activity in game; show asks
 * the SDK to show an ad and builds the activity from the intent it queued. The download tests
 * watch the action button, which is disabled while downloading and returns to "download" whenever
 * an apk is missing, fails its md5 check or cannot be fetched.
 */
package com.brasaren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brasaren.api.Interstitial.HRInterstitialActivity;
import com.brasaren.api.listener.HRInterstitialListener;
import com.brasaren.api.standin.BackendStandIn;
import com.brasaren.api.util.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.manager.AdManager;

/** Interstitial load, show, click, download with md5 check, close. */
public class InterstitialTest extends SdkTestBase {
    /**
     * Load callbacks can be appended while waitFor polls the size, so the list tolerates
     * concurrent appends.
     */
    final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Set by loadBoth and read by show, so show must run after loadBoth.
     */
    Activity game;

    private void loadBoth() {
        game = initGame();
        loadedAds();
        hrsdk.getInstance().setInterstitialListener(recorder(HRInterstitialListener.class, calls));
        hrsdk.getInstance().loadInterstitialAdv(game);
        waitFor(() -> calls.size() >= 2);
        awaitIdle();
    }

    private HRInterstitialActivity show() {
        hrsdk.getInstance().showInterstitialAdv(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // The interstitial is started by explicit component, which is checked by class name.
        assertEquals(HRInterstitialActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HRInterstitialActivity.class, intent).setup().get();
    }

    @Test
    public void loadShowTapDownloadInstallAndClose() throws Exception {
        loadBoth();
        Collections.sort(calls);
        assertEquals(Arrays.asList("onInterstitialLoaded:interA", "onInterstitialLoaded:interB"), calls);
        // Loaded ad ids are kept in preferences as a comma list, here "interB,interA".
        assertEquals("interB,interA", game.getSharedPreferences("hrsdk", 0).getString("interstitialAdvId", null));
        calls.clear();
        // With every ad loaded, a further load fails at once with "all ads loaded".
        hrsdk.getInstance().loadInterstitialAdv(game);
        assertEquals(Arrays.asList("onInterstitialLoadFailed:null,已经加载完所有广告"), calls);

        calls.clear();
        HRInterstitialActivity activity = show();
        assertEquals(Arrays.asList("onInterstitialShow"), calls);
        // Showing takes interB from the front of the stored list, and interA remains.
        assertEquals("interA", game.getSharedPreferences("hrsdk", 0).getString("interstitialAdvId", null));
        assertEquals("interB", activity.advId);
        // The big icon was saved to disk during loading.
        assertTrue(new File(activity.bigIconPath).isFile());
        activity.mainLayout.performClick();
        // Index 1, because onInterstitialShow sits at index 0.
        assertEquals("onInterstitialClicked", calls.get(1));

        assertEquals("立即下载", activity.actionButton.getText().toString());
        int events = countPosted(AD_EVENTS);
        activity.actionButton.performClick();
        // The button is disabled until the download ends, so repeated taps cannot start a second
        // download.
        assertFalse(activity.actionButton.isEnabled());
        waitFor(() -> "立即安装".contentEquals(activity.actionButton.getText()));
        // At completion the progress reaches 100 and the label changes to "install now".
        assertEquals(100, activity.actionButton.progress);
        assertTrue(activity.file.isFile());
        // The tap posts two ad events; they are waited for before the install intent is read.
        waitFor(() -> countPosted(AD_EVENTS) == events + 2);
        Intent install = shadowOf(HRApplication.Application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());

        activity.closeButton.performClick();
        // Index 2 follows the show and click callbacks.
        assertEquals("onInterstitialClosed", calls.get(2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongMd5DeletesTheApkAndResetsTheButton() throws Exception {
        loadBoth();
        // The backend now serves different bytes for the apk, so the md5 check fails.
        backend.serve(Fixtures.APK_PATH, "tampered".getBytes());
        HRInterstitialActivity activity = show();
        activity.actionButton.performClick();
        // After the failed check the button is enabled again, labelled "download", and the apk is
        // deleted.
        waitFor(() -> activity.actionButton.isEnabled());
        assertEquals("立即下载", activity.actionButton.getText().toString());
        assertFalse(activity.file.exists());

        // an apk already in the cache is checked before it is installed
        Files.write(activity.file.toPath(), "tampered".getBytes());
        // A new activity finds the apk in the cache, so its button starts as "install now".
        HRInterstitialActivity again = Robolectric.buildActivity(HRInterstitialActivity.class, activity.getIntent()).setup().get();
        assertEquals("立即安装", again.actionButton.getText().toString());
        // The tap checks the cached file first and deletes it because the md5 does not match.
        again.actionButton.performClick();
        assertFalse(again.file.exists());
        assertEquals("立即下载", again.actionButton.getText().toString());

        // a failed download gives the button back
        Intent gone = new Intent(activity.getIntent()).putExtra("url", BackendStandIn.url("/files/gone.apk"));
        // The url points to a file the backend does not serve, so the download fails.
        HRInterstitialActivity failed = Robolectric.buildActivity(HRInterstitialActivity.class, gone).setup().get();
        failed.actionButton.performClick();
        assertFalse(failed.actionButton.isEnabled());
        waitFor(failed.actionButton::isEnabled);
        assertEquals("立即下载", failed.actionButton.getText().toString());
    }

    @Test
    public void checkedMistakes() {
        // Without init, load and show return without any callback.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        hrsdk sdk = hrsdk.getInstance();
        sdk.setInterstitialListener(recorder(HRInterstitialListener.class, calls));
        sdk.loadInterstitialAdv(activity);
        sdk.showInterstitialAdv(activity);
        assertTrue(calls.isEmpty());
        sdk.init(activity);
        // After init, a null context fails the load, and show fails because nothing is loaded.
        sdk.loadInterstitialAdv(null);
        sdk.showInterstitialAdv(activity);
        loadedAds();
        // Both interstitial states are off, so loading reports that no ad is available.
        AdManager.interstitialStates = Arrays.asList(false, false);
        sdk.loadInterstitialAdv(activity);
        assertEquals(Arrays.asList("onInterstitialLoadFailed:null,load Interstitial fail,because context null !",
                "onInterstitialShowFailed:暂无广告", "onInterstitialLoadFailed:null,暂时无可用的激励广告"), calls);
        File icons = FileUtil.getCacheDir(activity, "hrInterstitialAdv");
        // No icon reached the hrInterstitialAdv cache, because every load failed.
        assertEquals(0, icons.list().length);
    }
}
