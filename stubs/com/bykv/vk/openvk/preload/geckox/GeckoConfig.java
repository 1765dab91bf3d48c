// Stand-in: client settings of the Gecko offline-resource library (not in the project); the setters the SDK calls.
package com.bykv.vk.openvk.preload.geckox;

import android.content.Context;

import com.bykv.vk.openvk.preload.geckox.clean.cache.CacheConfig;

import java.io.File;
import java.util.concurrent.Executor;

public class GeckoConfig {
    final Context context;
    final String[] accessKeys;
    final String[] localAccessKeys;
    final Long appId;
    final String deviceId;
    final String appVersion;
    final CacheConfig cacheConfig;
    final File resRootDir;
    final boolean needServerMonitor;
    final String host;
    final Executor checkUpdateExecutor;
    final Executor updateExecutor;

    private GeckoConfig(Builder b) {
        context = b.context;
        accessKeys = b.accessKeys;
        localAccessKeys = b.localAccessKeys;
        appId = b.appId;
        deviceId = b.deviceId;
        appVersion = b.appVersion;
        cacheConfig = b.cacheConfig;
        resRootDir = b.resRootDir;
        needServerMonitor = b.needServerMonitor;
        host = b.host;
        checkUpdateExecutor = b.checkUpdateExecutor;
        updateExecutor = b.updateExecutor;
    }

    public static class Builder {
        private final Context context;
        private String[] accessKeys = new String[0];
        private String[] localAccessKeys = new String[0];
        private Long appId;
        private String deviceId;
        private String appVersion;
        private CacheConfig cacheConfig;
        private File resRootDir;
        private boolean needServerMonitor;
        private String host;
        private Executor checkUpdateExecutor;
        private Executor updateExecutor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder accessKey(String[] keys) {
            accessKeys = keys;
            return this;
        }

        public Builder allLocalAccessKeys(String[] keys) {
            localAccessKeys = keys;
            return this;
        }

        public Builder appId(Long id) {
            appId = id;
            return this;
        }

        public Builder deviceId(String id) {
            deviceId = id;
            return this;
        }

        public Builder appVersion(String version) {
            appVersion = version;
            return this;
        }

        public Builder cacheConfig(CacheConfig config) {
            cacheConfig = config;
            return this;
        }

        public Builder resRootDir(File dir) {
            resRootDir = dir;
            return this;
        }

        public Builder needServerMonitor(boolean need) {
            needServerMonitor = need;
            return this;
        }

        public Builder host(String updateHost) {
            host = updateHost;
            return this;
        }

        public Builder checkUpdateExecutor(Executor executor) {
            checkUpdateExecutor = executor;
            return this;
        }

        public Builder updateExecutor(Executor executor) {
            updateExecutor = executor;
            return this;
        }

        public GeckoConfig build() {
            return new GeckoConfig(this);
        }
    }
}
