package com.ixtavio.mobad.model.data;

import android.text.TextUtils;

/**
 * Landing page the server attached to a response. Mode 1 means a landing page is given, 0 none.
 */
public class CustomInfoData extends BaseData {
    private final String landingUrl;

    public CustomInfoData(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public int getMode() {
        return TextUtils.isEmpty(landingUrl) ? 0 : 1;
    }

    @Override
    public String toString() {
        return "CustomInfoData{landingUrl=" + landingUrl + "}";
    }
}
