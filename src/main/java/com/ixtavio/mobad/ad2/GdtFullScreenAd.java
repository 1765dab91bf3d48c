package com.ixtavio.mobad.ad2;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ixtavio.mobad.api.splash.ActivitySplashAd;
import com.ixtavio.mobad.api.splash.AdCallback;
import com.ixtavio.mobad.api.splash.AdRequest;
import com.ixtavio.mobad.banner.AdPresenter;
import com.qq.e.ads.NoFill;
import com.qq.e.comm.util.AdError;

/**
 * Splash (and in-Activity splash) of the com.qq.e provider. That SDK, as the project reaches it,
 * has no splash format, so a load gets the SDK's no-fill answer; the listener gets its mapped code.
 */
public class GdtFullScreenAd extends AdPresenter implements com.ixtavio.mobad.api.splash.FullScreenAd, ActivitySplashAd {
    private final FrameLayout container;

    public GdtFullScreenAd(Context context, String sdkAppId, String posId, String unitId, AdRequest request, AdCallback callback) {
        super(callback);
        this.container = new FrameLayout(context);
    }

    @Override
    protected boolean requestAd(String token) {
        NoFill.post(new NoFill.Target() {
            @Override
            public void onNoAD(AdError error) {
                notifyError(ErrorMapper.map(error.getErrorCode()), ErrorUtil.buildMessage(error.getErrorCode(), error.getErrorMsg()));
            }
        });
        return true;
    }

    @Override
    public View getView() {
        return container;
    }
}
