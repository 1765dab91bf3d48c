package com.bykv.vk.openvk.core.web;

/**
 * The size of the view a page is shown in, in pixels.
 */
public interface SizeProvider {
    int getWidth();

    int getHeight();
}
