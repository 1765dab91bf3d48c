/* Stand-in for the com.qq.e ad SDK core (not on Maven Central): the members the project calls. */
package com.qq.e.comm.managers.plugin;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * The plugin manager: the installed plugin's version and MD5 (read from its files), the update
 * download, and the settings given to the plugin.
 */
public class PM {
    private final Context context;
    private final PluginDownloader downloader;
    private volatile Integer pluginVersion;
    private volatile String localSig;
    private volatile String config;
    private int downloadErrors;

    public PM(Context context, Executor executor) {
        this.context = context.getApplicationContext();
        this.downloader = new PluginDownloader(this.context, executor);
        this.downloader.setListener(new PluginCallbackImpl(this));
        load();
    }

    private void load() {
        PluginCacheEntry entry = new PluginCacheEntry(PluginPaths.getPluginFile(context), PluginPaths.getPluginInfoFile(context));
        if (entry.loadValidState()) {
            pluginVersion = entry.getVersion();
            localSig = entry.getMd5();
        }
    }

    public Integer getPluginVersion() {
        return pluginVersion;
    }

    public String getLocalSig() {
        return localSig;
    }

    public String getConfig() {
        return config;
    }

    public int getDownloadErrors() {
        return downloadErrors;
    }

    public POFactory getPOFactory() {
        return new POFactory() {
            @Override
            public void config(int type, String value) throws PluginException {
                if (pluginVersion == null) {
                    throw new PluginException("no plugin loaded");
                }
                config = value;
            }
        };
    }

    /** A newer plugin is announced by its URL and MD5: fetch it. */
    public void update(String pluginUrl, String pluginMd5) {
        downloader.fetchPlugin(pluginMd5, pluginUrl);
    }

    public synchronized void onDownloadError() {
        downloadErrors++;
    }

    public static void onDownloadComplete(PM pm) {
        pm.load();
    }

    public static class PluginCallbackImpl implements PluginCallback {
        public final PM manager;

        public PluginCallbackImpl(PM manager) {
            this.manager = manager;
        }
    }
}
