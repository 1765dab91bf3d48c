package com.oplus.log.core;

/**
 * Settings of the log core: where the files go, their name key, the lowest level written and the
 * cipher key material.
 */
public class CoreConfig {

    public final String logPath;

    public final String logDir;

    public final String key;

    public final int level;

    public final byte[] encryptKey;

    public final byte[] encryptIv;

    private CoreConfig(Builder builder) {
        this.logPath = builder.logPath;
        this.logDir = builder.logDir;
        this.key = builder.key;
        this.level = builder.level;
        this.encryptKey = builder.encryptKey;
        this.encryptIv = builder.encryptIv;
    }

    public static class Builder {

        public String logPath;

        public String logDir;

        public String key;

        public byte[] encryptKey;

        public byte[] encryptIv;

        private int level = 1;

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public CoreConfig build() {
            return new CoreConfig(this);
        }
    }
}
