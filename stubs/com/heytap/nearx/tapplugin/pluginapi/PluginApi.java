/*
 * Stand-in for the plugin host of the ad SDK. Here the SDK always runs inside the app itself,
 * never as a plugin, so there is no plugin context.
 */
package com.heytap.nearx.tapplugin.pluginapi;

import android.content.Context;

public final class PluginApi {
    public static boolean sPluginMode = false;
    public static Context sPluginContext = null;

    private PluginApi() {
    }
}
