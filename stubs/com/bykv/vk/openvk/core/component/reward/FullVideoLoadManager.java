// Stand-in: the bykv ad SDK's load manager of TTFullVideoObjects (its core is not in the project): whether a load is under way.
package com.bykv.vk.openvk.core.component.reward;

import android.content.Context;

public class FullVideoLoadManager {
    private static final FullVideoLoadManager INSTANCE = new FullVideoLoadManager();
    private volatile boolean loading;

    public static FullVideoLoadManager getInstance(Context context) {
        return INSTANCE;
    }

    public void startLoading() {
        loading = true;
    }

    public void finishLoading() {
        loading = false;
    }

    public boolean isLoading() {
        return loading;
    }
}
