/*
 * Holds process-wide static settings and connects the cache pieces together once. init checks its
 * arguments and keeps the application context. On the first call it also stores the registry and
 * creates the CacheStore, forwards key sets from the registry into that store, and hands config
 * and store to LocalProxyServer and PreloadManager. Later calls only refresh the context, and init
 * does not start the server.
 */
package com.bykv.vk.openvk.core.proxy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.openvk.core.proxy.cache.CacheDir;
import com.bykv.vk.openvk.core.proxy.cache.CacheRegistry;
import com.bykv.vk.openvk.core.proxy.store.CacheStore;

import java.util.Set;

public class ProxyCacheManager {

    /**
     * Read once when the class loads, so later changes to logging do not affect it.
     */
    public static final boolean DEBUG = LogUtils.isEnabled();

    @SuppressLint("StaticFieldLeak")
    private static volatile Context appContext;

    static volatile CacheRegistry registry;

    static volatile CacheDir cacheDirectory;

    static volatile boolean ready;

    static volatile boolean verbose = true;

    private static volatile CacheStore cacheStore;

    public static volatile Integer proxyPort;

    public static volatile boolean enabled;

    static volatile int state = 0;

    public static volatile int retryCount = 3;

    private static short[] stringTable = {};

    /**
     * Расшифровывает строку из таблицы строк.
     */
    private static String decode(int start, int end, int key) {
        final int length = end - start;
        char[] buffer = new char[length];
        for (int i = 0; i < length; i++) {
            buffer[i] = (char) (stringTable[start + i] ^ key);
        }
        return new String(buffer);
    }

    /**
     * Сеттер для состояния.
     */
    public static void setState(int state) {
        ProxyCacheManager.state = state;
    }
    
    /**
     * Возвращает текущий контекст приложения (Application Context).
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static void init(CacheRegistry config, Context context) {
        // Both arguments are required; null in either throws before any field changes.
        if (config == null || context == null) {
            throw new IllegalArgumentException(decode(34, 76, 8536));
        }
        // Stored even on repeat calls; only the application context is kept in the static field,
        // not the caller's context.
        appContext = context.getApplicationContext();

        // Если уже были инициализированы, то ничего не делаем
        if (registry != null) {
            // The stored registry is not compared with config, so a different config passed on a
            // later call is ignored.
            return;
        }

        CacheDir directory = cacheDirectory;
        // The new registry's directory must differ from cacheDirectory's; equal absolute paths
        // throw before anything is stored.
        if (directory != null && directory.dir.getAbsolutePath().equals(config.dir.getAbsolutePath())) {
            throw new IllegalArgumentException(decode(0, 34, 7788));
        }
        registry = config;

        // Created before the listener is added, because onKeys writes into it.
        cacheStore = CacheStore.create(context);
        registry.addListener(new CacheRegistry.Listener() {
            private static short[] stringTable = {};

            private static String decode(int start, int end, int key) {
                final int length = end - start;
                char[] buffer = new char[length];
                for (int i = 0; i < length; i++) {
                    buffer[i] = (char) (stringTable[start + i] ^ key);
                }
                return new String(buffer);
            }

            @Override
            public void onKey(String url) {
                if (DEBUG) Log.i(decode(19, 41, 9512), decode(0, 19, 4315) + url);
            }

            @Override
            public void onKeys(Set<String> urls) {
                // Each reported key set goes to the store with 0 as the second argument.
                cacheStore.putKeys(urls, 0);
                if (DEBUG) Log.i(decode(61, 83, 8869), decode(41, 61, 1707) + urls);
            }
        });

        // The server reads the store on every accepted connection, so connections arriving before
        // this point are closed unanswered.
        LocalProxyServer localProxyServer = LocalProxyServer.getInstance();
        localProxyServer.setCache(config);
        localProxyServer.setCache(cacheStore);

        PreloadManager preloadManager = PreloadManager.getInstance();
        preloadManager.setCacheA(config);
        preloadManager.setListener(cacheStore);
    }

    public static void setVerbose(boolean verbose) {
        ProxyCacheManager.verbose = verbose;
    }

    /**
     * Геттер для конфигурации.
     */
    public static CacheRegistry getRegistry() {
        return registry;
    }

    public static void setReady(boolean ready) {
        ProxyCacheManager.ready = ready;
    }

    /**
     * Геттер для параметров директории кэширования.
     */
    public static CacheDir getCacheDirectory() {
        return cacheDirectory;
    }
}
