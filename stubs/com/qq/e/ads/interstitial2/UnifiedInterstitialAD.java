/* Stand-in for the com.qq.e ad SDK (not on Maven Central): the members the project calls; it serves no ads. */
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.NoFill;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final String posId;
    private UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        NoFill.post(new NoFill.Target() {
            @Override
            public void onNoAD(AdError error) {
                if (listener != null) {
                    listener.onNoAD(error);
                }
            }
        });
    }

    /** Nothing was loaded, so there is nothing to show. */
    public void show(Activity activity) {
    }

    public void close() {
    }

    public void destroy() {
        listener = null;
    }
}
