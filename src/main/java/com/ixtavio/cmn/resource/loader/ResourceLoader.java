package com.ixtavio.cmn.resource.loader;

import android.content.Context;

import com.ixtavio.cmn.download.cache.ResourceCacheManager;
import com.ixtavio.cmn.download.resource.ResourceRequest;
import com.ixtavio.cmn.download.resource.ResourceResult;

/**
 * The ad SDK's entry to the material download cache (ResourceCacheManager, made on first use).
 */
public class ResourceLoader {

    private static volatile com.ixtavio.cmn.download.resource.ResourceLoader loader;

    public static ResourceResult load(Context context, ResourceRequest request) {
        if (loader == null) {
            synchronized (ResourceLoader.class) {
                if (loader == null) {
                    loader = new ResourceCacheManager();
                }
            }
        }
        return loader.load(context, request);
    }
}
