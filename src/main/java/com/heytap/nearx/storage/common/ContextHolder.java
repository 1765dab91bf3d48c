package com.heytap.nearx.storage.common;

import android.content.Context;

/** Holds the application context for the storage helpers. */
public final class ContextHolder {
    private static volatile Context context;

    private ContextHolder() {
    }

    public static Context getContext() {
        return context;
    }
}
