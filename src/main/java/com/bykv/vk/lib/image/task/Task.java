package com.bykv.vk.lib.image.task;

import com.bykv.vk.image.cache.BitmapRequest;

/**
 * One step of an image load; a step may enqueue the next on the request.
 */
public abstract class Task {
    public abstract String getType();

    public abstract void run(BitmapRequest request);
}
