package com.ixtavio.mobad.entry.request;

import android.app.Activity;

import com.ixtavio.mobad.api.interstitial.InterstitialAdListener;

/**
 * Request for an interstitial ad.
 */
public class InterstitialRequest extends AdParams {
    public final Activity context;
    public final InterstitialAdListener listener;

    public InterstitialRequest(Activity activity, String posId, int timeout, InterstitialAdListener listener) {
        super(activity, posId, timeout);
        this.context = activity;
        this.listener = listener;
    }
}
