package com.ixtavio.mobad.activity.webview;

import com.ixtavio.mobad.model.data.AdItemData;

/**
 * What the landing page's JS bridge serves: the ad shown by the page and the page's data string.
 */
public class WebDataHepler {
    private final AdItemData adItemData;
    private final String webData;

    public WebDataHepler(AdItemData adItemData, String webData) {
        this.adItemData = adItemData;
        this.webData = webData;
    }

    public AdItemData getAdItemData() {
        return adItemData;
    }

    public String getWebData() {
        return webData;
    }
}
