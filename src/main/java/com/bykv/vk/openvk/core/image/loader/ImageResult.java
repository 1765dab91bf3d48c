package com.bykv.vk.openvk.core.image.loader;

import com.bykv.vk.lib.image.Result;

/**
 * What the image loader delivered for an ad image; successful when it holds a bitmap.
 */
public class ImageResult {
    private final Result result;

    public ImageResult(Result result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return result != null && result.getBitmap() != null;
    }
}
