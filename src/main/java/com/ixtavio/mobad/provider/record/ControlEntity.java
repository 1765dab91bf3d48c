package com.ixtavio.mobad.provider.record;

/**
 * The ability and control flags and when they were fetched.
 */
public class ControlEntity {
    public final boolean preloadEnabled;
    public final boolean videoEnabled;
    public final boolean bannerEnabled;
    public final boolean splashEnabled;
    public final boolean interstitialEnabled;
    public final long fetchTime;

    public ControlEntity(boolean preloadEnabled, boolean videoEnabled, boolean bannerEnabled, boolean splashEnabled,
            boolean interstitialEnabled, long fetchTime) {
        this.preloadEnabled = preloadEnabled;
        this.videoEnabled = videoEnabled;
        this.bannerEnabled = bannerEnabled;
        this.splashEnabled = splashEnabled;
        this.interstitialEnabled = interstitialEnabled;
        this.fetchTime = fetchTime;
    }

    @Override
    public String toString() {
        return "ControlEntity{preload=" + preloadEnabled + ", video=" + videoEnabled + ", banner=" + bannerEnabled
                + ", splash=" + splashEnabled + ", interstitial=" + interstitialEnabled + ", fetchTime=" + fetchTime + "}";
    }
}
