package com.ixtavio.mobad.res.loader;

import com.ixtavio.mobad.loader.ResourceLoader;

/**
 * Holds the resource loader the SDK's init registers.
 */
public class LoaderRegistry {
    private static final LoaderRegistry INSTANCE = new LoaderRegistry();
    private volatile ResourceLoader loader;

    public static LoaderRegistry getInstance() {
        return INSTANCE;
    }

    public void setLoader(ResourceLoader loader) {
        this.loader = loader;
    }

    public ResourceLoader getLoader() {
        return loader;
    }
}
