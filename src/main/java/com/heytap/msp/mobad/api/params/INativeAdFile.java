package com.heytap.msp.mobad.api.params;

public interface INativeAdFile {
    String getUrl();
}
