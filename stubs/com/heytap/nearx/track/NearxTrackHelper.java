/* Stand-in for the track SDK (not on Maven Central): whether it was initialised, and the events
 * committed to it. */
package com.heytap.nearx.track;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NearxTrackHelper {
    public static volatile boolean hasInit = false;
    /** Committed events: category, action, then the parameters. */
    public static final List<Object[]> EVENTS = new CopyOnWriteArrayList<Object[]>();

    private NearxTrackHelper() {
    }

    public static void record(String category, String action, Map<String, String> params) {
        EVENTS.add(new Object[]{category, action, params});
    }
}
