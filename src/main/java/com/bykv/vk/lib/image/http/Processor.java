package com.bykv.vk.lib.image.http;

/**
 * Post-processing attached to a request.
 */
public interface Processor {
}
