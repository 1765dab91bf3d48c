package com.ixtavio.mobad.api.splash;

import com.ixtavio.mobad.ad.view.AdExtraInfo;

/**
 * How the host wants a splash ad: its position, how long to wait for it, and the app's name and
 * texts for the bottom strip.
 */
public class AdRequest {
    public final String slotId;
    public final int timeout;
    public final boolean showTopContainer;
    public final boolean hasTopView;
    public final String appId;
    public final String appName;
    public final String title;
    public final String subtitle;
    public final String extras;
    /**
     * The host's own view under the ad, and the app info view made from it.
     */
    public final AdAppInfo adEntity;
    public final AdAppInfo appInfo;
    public final AdExtraInfo extraInfo;

    private AdRequest(Builder builder) {
        this.slotId = builder.slotId;
        this.timeout = builder.timeout;
        this.showTopContainer = builder.showTopContainer;
        this.hasTopView = builder.hasTopView;
        this.appId = builder.appId;
        this.appName = builder.appName;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.extras = builder.extras;
        this.adEntity = builder.adEntity;
        this.appInfo = builder.appInfo;
        this.extraInfo = builder.extraInfo;
    }

    public static class Builder {
        private String slotId;
        private int timeout = 3000;
        private boolean showTopContainer;
        private boolean hasTopView;
        private String appId;
        private String appName;
        private String title;
        private String subtitle;
        private String extras;
        private AdAppInfo adEntity;
        private AdAppInfo appInfo;
        private AdExtraInfo extraInfo;

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setShowTopContainer(boolean showTopContainer) {
            this.showTopContainer = showTopContainer;
            return this;
        }

        public Builder setHasTopView(boolean hasTopView) {
            this.hasTopView = hasTopView;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setExtras(String extras) {
            this.extras = extras;
            return this;
        }

        public Builder setAdEntity(AdAppInfo adEntity) {
            this.adEntity = adEntity;
            return this;
        }

        public Builder setAppInfo(AdAppInfo appInfo) {
            this.appInfo = appInfo;
            return this;
        }

        public Builder setExtraInfo(AdExtraInfo extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
