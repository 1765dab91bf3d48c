package com.ixtavio.mobad.loader.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The reward video screen finds the listener of its ad here, by the session id it was started
 * with.
 */
public final class EventDispatcher {
    private static final Map<String, RewardEventListener> LISTENERS = new ConcurrentHashMap<>();

    private EventDispatcher() {
    }

    public static void register(String sessionId, RewardEventListener listener) {
        if (sessionId != null && listener != null) {
            LISTENERS.put(sessionId, listener);
        }
    }

    public static RewardEventListener get(String sessionId) {
        return sessionId != null ? LISTENERS.get(sessionId) : null;
    }

    public static RewardEventListener unregister(String sessionId) {
        return sessionId != null ? LISTENERS.remove(sessionId) : null;
    }
}
