package com.bykv.vk.openvk.core.nativeexpress;

/**
 * One layout of the backup express view: its type, aspect ratio and default size in dp.
 */
public class ExpressTemplate {
    public final int type;
    public final float ratio;
    public final int width;
    public final int height;

    public ExpressTemplate(int type, float ratio, int width, int height) {
        this.type = type;
        this.ratio = ratio;
        this.width = width;
        this.height = height;
    }
}
