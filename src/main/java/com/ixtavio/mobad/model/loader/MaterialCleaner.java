package com.ixtavio.mobad.model.loader;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.mobad.loader.ResourceLoader;
import com.ixtavio.mobad.res.loader.LoaderRegistry;

/**
 * Releases the cached file of a material once its ad is done with it.
 */
public final class MaterialCleaner {
    private MaterialCleaner() {
    }

    public static void release(Context context, String url, boolean cached) {
        if (!cached || TextUtils.isEmpty(url)) {
            return;
        }
        ResourceLoader loader = LoaderRegistry.getInstance().getLoader();
        if (loader != null) {
            loader.release(url);
        }
    }
}
