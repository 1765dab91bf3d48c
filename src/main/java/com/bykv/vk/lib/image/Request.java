package com.bykv.vk.lib.image;

/**
 * A started image load.
 */
public interface Request {
}
