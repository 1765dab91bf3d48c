package com.bykv.vk.lib.image.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bykv.vk.lib.image.Decoder;
import com.bykv.vk.lib.image.cache.option.ImageOptions;

/**
 * BitmapFactory decoding, sampled down by powers of two to the target size.
 */
public class DefaultDecoder implements Decoder {
    public static Decoder create() {
        return new DefaultDecoder();
    }

    @Override
    public Bitmap decode(byte[] data, ImageOptions options) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        int sample = 1;
        if (options.width > 0 && options.height > 0) {
            while (bounds.outWidth / (sample * 2) >= options.width && bounds.outHeight / (sample * 2) >= options.height) {
                sample *= 2;
            }
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        decode.inPreferredConfig = options.config;
        return BitmapFactory.decodeByteArray(data, 0, data.length, decode);
    }
}
