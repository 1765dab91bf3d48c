package com.bykv.vk.cache.video.model;

/**
 * The size, in pixels, of the view an ad's video plays in.
 */
public class ScreenInfo {
    private final int width;
    private final int height;

    public ScreenInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
