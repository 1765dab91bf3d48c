package com.qq.e.comm.managers.plugin;

/** A failure inside the loaded plugin. */
public class PluginException extends Exception {
    public PluginException(String message) {
        super(message);
    }

    public PluginException(Throwable cause) {
        super(cause);
    }
}
