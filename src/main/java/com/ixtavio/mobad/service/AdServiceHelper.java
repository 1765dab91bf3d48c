package com.ixtavio.mobad.service;

import android.content.Context;

/**
 * The context the SDK works in: the plugin's context when the SDK runs as a plugin, else the
 * host's application context.
 */
public final class AdServiceHelper {
    private static volatile Context pluginContext;
    private static volatile Context hostContext;

    private AdServiceHelper() {
    }

    /**
     * Called by init with the context to work in (the plugin's, or the host's) and the host's.
     */
    public static void attach(Context context, Context host) {
        pluginContext = context;
        hostContext = host != null ? host.getApplicationContext() : null;
    }

    /**
     * The attached context, else the application context of the given one.
     */
    public static Context getContext(Context context) {
        Context attached = pluginContext;
        if (attached != null) {
            return attached;
        }
        if (context == null) {
            return hostContext;
        }
        Context application = context.getApplicationContext();
        return application != null ? application : context;
    }

    public static Context getAppContext(Context context) {
        return getContext(context);
    }

    public static Context getHostContext() {
        return hostContext;
    }

    public static void clear() {
        pluginContext = null;
        hostContext = null;
    }
}
