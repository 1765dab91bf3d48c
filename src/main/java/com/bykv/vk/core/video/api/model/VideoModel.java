package com.bykv.vk.core.video.api.model;

/**
 * The video an ad plays: its id, address, the keys it is cached and played under, and the data
 * loader the engine fetches it through.
 */
public class VideoModel {
    private final String videoId;
    private final String videoUrl;
    private final String cacheKey;
    private final String playKey;
    private final String dataLoader;

    public VideoModel(String videoId, String videoUrl, String cacheKey, String playKey, String dataLoader) {
        this.videoId = videoId;
        this.videoUrl = videoUrl;
        this.cacheKey = cacheKey;
        this.playKey = playKey;
        this.dataLoader = dataLoader;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getPlayKey() {
        return playKey;
    }

    public String getDataLoader() {
        return dataLoader;
    }
}
