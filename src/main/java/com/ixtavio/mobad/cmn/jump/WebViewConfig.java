package com.ixtavio.mobad.cmn.jump;

/**
 * Settings of the web pages the SDK opens for ads; the SDK uses its defaults.
 */
public class WebViewConfig {
    public WebViewConfig() {
    }
}
