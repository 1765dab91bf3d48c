package com.ss.android.downloadlib.event;

import com.ss.android.downloadlib.addownload.AdConfig2;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * When the "opened" status event of a download is sent: with the check on, once per ad and URL;
 * with the always switch, every time. Both switches come from the host's settings.
 */
public class EventConfig {

    private static final String CHECK_KEY = "open_event_check";
    private static final String ALWAYS_KEY = "open_event_always";
    private static final EventConfig INSTANCE = new EventConfig();
    private final Set<String> sent = Collections.synchronizedSet(new HashSet<String>());

    public static EventConfig getInstance() {
        return INSTANCE;
    }

    public boolean isCheckEnabled() {
        return AdConfig2.getSettings().optInt(CHECK_KEY, 1) == 1;
    }

    public boolean isAlwaysEnabled() {
        return AdConfig2.getSettings().optInt(ALWAYS_KEY, 0) == 1;
    }

    /** Whether this ad and URL were seen before (the first call records them). */
    public boolean isMatched(long id, String url) {
        return !sent.add(id + "|" + url);
    }
}
