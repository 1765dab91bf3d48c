package com.ixtavio.mobad.entry.request;

import android.app.Activity;

import com.ixtavio.mobad.api.interstitial.InterstitialVideoAdListener;

/**
 * Request for an interstitial video ad.
 */
public class InterstitialVideoRequest extends AdParams {
    public final Activity context;
    public final InterstitialVideoAdListener listener;

    public InterstitialVideoRequest(Activity activity, String posId, int timeout, InterstitialVideoAdListener listener) {
        super(activity, posId, timeout);
        this.context = activity;
        this.listener = listener;
    }
}
