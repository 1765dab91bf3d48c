/* Stand-in for the track SDK's event builder (not on Maven Central). */
package com.heytap.nearx.cloudconfig.stat.track;

import com.heytap.nearx.track.NearxTrackHelper;

import java.util.HashMap;
import java.util.Map;

public final class EventBuilder {
    private final String category;
    private final String action;
    private final Map<String, String> params = new HashMap<String, String>();

    private EventBuilder(String category, String action) {
        this.category = category;
        this.action = action;
    }

    public static EventBuilder create(String category, String action) {
        return new EventBuilder(category, action);
    }

    public EventBuilder add(String key, String value) {
        params.put(key, value);
        return this;
    }

    /** Hands the event to the tracker; it fails like the SDK when the tracker is not initialised. */
    public void commit() {
        if (!NearxTrackHelper.hasInit) {
            throw new IllegalStateException("track not initialised");
        }
        NearxTrackHelper.record(category, action, params);
    }
}
