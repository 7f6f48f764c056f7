package com.brasaren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.standin.BackendStandIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import ad.manager.AdManager;
import ad.popup.AdvManager;
import app.moregame.dialog.MoreGameDialog;
import app.moregame.dialog.MoreGameDialogV2;
import app.update.ForceUpdateFlag;

/**
 * Runs each test against the backend stand-in, with the SDK's static state as a new process has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    public static BackendStandIn backend;

    public static final String SETTINGS = "/advertisement/getAdvs";
    public static final String EVENTS = "/dataCenter/event";
    public static final String AD_EVENTS = "/advertisement/event";

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = new BackendStandIn();
            Fixtures.serve(backend);
        }
    }

    @Before
    public void resetSdk() throws Exception {
        awaitIdle();
        Fixtures.serve(backend);
        hrsdk.instance = null;
        hrsdk.lastEventData = null;
        AdvManager.rewardIndex = 0;
        AdvManager.rewardAdvs.clear();
        AdvManager.rewardPlayList.clear();
        AdvManager.rewardListInit = true;
        AdvManager.fullScreenAdvs = null;
        AdvManager.interstitialAdvs = null;
        AdvManager.fullScreenFirstLoad = true;
        AdvManager.interstitialFirstLoad = true;
        MoreGameDialog.instance = null;
        MoreGameDialogV2.instance = null;
        ForceUpdateFlag.forceFlag = false;
        app.update.UpdateManager.instance = null;
        // FileProvider keeps the roots of the first test's files dir; each test has new ones
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** A started game Activity on which hrsdk.init ran. */
    public static Activity initGame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        hrsdk.getInstance().init(activity);
        return activity;
    }

    /** Runs the main looper until the HTTP client and the main looper have nothing left to do. */
    public static void awaitIdle() {
        waitFor(() -> OkhttpNetwork.client.dispatcher().runningCallsCount() == 0
                && OkhttpNetwork.client.dispatcher().queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static int countPosted(String path) {
        return backend.posted(path).size();
    }

    public static String lastPosted(String path) {
        java.util.List<String> bodies = backend.posted(path);
        return bodies.isEmpty() ? null : bodies.get(bodies.size() - 1);
    }

    public static AdManager loadedAds() {
        waitFor(() -> !AdManager.popupStates.isEmpty());
        awaitIdle();
        return AdManager.getInstance();
    }

    /** Installs a game whose launcher activity ApkUtil.openApp can start. */
    public static void installGame(String packageName) throws Exception {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(HRApplication.Application.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(HRApplication.Application.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    public static void assertGameOpened(String packageName) {
        assertEquals(packageName, shadowOf(HRApplication.Application).getNextStartedActivity().getComponent().getPackageName());
    }

    /** A listener of the given interface that records each call as "method" or "method:arg,arg". */
    @SuppressWarnings("unchecked")
    public static <T> T recorder(Class<T> type, java.util.List<String> calls) {
        return (T) java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(calls, args);
            }
            StringBuilder call = new StringBuilder(method.getName());
            for (int i = 0; args != null && i < args.length; i++) {
                call.append(i == 0 ? ":" : ",").append(args[i]);
            }
            calls.add(call.toString());
            return null;
        });
    }
}
