package com.bykv.vk.openvk.core.proxy.exception;

/**
 * A write to the proxy's client failed, so the request it serves is over.
 */
public class ProxyException extends Exception {

    public ProxyException(Throwable cause) {
        super(cause);
    }
}
