package com.bykv.vk.openvk.core.proxy.listener;

import com.bykv.vk.openvk.core.proxy.UrlQueue;

/**
 * Told the rising download percentage of a task's sources.
 */
public interface ProgressListener {

    void onProgress(UrlQueue sources, int percent);
}
