package com.ixtavio.mobad.api.splash;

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

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
