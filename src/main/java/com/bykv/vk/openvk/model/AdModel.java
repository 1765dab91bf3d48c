package com.bykv.vk.openvk.model;

/**
 * An image of an ad to load: its address.
 */
public class AdModel {
    private final String url;

    public AdModel(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "AdModel{url=" + url + "}";
    }
}
