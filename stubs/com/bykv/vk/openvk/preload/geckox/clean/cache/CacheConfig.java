// Stand-in: cache settings of the Gecko offline-resource library (not in the project): how many channels are kept.
package com.bykv.vk.openvk.preload.geckox.clean.cache;

public class CacheConfig {
    private final int limitCount;
    private final CachePolicy policy;

    private CacheConfig(Builder builder) {
        limitCount = builder.limitCount;
        policy = builder.policy;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public CachePolicy getPolicy() {
        return policy;
    }

    public static class Builder {
        private int limitCount;
        private CachePolicy policy = CachePolicy.FIFO;

        public Builder limitCount(int count) {
            limitCount = count;
            return this;
        }

        public Builder cachePolicy(CachePolicy cachePolicy) {
            policy = cachePolicy;
            return this;
        }

        public CacheConfig build() {
            return new CacheConfig(this);
        }
    }
}
