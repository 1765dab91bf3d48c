package com.bykv.vk.lib.image;

/**
 * Source of the resources a loader reads.
 */
public interface ResourceProvider {
}
