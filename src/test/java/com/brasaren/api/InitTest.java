/*
 * Checks SDK start-up and the facts it reports: init, login, data-center events, device
 * identifiers and the update check with its one-time device activation. Each test counts posts to
 * a backend path before acting and compares afterwards, so only the requests it caused are
 * checked. awaitIdle is run after each action because events are posted from queued work. Several
 * facts are cached in static fields (ResourceHelper.guid) or preferences, and the tests reset them
 * before checking the fresh result.
 */
package com.brasaren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import app.cache.CacheGuid;
import common.res.ResourceHelper;

/** Init, login, user data, data-center events, device facts. */
public class InitTest extends SdkTestBase {

    @Test
    public void initSendsTheLaunchEventOnWindowFocus() throws Exception {
        // setup() runs the activity through its creation and resume steps, so it is a live
        // activity when passed to init.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        hrsdk.getInstance().init(controller.get());
        assertTrue(hrsdk.getInstance().IsInit());
        int before = countPosted(EVENTS);
        // The launch event is sent when the window gains focus; focus is first dropped and then
        // regained to trigger it.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        awaitIdle();
        assertEquals(before + 1, countPosted(EVENTS));
        JSONObject launch = new JSONObject(lastPosted(EVENTS));
        assertEquals("launch", launch.getString("event_type"));
        assertEquals(CacheGuid.value, launch.getString("cache_guid"));
    }

    @Test
    public void initWithoutAnActivityThrows() {
        // init accepts only an activity; the application context is rejected with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> hrsdk.getInstance().init(HRApplication.Application));
    }

    @Test
    public void loginKeepsTheUserOnlyAfterInit() {
        Context context = HRApplication.Application;
        // Before init, login stores no userId.
        hrsdk.getInstance().login(context, 7);
        assertFalse(context.getSharedPreferences("hrsdk", 0).contains("userId"));
        initGame();
        hrsdk.getInstance().login(context, 7);
        // After init the same call stores 7 under "userId" in the "hrsdk" preferences.
        assertEquals(7, context.getSharedPreferences("hrsdk", 0).getInt("userId", 0));
    }

    @Test
    public void dataCenterEventsCarryUserDataAndRepeatedClicksAreFiltered() throws Exception {
        hrsdk sdk = hrsdk.getInstance();
        sdk.set_channel("store");
        sdk.set_openid("open-1");
        sdk.set_user_register_time("2026-12-01");
        HashMap<String, Object> click = new HashMap<>();
        click.put("value", "click_ad");
        int before = countPosted(EVENTS);
        sdk.sendHRDataCenterEvent(click);
        // A copy with the same content counts as a repeat and is filtered out, so only one post
        // results.
        sdk.sendHRDataCenterEvent(new HashMap<>(click));
        awaitIdle();
        assertEquals(before + 1, countPosted(EVENTS));
        JSONObject posted = new JSONObject(lastPosted(EVENTS));
        assertEquals("click_ad", posted.getString("value"));
        assertEquals("store", posted.getString("channel"));
        assertEquals("open-1", posted.getString("openid"));
        assertEquals("2026-12-01", posted.getString("user_register_time"));
        HashMap<String, Object> other = new HashMap<>();
        other.put("value", "open_shop");
        sdk.sendHRDataCenterEvent(other);
        // A different event in between lets the same click through again, so the total grows to
        // before + 3.
        sdk.sendHRDataCenterEvent(click);
        awaitIdle();
        assertEquals(before + 3, countPosted(EVENTS));
    }

    @Test
    public void deviceFacts() throws Exception {
        hrsdk sdk = hrsdk.getInstance();
        // The notch height needs init first; before it the call throws.
        assertThrows(IllegalArgumentException.class, sdk::getNotchInScreenHeight);
        initGame();
        assertEquals("hrtest", sdk.getChannel());
        // The tracking device id is empty under Robolectric.
        assertEquals("", sdk.getTrackingDeviceId());
        assertEquals(0, sdk.getNotchInScreenHeight());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File guidFile = new File(Environment.getExternalStorageDirectory(), "com.hrsdk.hr/hrsdktool");
        guidFile.delete();
        // getGUID keeps its value in ResourceHelper.guid; clearing it makes the next call read the
        // file on external storage again.
        ResourceHelper.guid = null;
        // With no file on the card, getGUID returns CacheGuid.value and writes it to hrsdktool.
        assertEquals(CacheGuid.value, sdk.getGUID());
        assertEquals(CacheGuid.value, new String(Files.readAllBytes(guidFile.toPath()), StandardCharsets.UTF_8));
        // A value already on the card takes precedence over CacheGuid.value.
        Files.write(guidFile.toPath(), "guid-on-card".getBytes(StandardCharsets.UTF_8));
        ResourceHelper.guid = null;
        assertEquals("guid-on-card", sdk.getGUID());
    }

    @Test
    public void checkUpdateActivatesANewDeviceOnce() throws Exception {
        Activity activity = initGame();
        // After initGame, guidneedcommit is true, which marks the device as not yet activated.
        assertEquals(Boolean.TRUE, com.storage.prefs.SpUtil.get("guidneedcommit", false));
        int events = countPosted(EVENTS), activations = countPosted("/game/activate");
        // The first update check posts an "active" event and an activation carrying the guid, and
        // sends deviceInfo with the guid, version 100 and oaid.
        hrsdk.getInstance().checkUpdate(activity);
        awaitIdle();
        assertEquals(events + 1, countPosted(EVENTS));
        assertEquals("active", new JSONObject(lastPosted(EVENTS)).getString("event_type"));
        assertEquals(activations + 1, countPosted("/game/activate"));
        assertEquals(CacheGuid.value, new JSONObject(lastPosted("/game/activate")).getString("guid"));
        JSONObject device = new JSONObject(lastPosted("/game/checkUpdate")).getJSONObject("deviceInfo");
        assertEquals(CacheGuid.value, device.getString("CacheGuid"));
        assertEquals(100, device.getInt("version"));
        assertEquals(HRApplication.oaid, device.getString("oaid"));
        // Activation clears guidneedcommit, which is what stops it from happening again.
        assertEquals(Boolean.FALSE, com.storage.prefs.SpUtil.get("guidneedcommit", true));
        // The second check posts no new activation and leaves deviceInfo out of the update
        // request.
        hrsdk.getInstance().checkUpdate(activity);
        awaitIdle();
        assertEquals(activations + 1, countPosted("/game/activate"));
        assertNull(new JSONObject(lastPosted("/game/checkUpdate")).optJSONObject("deviceInfo"));
    }
}
