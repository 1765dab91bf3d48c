package com.heytap.msp.mobad.api.params;

public class SplashAdParams {
    public final int fetchTimeout;
    public final boolean showPreLoadPage;

    private SplashAdParams(Builder builder) {
        this.fetchTimeout = builder.fetchTimeout;
        this.showPreLoadPage = builder.showPreLoadPage;
    }

    public static class Builder {
        private int fetchTimeout;
        private boolean showPreLoadPage;

        public Builder setFetchTimeout(int fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setShowPreLoadPage(boolean showPreLoadPage) {
            this.showPreLoadPage = showPreLoadPage;
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(this);
        }
    }
}
