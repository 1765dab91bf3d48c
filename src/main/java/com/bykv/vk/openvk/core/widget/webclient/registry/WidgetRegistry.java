package com.bykv.vk.openvk.core.widget.webclient.registry;

import android.webkit.WebStorage;

/**
 * The data the ad pages' web widgets keep in the app's web storage.
 */
public class WidgetRegistry {
    /** Drops what the web widgets stored (local storage, databases, app caches). */
    public static void release() {
        WebStorage.getInstance().deleteAllData();
    }
}
