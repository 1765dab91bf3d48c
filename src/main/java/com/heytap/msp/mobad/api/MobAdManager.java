package com.heytap.msp.mobad.api;

import android.content.Context;

/**
 * Front of the ad SDK: the app starts and ends it here. The SDK internals (com.ixtavio.mobad) are
 * not in the build yet, so it only records the app id; every ad answers its load as not ready.
 */
public class MobAdManager {
    private static MobAdManager instance;
    private Context context;
    private String appId;

    public static synchronized MobAdManager getInstance() {
        if (instance == null) {
            instance = new MobAdManager();
        }
        return instance;
    }

    public void init(Context context, String appId, InitParams initParams) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    public void exit(Context context) {
        this.context = null;
    }
}
