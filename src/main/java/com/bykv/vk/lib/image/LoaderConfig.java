package com.bykv.vk.lib.image;

import java.util.concurrent.ExecutorService;

/**
 * Parts a loader is built with; each left null is replaced by its default.
 */
public class LoaderConfig {
    private Environment environment;
    private Fetcher fetcher;
    private Decoder decoder;
    private DataLoader dataLoader;
    private ExecutorService executor;
    private ImageFactory imageFactory;
    private ResourceProvider resourceProvider;
    private boolean debugMode;

    public Environment getEnvironment() {
        return environment;
    }

    public Fetcher getFetcher() {
        return fetcher;
    }

    public Decoder getDecoder() {
        return decoder;
    }

    public DataLoader getDataLoader() {
        return dataLoader;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public ImageFactory getImageFactory() {
        return imageFactory;
    }

    public ResourceProvider getResourceProvider() {
        return resourceProvider;
    }

    public boolean getDebugMode() {
        return debugMode;
    }
}
