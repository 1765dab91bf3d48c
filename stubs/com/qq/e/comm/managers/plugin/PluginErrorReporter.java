/* Stand-in for the com.qq.e ad SDK core (not on Maven Central): the members the project calls. */
package com.qq.e.comm.managers.plugin;

import com.qq.e.comm.util.GDTLogger;

public final class PluginErrorReporter {
    private PluginErrorReporter() {
    }

    public static void report(Exception e, String message) {
        GDTLogger.e("plugin error: " + message, e);
    }
}
