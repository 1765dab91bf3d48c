package com.talsanor.component.reward;

/**
 * Told how the load of a full-screen or rewarded video ad goes.
 */
public interface RewardAdListener<T> {
    void onAdLoaded(T ad);

    void onCached();

    void onCachedWithAd(T ad);

    void onError(int code, String message);
}
