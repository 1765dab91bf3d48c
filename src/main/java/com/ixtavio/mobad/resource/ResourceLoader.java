package com.ixtavio.mobad.resource;

import com.ixtavio.mobad.cache.LoadListener;

/**
 * Loads a material file by URL, checked against its MD5.
 */
public interface ResourceLoader {
    void load(String url, String md5, int width, int height, LoadListener listener);
}
