package com.bykv.vk.openvk.core.proxy;

/**
 * The address the local proxy server listens on, once it is bound.
 */
final class ProxyAddress {

    static volatile String host;

    static volatile int port;

    private ProxyAddress() {
    }

    static void update(String host, int port) {
        ProxyAddress.host = host;
        ProxyAddress.port = port;
    }
}
