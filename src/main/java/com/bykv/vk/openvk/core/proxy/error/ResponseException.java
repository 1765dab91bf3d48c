package com.bykv.vk.openvk.core.proxy.error;

import java.io.IOException;

/**
 * The remote answered with a response that cannot be used.
 */
public class ResponseException extends IOException {

    public ResponseException(String message) {
        super(message);
    }
}
