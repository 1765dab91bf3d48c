package com.ixtavio.mobad.ad2;

import android.content.Context;

import com.ixtavio.mobad.api.nativead.AdLoadListener;
import com.ixtavio.mobad.api.nativead.BannerAd2;
import com.ixtavio.mobad.api.nativead.ExpressAdParams;
import com.ixtavio.mobad.banner.AdLoaderPlugin;
import com.qq.e.ads.NoFill;
import com.qq.e.comm.util.AdError;

/**
 * Express (template) ad of the com.qq.e provider. That SDK, as the project reaches it, has no
 * express format, so a load gets the SDK's no-fill answer; the listener gets its mapped code.
 */
public class GdtBannerAd extends AdLoaderPlugin implements BannerAd2 {

    public GdtBannerAd(Context context, ExpressAdParams params, String sdkAppId, String posId, String unitId, AdLoadListener listener) {
        super(listener);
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
