package com.ixtavio.mobad.entry.request;

import android.content.Context;

import com.ixtavio.mobad.api.listener.RewardAdListener;

/**
 * Request for a reward (unified) video ad.
 */
public class DrawRequest extends AdParams {
    public final RewardAdListener listener;

    public DrawRequest(Context context, String posId, int timeout, RewardAdListener listener) {
        super(context, posId, timeout);
        this.listener = listener;
    }
}
