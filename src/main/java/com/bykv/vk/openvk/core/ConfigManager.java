package com.bykv.vk.openvk.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Session state shared by the SDK's reports: a session id per process, the tags and events
 * recorded in it.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final String sessionId = UUID.randomUUID().toString();
    private final Set<String> tags = new CopyOnWriteArraySet<>();
    private final Set<String> events = new CopyOnWriteArraySet<>();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void addTag(String tag) {
        if (tag != null) {
            tags.add(tag);
        }
    }

    public void addEvent(String event) {
        if (event != null) {
            events.add(event);
        }
    }

    /** The session's parameters: id, tags and events recorded so far, under the two given keys. */
    public Map<String, String> getParams(String tagKey, String eventKey) {
        Map<String, String> params = new HashMap<>();
        params.put("session_id", sessionId);
        if (tagKey != null) {
            params.put(tagKey, String.join(",", tags));
        }
        if (eventKey != null) {
            params.put(eventKey, String.join(",", events));
        }
        return params;
    }
}
