package com.ixtavio.mobad.ad2;

import android.content.Context;

import com.ixtavio.mobad.api.listener.RewardAdListener;
import com.ixtavio.mobad.api.unified.DrawAd;
import com.ixtavio.mobad.banner.AbstractAd;
import com.qq.e.ads.NoFill;
import com.qq.e.comm.util.AdError;

/**
 * Reward (draw) ad of the com.qq.e provider. That SDK, as the project reaches it, has no reward
 * format, so a load gets the SDK's no-fill answer; the listener gets its mapped code.
 */
public class GdtDrawAd extends AbstractAd implements DrawAd {
    public GdtDrawAd(Context context, String sdkAppId, String posId, String unitId, int validityMs, RewardAdListener listener) {
        super(validityMs, listener);
    }

    @Override
    protected boolean performLoad(String token, int timeoutMs) {
        NoFill.post(new NoFill.Target() {
            @Override
            public void onNoAD(AdError error) {
                notifyError(ErrorMapper.map(error.getErrorCode()), ErrorUtil.buildMessage(error.getErrorCode(), error.getErrorMsg()));
            }
        });
        return true;
    }
}
