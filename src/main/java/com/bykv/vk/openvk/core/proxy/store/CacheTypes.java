package com.bykv.vk.openvk.core.proxy.store;

/**
 * Cache type 1 is the plain directory, 0 the size-bounded registry.
 */
public final class CacheTypes {

    private CacheTypes() {
    }

    public static int toType(boolean directory) {
        return directory ? 1 : 0;
    }
}
