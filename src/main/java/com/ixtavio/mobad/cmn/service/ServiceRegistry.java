package com.ixtavio.mobad.cmn.service;

import com.ixtavio.mobad.cmn.jump.AdActionHandler;
import com.ixtavio.mobad.cmn.jump.WebViewConfig;

/**
 * Holds what the host handed the own ad provider: its action handler and web page settings.
 */
public class ServiceRegistry {
    private static final ServiceRegistry INSTANCE = new ServiceRegistry();
    private volatile AdActionHandler actionHandler;
    private volatile WebViewConfig webViewConfig;

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    public void init(AdActionHandler actionHandler, WebViewConfig webViewConfig) {
        this.actionHandler = actionHandler;
        this.webViewConfig = webViewConfig;
    }

    public AdActionHandler getActionHandler() {
        return actionHandler;
    }

    public WebViewConfig getWebViewConfig() {
        return webViewConfig;
    }
}
