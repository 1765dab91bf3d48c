package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd {
    private final Context context;
    private final String posId;
    private final IRewardVideoAdListener listener;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        SdkNotReady.post(() -> listener.onAdFailed(SdkNotReady.CODE, SdkNotReady.MSG));
    }

    /** Nothing loaded, nothing to show. */
    public void showAd() {
    }
}
