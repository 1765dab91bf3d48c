package com.oplus.log.core.callback;

/**
 * Told when the log files are flushed and ready to be collected.
 */
public interface ReadyCallback {
    void onReady();
}
