/* Stand-in for the statistics SDK (not on Maven Central): it keeps the events it is given. */
package com.heytap.statistics;

import android.content.Context;

import com.heytap.statistics.event.CustomEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NearMeStatistics {
    public static final List<CustomEvent> EVENTS = new CopyOnWriteArrayList<CustomEvent>();

    private NearMeStatistics() {
    }

    public static void onBaseEvent(Context context, int type, CustomEvent event) {
        EVENTS.add(event);
    }
}
