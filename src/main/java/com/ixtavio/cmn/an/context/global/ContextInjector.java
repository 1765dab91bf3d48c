package com.ixtavio.cmn.an.context.global;

import android.content.Context;

/**
 * Holds the application context for the helpers that are called without one. The ad SDK injects
 * it at its start.
 */
public class ContextInjector {

    private static volatile Context appContext;

    public static void inject(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    /** The injected application context, or null before the SDK has started. */
    public static Context get() {
        return appContext;
    }
}
