package com.bykv.vk.lib.image;

import com.bykv.vk.image.cache.BitmapRequest;

public interface TaskListener {
    void onStart(String type, BitmapRequest request);

    void onEnd(String type, BitmapRequest request);
}
