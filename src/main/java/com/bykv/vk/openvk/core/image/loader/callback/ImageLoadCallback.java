package com.bykv.vk.openvk.core.image.loader.callback;

import com.bykv.vk.openvk.core.image.loader.ImageResult;

/**
 * Answers an ad image load: success or failure, then onFinish.
 */
public interface ImageLoadCallback {
    void onSuccess(String url, ImageResult result);

    void onFailure(int code, String url, Throwable error);

    void onFinish();
}
