package com.heytap.nearx.tapplugin.pluginapi;

import android.content.Context;

/** Whether the SDK runs as a plugin, and the plugin's context; a host that loads it sets both. */
public final class PluginApi {
    public static boolean sPluginMode = false;
    public static Context sPluginContext = null;

    private PluginApi() {
    }
}
