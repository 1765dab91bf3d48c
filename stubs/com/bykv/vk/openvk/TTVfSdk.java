// Stand-in: entry of the bykv ad SDK (its core is not in the project): init records the settings, starts the
// SDK parts that run from it, and hands out the loader that answers from LocalAdSource.
package com.bykv.vk.openvk;

import android.content.Context;

import com.bykv.vk.image.cache.ImageLoader2;
import com.bykv.vk.lib.image.LoaderConfig;
import com.bykv.vk.openvk.core.MainThreadHandler;
import com.bykv.vk.openvk.report.ReportUtils;
import com.bykv.vk.openvk.core.proxy.ProxyCacheManager;
import com.bykv.vk.openvk.core.proxy.cache.CacheRegistry;

import java.io.File;

public final class TTVfSdk {
    private static volatile boolean initSuccess;
    private static TTVfConfig config;
    private static final TTVfManager MANAGER = new TTVfManager() {
        @Override
        public TTVfNative createVfNative(Context context) {
            return new LocalVfNative(context);
        }
    };

    private TTVfSdk() {
    }

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, TTVfConfig vfConfig, InitCallback callback) {
        if (context == null || vfConfig == null || vfConfig.getAppId() == null || vfConfig.getAppId().isEmpty()) {
            if (callback != null) {
                callback.fail(4000, "context, config and app id are required");
            }
            return;
        }
        config = vfConfig;
        TTAppContextHolder.setContext(context.getApplicationContext());
        MainThreadHandler.controller = vfConfig.getCustomController();
        // the SDK parts that run from its start: the ad image loader, and the crash monitor with the
        // main-looper jank monitor it starts
        ImageLoader2.init(context.getApplicationContext(), new LoaderConfig());
        ReportUtils.initReport(context.getApplicationContext());
        // the video cache (size-bounded directory, its index) shared by the local proxy and the preloads
        ProxyCacheManager.init(new CacheRegistry(new File(context.getCacheDir(), "video_cache"), 200L << 20), context);
        initSuccess = true;
        if (callback != null) {
            callback.success();
        }
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTVfConfig getConfig() {
        return config;
    }

    public static TTVfManager getVfManager() {
        return MANAGER;
    }
}
