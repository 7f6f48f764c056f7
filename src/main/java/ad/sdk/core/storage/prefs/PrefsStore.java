/*
 * Wraps one private SharedPreferences file. put stores a string through apply, so it is readable
 * at once but written to disk later. get returns the stored string or the default, typed as
 * Object.
 */
package ad.sdk.core.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named shared-preferences file, with string values.
 */
public class PrefsStore {
    public final SharedPreferences prefs;

    public PrefsStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public Object get(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
}
