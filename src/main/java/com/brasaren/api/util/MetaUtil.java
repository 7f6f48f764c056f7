/*
 * Reads the app's manifest meta-data through one shared instance. Each call queries the package
 * manager again, and missing or unreadable meta-data becomes an empty Bundle, so reads never
 * throw.
 */
package com.brasaren.api.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data.
 */
public class MetaUtil {
    private static final MetaUtil INSTANCE = new MetaUtil();

    public static MetaUtil getInstance() {
        return INSTANCE;
    }

    private Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public int getMetaIntOfApplication(Context context, String key) {
        // getInt returns 0 for an absent key or a value of another type, so 0 also means "not
        // set".
        return metaData(context).getInt(key);
    }

    public String getMetaStrOfApplication(Context context, String key) {
        // Manifest numbers arrive as Integer, for which getString would give null. Reading with
        // get and String.valueOf returns their text instead, and a missing key gives "".
        Object value = metaData(context).get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
