package com.bykv.vk.openvk.core.download;

import android.content.Context;

import com.bykv.vk.openvk.core.download.impl.DownloadTaskImpl;
import com.bykv.vk.openvk.core.model.AdInfo;
import com.bykv.vk.openvk.downloadnew.core.DownloadController;

/**
 * Makes the controller of a download ad's app download.
 */
public class DownloadFactory {
    public static DownloadController create(Context context, AdInfo adInfo, String source) {
        return new DownloadTaskImpl(context, adInfo, source);
    }
}
