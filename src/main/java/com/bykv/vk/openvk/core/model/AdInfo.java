package com.bykv.vk.openvk.core.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad's material as the ad answer gives it: ids, texts, images, the web page and playable
 * parts, and the countdown and reward settings of a reward page.
 */
public class AdInfo {
    private final JSONObject json;
    private final List<ExpressSlot> images = new ArrayList<>();
    private final ExpressSlot icon;
    private final ExpressSlot video;
    private final PlayableConfig playableConfig;
    private final WebCache webCache;

    public AdInfo(JSONObject json) {
        this.json = json;
        JSONArray list = json.optJSONArray("images");
        for (int i = 0; list != null && i < list.length(); i++) {
            images.add(ExpressSlot.from(list.optJSONObject(i)));
        }
        icon = ExpressSlot.from(json.optJSONObject("icon"));
        video = ExpressSlot.from(json.optJSONObject("video"));
        JSONObject playable = json.optJSONObject("playable");
        playableConfig = playable == null ? null : new PlayableConfig(playable.optString("url"), playable.optInt("type"));
        JSONObject cache = json.optJSONObject("web_cache");
        webCache = cache == null ? null : new WebCache(cache.optString("dir_name"), cache.optString("cache_key"));
    }

    /** The ad's id as its events carry it. */
    public String getId() {
        return json.optString("id", getAdId());
    }

    /** The key the ad's download and delegate dialogs are kept under. */
    public String getKey() {
        return json.optString("key", getAdId());
    }

    /** The interaction type: 2 browser, 3 landing page, 4 app download, 5 dial. */
    public int getType() {
        return json.optInt("interaction_type");
    }

    public String getExtra() {
        return json.optString("extra");
    }

    public String getTargetUrl() {
        return json.optString("target_url");
    }

    public com.bykv.vk.cache.video.model.info.VideoInfo getVideoInfo() {
        JSONObject info = json.optJSONObject("video_info");
        return info == null ? null : new com.bykv.vk.cache.video.model.info.VideoInfo(info);
    }

    public DeepLink getDeepLink() {
        JSONObject link = json.optJSONObject("deep_link");
        return link == null ? null : new DeepLink(link);
    }

    public AppInfo getAppInfo() {
        JSONObject app = json.optJSONObject("app");
        return app == null ? null : new AppInfo(app.optString("app_name"), app.optString("download_url"));
    }

    public String getAdId() {
        return json.optString("ad_id");
    }

    /** The code id of the slot the ad was loaded for. */
    public String getSlotId() {
        return json.optString("slot_id");
    }

    public String getCreativeId() {
        return json.optString("creative_id");
    }

    public String getLogExtra() {
        return json.optString("log_extra");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public String getButtonText() {
        return json.optString("button_text", null);
    }

    /** The label shown on the ad ("ad" and its source), if the ad gives one. */
    public String getAdLabel() {
        return json.optString("ad_label");
    }

    /** The ad's extension JSON (its type among others). */
    public String getExtJson() {
        return json.optString("ext");
    }

    /** Address of the web page the ad runs in (a web video or end card); empty when it has none. */
    public String getPageUrl() {
        return json.optString("page_url");
    }

    public String getTemplateUrl() {
        return json.optString("template_url");
    }

    public String getRenderOption() {
        return json.optString("render_option");
    }

    public String getTemplateOption() {
        return json.optString("template_option");
    }

    /** 1: the page load is timed out after 10 s; 2: the page runs no countdown of its own. */
    public int getPageMode() {
        return json.optInt("page_mode");
    }

    public boolean isCountdownDisabled() {
        return json.optBoolean("countdown_disabled");
    }

    /** Seconds the page counts down from. */
    public int getCountdownSeconds() {
        return json.optInt("countdown_seconds");
    }

    /** Seconds to watch before the reward, shorter when the sound is off if the ad says so. */
    public int getRewardSeconds(boolean muted) {
        int seconds = json.optInt("reward_seconds", getCountdownSeconds());
        return muted ? json.optInt("muted_reward_seconds", seconds) : seconds;
    }

    public int getPlayableCountdown() {
        return json.optInt("playable_countdown");
    }

    public int getVideoCountdown() {
        return json.optInt("video_countdown");
    }

    public float getAspectRatio() {
        return (float) json.optDouble("aspect_ratio", 0);
    }

    public String getAdMeta() {
        return json.optString("ad_meta");
    }

    public String getExtraData() {
        return json.optString("extra");
    }

    public JSONObject getRewardSetting() {
        return json.optJSONObject("reward_setting");
    }

    public List<ExpressSlot> getImages() {
        return images;
    }

    public ExpressSlot getIcon() {
        return icon;
    }

    /** The app the ad opens, its address to the app, and where to go when it is not installed. */
    public static class DeepLink {
        private final String deepLinkUrl;
        private final String fallbackUrl;
        private final int fallbackType;

        DeepLink(JSONObject json) {
            deepLinkUrl = json.optString("deeplink_url");
            fallbackUrl = json.optString("fallback_url");
            fallbackType = json.optInt("fallback_type");
        }

        public String getDeepLinkUrl() {
            return deepLinkUrl;
        }

        public String getFallbackUrl() {
            return fallbackUrl;
        }

        /** 1: open the fallback address in a browser. */
        public int getFallbackType() {
            return fallbackType;
        }
    }

    /** The app a download ad offers. */
    public static class AppInfo {
        private final String appName;
        private final String downloadUrl;

        AppInfo(String appName, String downloadUrl) {
            this.appName = appName;
            this.downloadUrl = downloadUrl;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getAppName() {
            return appName;
        }
    }

    public ExpressSlot getVideo() {
        return video;
    }

    public PlayableConfig getPlayableConfig() {
        return playableConfig;
    }

    public WebCache getWebCache() {
        return webCache;
    }

    public static class PlayableConfig {
        private final String url;
        private final int type;

        PlayableConfig(String url, int type) {
            this.url = url;
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public int getType() {
            return type;
        }
    }

    /** Where the page's files are kept offline. */
    public static class WebCache {
        private final String dirName;
        private final String cacheKey;

        WebCache(String dirName, String cacheKey) {
            this.dirName = dirName;
            this.cacheKey = cacheKey;
        }

        public String getDirName() {
            return dirName;
        }

        public String getCacheKey() {
            return cacheKey;
        }
    }
}
