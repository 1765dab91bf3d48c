package com.bykv.vk.common.adnet;

import android.content.Context;

import com.bykv.vk.cache.utils.FileCacheUtils;

/**
 * Where the SDK's network layer keeps its cached answers.
 */
public class CacheLocator {
    private static final String DIR = "adnet";

    public static String getCachePath(Context context) {
        return context == null ? null : FileCacheUtils.obtainDir(context, false, DIR).getPath();
    }
}
