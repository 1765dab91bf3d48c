package com.ss.android.download.api.model;

/** An ad's link: the URL that opens its app at the ad's page, and the web page of the link. */
public class DeepLink {

    private final String openUrl;
    private final String webUrl;

    public DeepLink(String openUrl, String webUrl) {
        this.openUrl = openUrl;
        this.webUrl = webUrl;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getUrl() {
        return webUrl;
    }
}
