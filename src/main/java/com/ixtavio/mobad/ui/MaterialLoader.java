package com.ixtavio.mobad.ui;

/**
 * Loads a material file for rendering and releases it when the view is done with it.
 */
public interface MaterialLoader {
    void load(String path, Callback callback);

    void release(String path);

    interface Callback {
        void onLoaded(boolean success, String materialFilePath);
    }
}
