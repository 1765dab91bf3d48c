package com.ixtavio.mobad.provider;

import android.content.Context;

import com.ixtavio.mobad.api.splash.AdAppInfo;
import com.ixtavio.mobad.banner.TitleBannerView;

/**
 * The bottom view under a mediated splash: the app's own view when it gave one, else a banner
 * with the app's icon and name.
 */
public final class AdSlot {
    private AdSlot() {
    }

    public static AdAppInfo create(AdAppInfo appView, Context context, String appName, String appId) {
        if (appView != null) {
            return appView;
        }
        return new TitleBannerView(context, appName, null);
    }
}
