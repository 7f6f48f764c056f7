/*
 * A map preset with a single event type of active.
 */
package app.update;

import java.util.HashMap;

public final class ActiveEventParams extends HashMap<String, Object> {
    public ActiveEventParams() {
        this.put("event_type", "active");
    }
}
