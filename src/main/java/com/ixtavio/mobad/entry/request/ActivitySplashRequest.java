package com.ixtavio.mobad.entry.request;

import android.app.Activity;

import com.ixtavio.mobad.api.banner.BannerAdListener;

/**
 * Request for a banner held by the activity that shows it.
 */
public class ActivitySplashRequest extends AdParams {
    public final Activity context;
    public final boolean isDefault;
    public final BannerAdListener listener;

    public ActivitySplashRequest(Activity activity, String posId, int timeout, boolean isDefault,
            BannerAdListener listener) {
        super(activity, posId, timeout);
        this.context = activity;
        this.isDefault = isDefault;
        this.listener = listener;
    }
}
