package com.bykv.vk.openvk.image;

import com.bykv.vk.image.cache.BitmapRequest;
import com.bykv.vk.lib.image.Builder;
import com.bykv.vk.openvk.core.model.ExpressSlot;

/**
 * Loads an ad image through the SDK's image loader.
 */
public class ImageLoader {

    public static Builder from(ExpressSlot slot) {
        Builder builder = new BitmapRequest.RequestBuilder();
        if (slot != null) {
            builder.url(slot.getUrl()).width(slot.getWidth()).height(slot.getHeight());
        }
        return builder;
    }
}
