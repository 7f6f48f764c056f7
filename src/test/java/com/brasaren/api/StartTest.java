package com.brasaren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.json.JSONObject;
import org.junit.Test;

import ad.manager.AdManager;
import app.cache.CacheGuid;

/** The SDK start: HRApplication.onCreate. */
public class StartTest extends SdkTestBase {

    @Test
    public void startKeepsContextGuidOaidAndLoadsAdSettings() throws Exception {
        assertTrue(HRApplication.Application instanceof HRApplication);
        assertFalse(CacheGuid.value.isEmpty());
        AdManager ads = loadedAds();
        assertEquals("game popA", ads.advs.get(0).getName());
        assertEquals(2, AdManager.popupStates.size());
        assertEquals(5, ads.ads.size());
        assertEquals(2, ads.rewardPlayList.size());
        assertTrue(ads.advWakeUp);
        assertTrue(ads.advs.get(0).getIconPath().isFile());
        assertEquals("api", new JSONObject(lastPosted(SETTINGS)).getString("game"));
    }
}
