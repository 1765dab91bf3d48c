package com.bykv.vk.openvk.downloadnew.core;

/**
 * The app download behind an ad's download button.
 */
public interface DownloadController {
    void start();
}
