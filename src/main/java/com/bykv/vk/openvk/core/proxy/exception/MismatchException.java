package com.bykv.vk.openvk.core.proxy.exception;

/**
 * The remote length differs from the stored one, so the cached bytes belong to other content.
 */
public class MismatchException extends Exception {

    public MismatchException(String message) {
        super(message);
    }
}
