package com.bykv.vk.openvk.core.proxy.exception;

import java.io.IOException;

/**
 * A source could not serve the cached resource; the next source is tried.
 */
public class CacheException extends IOException {

    public CacheException(String message) {
        super(message);
    }
}
