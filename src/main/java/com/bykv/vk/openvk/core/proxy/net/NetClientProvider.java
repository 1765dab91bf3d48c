package com.bykv.vk.openvk.core.proxy.net;

/**
 * Hands out the client the proxy and preload tasks fetch with.
 */
public final class NetClientProvider {

    private static final NetClientProvider INSTANCE = new NetClientProvider();

    private final NetClient client = new NetClient();

    private NetClientProvider() {
    }

    public static NetClientProvider getInstance() {
        return INSTANCE;
    }

    public NetClient getClient() {
        return client;
    }
}
