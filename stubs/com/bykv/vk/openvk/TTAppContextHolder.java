// Stand-in: application context holder of the bykv ad SDK (its core is not in the project).
package com.bykv.vk.openvk;

import android.content.Context;

public final class TTAppContextHolder {
    private static volatile Context context;

    private TTAppContextHolder() {
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
