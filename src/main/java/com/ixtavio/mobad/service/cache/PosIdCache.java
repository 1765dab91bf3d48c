package com.ixtavio.mobad.service.cache;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The placements asked for while the request gate had not opened for them.
 */
public class PosIdCache {
    private static final PosIdCache INSTANCE = new PosIdCache();

    private final Set<String> waiting = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static PosIdCache getInstance() {
        return INSTANCE;
    }

    public void add(String posId) {
        if (posId != null) {
            waiting.add(posId);
        }
    }
}
