package com.bykv.vk.openvk.core.model;

import android.text.TextUtils;

/**
 * What kind of reward page an ad asks for, read from its material.
 */
public class AdUtils {
    public static String getPageUrl(AdInfo ad) {
        return ad == null ? null : ad.getPageUrl();
    }

    public static String getTemplateUrl(AdInfo ad) {
        return ad == null ? null : ad.getTemplateUrl();
    }

    public static String getRenderOption(AdInfo ad) {
        return ad == null ? null : ad.getRenderOption();
    }

    public static String getTemplateOption(AdInfo ad) {
        return ad == null ? null : ad.getTemplateOption();
    }

    /** The video plays in a web page. */
    public static boolean isWebVideoAd(AdInfo ad) {
        return ad != null && !TextUtils.isEmpty(ad.getPageUrl());
    }

    /** The web page runs the reward countdown. */
    public static boolean isWebCountdown(AdInfo ad) {
        return isWebVideoAd(ad) && ad.getCountdownSeconds() > 0;
    }

    public static boolean isCountdownDisabled(AdInfo ad) {
        return ad == null || ad.isCountdownDisabled();
    }

    public static boolean isPlayableAd(AdInfo ad) {
        return ad != null && ad.getPlayableConfig() != null && !TextUtils.isEmpty(ad.getPlayableConfig().getUrl());
    }

    /** The playable part has a page of its own (type 0) rather than running inside the video (type 1). */
    public static boolean hasPlayablePage(AdInfo ad) {
        return isPlayableAd(ad) && ad.getPlayableConfig().getType() != 1;
    }

    public static boolean isWebCacheEnabled(AdInfo ad) {
        return ad != null && ad.getWebCache() != null;
    }
}
