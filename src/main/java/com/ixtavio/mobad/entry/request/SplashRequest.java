package com.ixtavio.mobad.entry.request;

import android.app.Activity;

import com.ixtavio.mobad.api.banner.BannerAdListener;

/**
 * Request for an own banner shown in an activity; isDefault is the first request of the slot.
 */
public class SplashRequest extends AdParams {
    public final Activity context;
    public final boolean isDefault;
    public final BannerAdListener listener;

    public SplashRequest(Activity activity, String posId, int timeout, boolean isDefault, BannerAdListener listener) {
        super(activity, posId, timeout);
        this.context = activity;
        this.isDefault = isDefault;
        this.listener = listener;
    }
}
