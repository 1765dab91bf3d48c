// Stand-in: the bykv ad SDK's load manager of TTRdVideoObjects (its core is not in the project): whether a load is under way.
package com.bykv.vk.openvk.core.component.reward;

import android.content.Context;

public class RdVideoLoadManager {
    private static final RdVideoLoadManager INSTANCE = new RdVideoLoadManager();
    private volatile boolean loading;

    public static RdVideoLoadManager getInstance(Context context) {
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
