package com.bykv.vk.openvk.core.listener;

/**
 * Told how the load of an ad page goes.
 */
public interface PageStateListener {
    boolean isCompleted();

    void onLoadFailed();

    void onPageFinished();

    void onProgressChanged(int progress);
}
