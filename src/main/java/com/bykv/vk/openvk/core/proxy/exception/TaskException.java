package com.bykv.vk.openvk.core.proxy.exception;

/**
 * Ends a proxy or download task; the task stops trying further sources.
 */
public class TaskException extends Exception {

    public TaskException() {
    }
}
