/* Stand-in for the Zeus plugin framework's entry point: holds the host application and the loaded plugins. */
package com.bytedance.pangle;

import android.app.Application;

import com.bytedance.pangle.plugin.Plugin;
import com.bytedance.pangle.plugin.PluginManager;

public class Zeus {
    private static volatile Application application;

    public static void init(Application app, ZeusParam param) {
        application = app;
        ZeusParamHolder.getInstance().zeusParam = param;
    }

    public static Application getAppApplication() {
        return application;
    }

    public static Plugin getPlugin(String packageName) {
        for (Plugin plugin : PluginManager.getInstance().getPlugins()) {
            if (plugin.mPkgName.equals(packageName)) {
                return plugin;
            }
        }
        return null;
    }
}
