package com.heytap.msp.mobad.api;

import android.content.Context;

import com.ixtavio.mobad.api.AdCallback;
import com.ixtavio.mobad.entry.AdFacade;

/**
 * Front of the ad SDK: the app starts and ends it here, over the SDK's AdFacade. When the SDK's
 * init stops, its own message is kept and every ad answers its load with it.
 */
public class MobAdManager {
    private static MobAdManager instance;
    private final AdFacade facade = new AdFacade();
    private String initFailure = "ad sdk not initialised";

    public static synchronized MobAdManager getInstance() {
        if (instance == null) {
            instance = new MobAdManager();
        }
        return instance;
    }

    public void init(Context context, String appId, InitParams initParams) {
        int debugFlag = initParams != null && initParams.debug ? 1 : 0;
        facade.initSdkWithCallback(context, appId, debugFlag, new AdCallback() {
            @Override
            public void onSuccess() {
                initFailure = null;
            }

            @Override
            public void onFail(String message) {
                initFailure = message;
            }
        });
    }

    public void exit(Context context) {
        facade.init(context);
    }

    /** The SDK's facade, or null while its init has not passed (the reason is in initFailure). */
    public AdFacade facade() {
        return facade.isSdkReady() ? facade : null;
    }

    public String initFailure() {
        return initFailure;
    }
}
