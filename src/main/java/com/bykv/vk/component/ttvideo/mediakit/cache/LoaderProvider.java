package com.bykv.vk.component.ttvideo.mediakit.cache;

import android.os.Handler;

/**
 * Makes the JSON (HTTP) loaders, types 1 to 3. Without a request of its own the loader fetches
 * through PreloadManager.getLoader().
 */
public class LoaderProvider {
    public BaseLoader createLoader(String key, BaseRequest request, int type, Handler handler) {
        return new JsonLoader(key, request != null ? request : PreloadManager.getLoader(), type, handler);
    }
}
