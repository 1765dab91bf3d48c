package com.ixtavio.mobad.cache;

import java.io.File;

/**
 * Result of a material load from the disk cache: 0 with the cached file, or 2 with none.
 */
public interface LoadListener {
    void onResult(int code, File file);
}
