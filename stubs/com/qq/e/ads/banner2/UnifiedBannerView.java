/* Stand-in for the com.qq.e ad SDK (not on Maven Central): the members the project calls; it serves no ads. */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.ads.NoFill;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private UnifiedBannerADListener listener;
    private int refresh;
    private DownAPPConfirmPolicy policy;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
        refresh = seconds;
    }

    public void setDownConfirmPolicy(DownAPPConfirmPolicy policy) {
        this.policy = policy;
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

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
