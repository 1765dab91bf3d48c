package com.bykv.vk.lib.image;

/**
 * A loaded image: a Bitmap in BITMAP mode, the raw bytes in RAW mode.
 */
public class Result {
    private final Object bitmap;
    private final String url;

    public Result(Object bitmap, String url) {
        this.bitmap = bitmap;
        this.url = url;
    }

    public Object getBitmap() {
        return bitmap;
    }

    public String getUrl() {
        return url;
    }
}
