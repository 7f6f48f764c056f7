/*
 * Reads and writes single values in the private preferences file FILE_NAME through
 * HRApplication.Application, which must be set before any call. Booleans are stored as booleans
 * and every other value as its toString text, so get returns either a Boolean or a String.
 */
package com.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.brasaren.api.HRApplication;

/**
 * Static access to the SDK's shared preferences "hrsdk_sp", on the global context.
 */
public class SpUtil {
    public static final String FILE_NAME = "hrsdk_sp";

    private static SharedPreferences prefs() {
        return HRApplication.Application.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // A null value is stored as a null string, which SharedPreferences treats as removing
            // the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = prefs();
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // The default's type picks the getter, so reading a Boolean-stored key with a String
        // default throws ClassCastException.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
