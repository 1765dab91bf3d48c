/*
 * Stand-in for the Zeus plugin manager: keeps the installed plugins; an install reads the APK's
 * package name and version and registers it (no code is loaded).
 */
package com.bytedance.pangle.plugin;

import android.content.pm.PackageInfo;

import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.download.ZeusPluginListener;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PluginManager {
    private static final PluginManager INSTANCE = new PluginManager();
    private final List<Plugin> plugins = new CopyOnWriteArrayList<>();

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public List<Plugin> getPlugins() {
        return plugins;
    }

    public void asyncInstall(final File file, final ZeusPluginListener listener) {
        new Thread(() -> {
            PackageInfo info = Zeus.getAppApplication().getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
            if (info == null) {
                if (listener != null) listener.onEvent(22, "install failed: " + file.getName());
                return;
            }
            Plugin old = Zeus.getPlugin(info.packageName);
            if (old != null) plugins.remove(old);
            plugins.add(new Plugin(info.packageName, info.versionCode));
            if (listener != null) listener.onEvent(21, "installed: " + info.packageName);
        }, "zeus-install").start();
    }
}
