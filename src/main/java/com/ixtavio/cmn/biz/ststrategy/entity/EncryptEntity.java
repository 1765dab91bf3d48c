package com.ixtavio.cmn.biz.ststrategy.entity;

import java.util.List;

/**
 * Which keys of an event are sent AES-encrypted, SHA-256 or MD5 hashed, or as they are.
 */
public class EncryptEntity {

    public final List<String> aesKeys;
    public final List<String> sha256Keys;
    public final List<String> md5Keys;
    public final List<String> noKeys;

    private EncryptEntity(Builder builder) {
        aesKeys = builder.aesKeys;
        sha256Keys = builder.sha256Keys;
        md5Keys = builder.md5Keys;
        noKeys = builder.noKeys;
    }

    @Override
    public String toString() {
        return "EncryptEntity{aesKeys=" + aesKeys + ", sha256Keys=" + sha256Keys + ", md5Keys=" + md5Keys
                + ", noKeys=" + noKeys + "}";
    }

    public static class Builder {
        private List<String> aesKeys;
        private List<String> sha256Keys;
        private List<String> md5Keys;
        private List<String> noKeys;

        public Builder setAesKeys(List<String> aesKeys) {
            this.aesKeys = aesKeys;
            return this;
        }

        public Builder setSha256Keys(List<String> sha256Keys) {
            this.sha256Keys = sha256Keys;
            return this;
        }

        public Builder setMd5Keys(List<String> md5Keys) {
            this.md5Keys = md5Keys;
            return this;
        }

        public Builder setNoKeys(List<String> noKeys) {
            this.noKeys = noKeys;
            return this;
        }

        public EncryptEntity build() {
            return new EncryptEntity(this);
        }
    }
}
