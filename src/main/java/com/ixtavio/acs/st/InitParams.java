package com.ixtavio.acs.st;

/**
 * What the statistics manager is started for: the package it reports as, and whether the log
 * SDK is started with it.
 */
public class InitParams {

    public final String pkgName;
    public final boolean isLoganInit;

    private InitParams(Builder builder) {
        pkgName = builder.pkgName;
        isLoganInit = builder.isLoganInit;
    }

    public static class Builder {
        private String pkgName;
        private boolean isLoganInit;

        public Builder setPkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public Builder setIsLoganInit(boolean isLoganInit) {
            this.isLoganInit = isLoganInit;
            return this;
        }

        public InitParams build() {
            return new InitParams(this);
        }
    }
}
