package com.bykv.vk.lib.image.cache.option;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Target size, scale type and pixel format a bitmap is decoded for (0 = no limit).
 */
public class ImageOptions {
    public static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.ARGB_8888;
    public static final ImageView.ScaleType DEFAULT_SCALE_TYPE = ImageView.ScaleType.CENTER_INSIDE;

    public final int width;
    public final int height;
    public final ImageView.ScaleType scaleType;
    public final Bitmap.Config config;

    public ImageOptions(int width, int height, ImageView.ScaleType scaleType, Bitmap.Config config) {
        this.width = width;
        this.height = height;
        this.scaleType = scaleType;
        this.config = config;
    }
}
