package com.bykv.vk.openvk;

import android.webkit.WebResourceResponse;

import java.util.List;
import java.util.Map;

/**
 * Offline web resources: channels preloaded from the update server and served to the web views.
 */
public interface IKGUtils {
    WebResourceResponse findRes(String channel, String resPath, FindResProxy proxy);

    Map<String, Long> getChannelVersion();

    void preload(List<String> channels);

    void releaseLoader();
}
