package com.bykv.vk.common.adnet.err;

/**
 * An error of the SDK's network layer, apart from plain I/O failures.
 */
public class VAdError extends Exception {

    public VAdError(String message) {
        super(message);
    }
}
