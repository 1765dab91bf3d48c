package com.bykv.vk.lib.image.cache.storage.wrapper;

import com.bykv.vk.lib.image.ImageFactory;
import com.bykv.vk.lib.image.ResourceProvider;

public class ResourceWrappers {
    /** A resource provider over the given factory. */
    public static ResourceProvider wrap(final ImageFactory factory) {
        return new ResourceProvider() {
        };
    }
}
