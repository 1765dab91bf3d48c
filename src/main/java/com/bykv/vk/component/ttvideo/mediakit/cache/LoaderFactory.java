package com.bykv.vk.component.ttvideo.mediakit.cache;

/**
 * Hands LoaderManager the provider for a loader type (the JSON types 1 to 3; the others are made
 * by LoaderManager itself). A host that sets its own factory as PreloadManager.loaderFactory gives
 * the loaders its HTTP client through create().
 */
public class LoaderFactory {
    private static LoaderFactory instance;
    private final LoaderProvider jsonProvider = new LoaderProvider();

    public static synchronized LoaderFactory getInstance() {
        if (instance == null) {
            instance = new LoaderFactory();
        }
        return instance;
    }

    public LoaderProvider getProvider(int type) {
        return type >= 1 && type <= 3 ? jsonProvider : null;
    }

    public BaseRequest create() {
        return null;
    }
}
