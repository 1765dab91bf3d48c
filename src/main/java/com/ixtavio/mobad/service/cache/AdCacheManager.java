package com.ixtavio.mobad.service.cache;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The placements that hold a loaded ad not yet shown: a load adds the placement, the show (or the
 * ad about to display) takes it out.
 */
public class AdCacheManager {
    private static final AdCacheManager INSTANCE = new AdCacheManager();

    private final Set<String> loaded = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    public void add(String posId) {
        if (posId != null) {
            loaded.add(posId);
        }
    }

    public void remove(String posId) {
        if (posId != null) {
            loaded.remove(posId);
        }
    }

    public void onAdLoaded(String posId) {
        add(posId);
    }

    public void onAdShown(String posId) {
        remove(posId);
    }
}
