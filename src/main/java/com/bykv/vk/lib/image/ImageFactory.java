package com.bykv.vk.lib.image;

/**
 * Source of the image objects a loader hands out.
 */
public interface ImageFactory {
}
