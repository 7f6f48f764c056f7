/*
 * A map of launch event fields, filled with the current value of CacheGuid.value at construction
 * time.
 */
package app.cache;

import java.util.HashMap;

public final class LaunchEventParams extends HashMap<String, Object> {

    public LaunchEventParams() {
        String guidNew = CacheGuid.value;
        this.put("cache_guid", guidNew);
        this.put("event_type", "launch");
    }
}
