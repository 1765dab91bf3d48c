package com.oplus.log.core;

/**
 * Told of the core's own events (file opened, write failed...) with a status code.
 */
public interface LogObserver {
    void onLog(String event, int code);
}
