package com.bykv.vk.component.ttvideo.mediakit.cache;

/**
 * The host's preload settings object, kept in PreloadManager.config; the settings themselves are
 * PreloadManager's static fields.
 */
public class PreloadConfig {
}
