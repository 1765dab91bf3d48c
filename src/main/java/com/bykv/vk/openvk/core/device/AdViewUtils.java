package com.bykv.vk.openvk.core.device;

import android.view.View;

import com.bykv.vk.openvk.core.model.AdInfo;

/**
 * Describes an ad and its view for the logs and the page bridge.
 */
public class AdViewUtils {

    /** The ad's ids and, when given, the view's size and visibility. */
    public static String describe(AdInfo ad, View view) {
        StringBuilder text = new StringBuilder();
        if (ad != null) {
            text.append("ad_id=").append(ad.getAdId()).append(", creative_id=").append(ad.getCreativeId());
        }
        if (view != null) {
            text.append(", view=").append(view.getWidth()).append('x').append(view.getHeight())
                    .append(view.getVisibility() == View.VISIBLE ? " visible" : " hidden");
        }
        return text.toString();
    }

    /** The scene the page runs in: 2 for a playable ad, 1 for a web video, else 0. */
    public static int getSceneValue(AdInfo ad) {
        if (com.bykv.vk.openvk.core.model.AdUtils.isPlayableAd(ad)) {
            return 2;
        }
        return com.bykv.vk.openvk.core.model.AdUtils.isWebVideoAd(ad) ? 1 : 0;
    }
}
