package com.bykv.vk.lib.image.cache.storage.wrapper;

import com.bykv.vk.lib.image.ImageFactory;

public class ImageFactories {
    /** The loader's factory over the given one. */
    public static ImageFactory wrap(final ImageFactory factory) {
        return factory;
    }
}
