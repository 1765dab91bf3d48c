package com.bykv.vk.openvk.core.adapter.model.factory;

import com.bykv.vk.openvk.core.model.AdInfo;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.download.AdDownloadOptions;

/**
 * Builds the downloader's models (event config, download model, options) of an ad.
 */
public class AdModelFactory {

    /** The event config: the ad's events are logged under its log id, with the given refer. */
    public static AdDownloadEventConfig.Builder fromLogIdAndAd(String logId, AdInfo ad, String refer) {
        return new AdDownloadEventConfig.Builder().setClickButtonTag(logId).setClickItemTag(logId).setRefer(refer);
    }

    public static ModelBuilder fromAd(AdInfo ad) {
        return new ModelBuilder(ad);
    }

    /** The options of the download an app link of the ad falls back to. */
    public static AdDownloadOptions.Builder fromAdAndLogId(AdInfo ad, String logId) {
        return new AdDownloadOptions.Builder();
    }

    public static class ModelBuilder {
        private final AdInfo ad;

        ModelBuilder(AdInfo ad) {
            this.ad = ad;
        }

        public AdDownloadModel build() {
            long id;
            try {
                id = Long.parseLong(ad.getAdId());
            } catch (NumberFormatException e) {
                id = 0;
            }
            return new AdDownloadModel().setId(id).setName(ad.getTitle()).setLogExtra(ad.getLogExtra());
        }
    }
}
