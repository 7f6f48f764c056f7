/*
 * The example of the README: a stand-in for the game that embeds the SDK. Robolectric starts it
 * with the SDK's own HRApplication (from the manifest); it calls hrsdk.init and each feature against
 * the backend stand-in, and prints the listener callbacks and what the backend received.
 * Run: mvn -B -ntp test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.brasaren.api.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.brasaren.api.Fixtures;
import com.brasaren.api.HRApplication;
import com.brasaren.api.Interstitial.HRInterstitialActivity;
import com.brasaren.api.hrsdk;
import com.brasaren.api.listener.HRFullScreenVideoListener;
import com.brasaren.api.listener.HRInterstitialListener;
import com.brasaren.api.listener.HRRewardVideoListener;
import com.brasaren.api.standin.BackendStandIn;
import com.brasaren.api.video.HRFullScreenVideoActivity;
import com.brasaren.api.video.HRRewardFullScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;

/**
 * Drives the SDK end to end under Robolectric the way a game would. A BackendStandIn is started
 * once before the test. playTheGame then initializes hrsdk on a GameActivity and walks through
 * login, an event, the update check, the interstitial, the full-screen and reward videos,
 * recommended games and more games. Listener callbacks are printed by dynamic proxies. Activities
 * the SDK starts are taken from the shadow and built by hand, and the main looper is pumped
 * between steps so posted work and network answers arrive. It ends by printing what each backend
 * path received and closing the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /**
     * Shared by the whole class: created in startBackend before any test and closed at the end of
     * playTheGame.
     */
    static BackendStandIn backend;

    /** The game's main Activity. */
    public static class GameActivity extends FragmentActivity {
    }

    /**
     * Builds a listener for any interface whose every method prints the interface name, method
     * name and arguments, then returns null. It only suits methods returning void or an object,
     * because a primitive return cannot be unboxed from null.
     */
    @SuppressWarnings("unchecked")
    static <T> T printing(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Methods without parameters arrive with args null, hence the () case; a call m("x",
            // 3) prints Type.m[x, 3].
            System.out.println("  " + type.getSimpleName() + "." + method.getName() + (args == null ? "()" : java.util.Arrays.toString(args)));
            return null;
        });
    }

    /**
     * Lets real time pass for millis while moving the main looper's clock ahead in 50 ms steps.
     * This way work on real threads and handler posts on the looper clock both progress. For
     * example, run(1000) makes at most about 50 rounds, moving the looper clock up to about 2.5 s.
     */
    static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt simply ends the wait early.
                return;
            }
        }
    }

    /**
     * Takes the next intent the game started and builds the requested activity from it through its
     * full setup. The SDK must already have started an activity, or there is no intent to read.
     */
    static <T extends Activity> T startNext(Activity game, Class<T> type) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        if (intent.hasExtra("path")) {
            // Video activities read a path extra. Registering media info for that data source,
            // with 15000 ms duration and 100 ms preparation delay, lets the shadow media player
            // prepare and play it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("path")), new ShadowMediaPlayer.MediaInfo(15000, 100));
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void step(String name) {
        System.out.println("== " + name);
    }

    /**
     * Runs once before any test, so the backend is serving before playTheGame triggers requests.
     */
    @org.junit.BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendStandIn();
        Fixtures.serve(backend);
    }

    @Test
    public void playTheGame() throws Exception {
        // Robolectric has already created the manifest's HRApplication, whose onCreate set
        // Application.
        step("SDK start: HRApplication " + HRApplication.Application.getClass().getSimpleName() + ", oaid " + HRApplication.oaid);
        // Gives the ad-settings request sent from onCreate time to answer.
        run(1000);
        // the device has a mounted card, where getGUID keeps its file
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        hrsdk sdk = hrsdk.getInstance();
        // Follows a game's order: init on a live activity, then login with 42, the channel, and
        // one data-center event whose value is open_shop.
        sdk.init(game);
        sdk.login(game, 42);
        sdk.set_channel("example");
        HashMap<String, Object> event = new HashMap<>();
        event.put("value", "open_shop");
        sdk.sendHRDataCenterEvent(event);
        step("device: channel " + sdk.getChannel() + ", sdk " + sdk.getSdkVersion() + ", guid " + sdk.getGUID());

        step("check update");
        sdk.checkUpdate(game);
        run(1000);
        // getLatestDialog is null when the update check showed no dialog.
        System.out.println("  dialog: " + ShadowDialog.getLatestDialog());

        step("interstitial");
        sdk.setInterstitialListener(printing(HRInterstitialListener.class));
        sdk.loadInterstitialAdv(game);
        // The ad must be loaded before it is shown; this pause lets the load request answer.
        run(1000);
        sdk.showInterstitialAdv(game);
        // showInterstitialAdv only starts the activity; building it here runs its lifecycle so its
        // views exist to click.
        HRInterstitialActivity interstitial = startNext(game, HRInterstitialActivity.class);
        // Clicking the body and then the close button makes the proxy print whatever callbacks
        // these fire.
        interstitial.mainLayout.performClick();
        interstitial.closeButton.performClick();

        step("full-screen video");
        sdk.setFullScreenVideoListener(printing(HRFullScreenVideoListener.class));
        sdk.loadFullScreenVideo(game);
        run(1000);
        sdk.showFullScreenVideo(game);
        HRFullScreenVideoActivity fullScreen = startNext(game, HRFullScreenVideoActivity.class);
        // Moves the looper clock past the 15000 ms media duration so playback and its countdown
        // complete before the texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        System.out.println("  countdown " + fullScreen.adView.titleText.getText() + ", " + fullScreen.adView.descText.getText());

        step("reward video");
        sdk.setRewardListener(printing(HRRewardVideoListener.class));
        sdk.loadRewardVideo(game);
        run(1500);
        sdk.showRewardVideo(game);
        HRRewardFullScreenActivity reward = startNext(game, HRRewardFullScreenActivity.class);
        // 19 s of looper time, more than the media's 15000 ms, for the reward video to reach its
        // end dialog, which is looked up by its fragment tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        System.out.println("  end dialog: " + reward.getSupportFragmentManager().findFragmentByTag("hrRewardVideoDialog"));

        // Types 1 to 3 in turn; peekNextStartedActivity shows a started activity without taking it
        // from the queue.
        for (int type = 1; type <= 3; type++) {
            step("recommended game " + type);
            sdk.showRecommendedGame(game, type);
            run(300);
            System.out.println("  " + ShadowDialog.getLatestDialog() + " " + shadowOf(game).peekNextStartedActivity());
        }
        // showMoreGame takes no activity; types 1 and 2 each get 1200 ms.
        for (int type = 1; type <= 2; type++) {
            step("more game " + type);
            sdk.showMoreGame(type);
            run(1200);
            System.out.println("  " + ShadowDialog.getLatestDialog());
        }
        step("the backend received");
        // Prints backend.posted for each path the SDK may post to.
        for (String path : new String[]{"/advertisement/getAdvs", "/dataCenter/event", "/game/checkUpdate", "/game/activate",
                "/advertisement/getAdvById", "/advertisement/event", "/advertisement/moreGame", "/advertisement/moreGame2"}) {
            System.out.println("  " + path + ": " + backend.posted(path));
        }
        // Closed at the end of the single test, after everything above has been printed.
        backend.close();
    }
}
