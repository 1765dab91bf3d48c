package com.ixtavio.mobad.service.stat;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts how often material files were found cached and materials were ready at load time.
 */
public class MaterialCacheStat {
    private static final MaterialCacheStat INSTANCE = new MaterialCacheStat();
    private final AtomicInteger filesCached = new AtomicInteger();
    private final AtomicInteger filesMissing = new AtomicInteger();
    private final AtomicInteger materialsReady = new AtomicInteger();
    private final AtomicInteger materialsPending = new AtomicInteger();

    public static MaterialCacheStat getInstance() {
        return INSTANCE;
    }

    public void recordFileCached(boolean cached) {
        (cached ? filesCached : filesMissing).incrementAndGet();
    }

    public void recordMaterialReady(boolean ready) {
        (ready ? materialsReady : materialsPending).incrementAndGet();
    }

    public int getFilesCached() {
        return filesCached.get();
    }

    public int getFilesMissing() {
        return filesMissing.get();
    }

    public int getMaterialsReady() {
        return materialsReady.get();
    }

    public int getMaterialsPending() {
        return materialsPending.get();
    }
}
