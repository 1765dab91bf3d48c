package com.bykv.vk.lib.image;

import android.graphics.Bitmap;

import com.bykv.vk.lib.image.cache.option.ImageOptions;

public interface Decoder {
    Bitmap decode(byte[] data, ImageOptions options);
}
