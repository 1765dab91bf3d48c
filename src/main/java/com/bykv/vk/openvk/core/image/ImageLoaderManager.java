package com.bykv.vk.openvk.core.image;

import com.bykv.vk.image.cache.BitmapRequest;
import com.bykv.vk.lib.image.Callback;
import com.bykv.vk.lib.image.Result;
import com.bykv.vk.openvk.core.image.loader.ImageResult;
import com.bykv.vk.openvk.core.image.loader.callback.ImageLoadCallback;
import com.bykv.vk.openvk.model.AdModel;

/**
 * Loads ad images through the SDK's image loader (ImageLoader2, set up at the SDK's init).
 */
public class ImageLoaderManager {
    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();

    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    public ImageLoaderManager getImageLoader() {
        return this;
    }

    /** Answers on the main thread. toDir (keep the file on disk) needs nothing more: the loader caches every image. */
    public void loadImage(AdModel model, final ImageLoadCallback callback, int width, int height, boolean toDir) {
        final String url = model.getUrl();
        new BitmapRequest.RequestBuilder().url(url).width(width).height(height).into(new Callback() {
            @Override
            public void onResult(Result result) {
                callback.onSuccess(url, new ImageResult(result));
                callback.onFinish();
            }

            @Override
            public void onError(int code, String message, Throwable throwable) {
                callback.onFailure(code, url, throwable);
                callback.onFinish();
            }
        });
    }
}
