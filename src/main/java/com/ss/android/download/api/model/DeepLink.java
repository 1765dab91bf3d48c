package com.ss.android.download.api.model;

/** An ad's deep link: the URL that opens its app at the ad's page, and the page to open otherwise. */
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

    public String getWebUrl() {
        return webUrl;
    }
}
