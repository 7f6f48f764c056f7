/*
 * In onCreate, stores the static Application reference, starts the OAID lookup, makes sure a guid
 * exists in preferences, and starts loading the ad settings. The static OAID support flags are
 * written only through the two setters.
 */
package com.brasaren.api;

import android.app.Application;
import android.text.TextUtils;

import com.storage.prefs.SpUtil;
import com.brasaren.api.util.HRLogUtil;

import java.util.UUID;

import ad.manager.AdManager;
import app.cache.CacheGuid;
import app.oaid.OaidListener;

/**
 * The SDK's Application: the game names it (or its subclass) in its manifest.
 */
public class HRApplication extends Application {
    public static Application Application;
    public static String oaid;
    public static boolean isSupportOaid;
    public static int oaidErrorCode;

    public static void setIsSupportOaid(boolean isSupport) {
        isSupportOaid = isSupport;
    }

    public static void setIsSupportOaid(boolean isSupport, int errorCode) {
        isSupportOaid = isSupport;
        oaidErrorCode = errorCode;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application = this;
        new OaidListener(new OaidListener.OaidCallback() {
        }).initSdk(this);
        // the guid made at the first start is kept; a new one waits to be activated
        String guid = (String) SpUtil.get("cache_guid", "");
        // An empty stored guid counts as absent. A random UUID is stored and guidneedcommit is set
        // to true, which happens only when no guid has been stored yet.
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            SpUtil.put("cache_guid", guid);
            SpUtil.put("guidneedcommit", true);
        }
        CacheGuid.value = guid;
        HRLogUtil.i("cache guid: " + guid);
        // Ad settings are requested once per application start, after the guid is in place.
        AdManager.getInstance().load(this);
    }
}
