package com.ixtavio.mobad.api.nativead;

/**
 * Size of the express ad views the host asks for, in pixels; 0 lets the ad choose.
 */
public class ExpressAdParams {
    public final int width;
    public final int height;

    private ExpressAdParams(Builder builder) {
        this.width = builder.width;
        this.height = builder.height;
    }

    public static class Builder {
        private int width;
        private int height;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public ExpressAdParams build() {
            return new ExpressAdParams(this);
        }
    }
}
