package com.ixtavio.mobad;

import android.content.Context;

import com.ixtavio.mobad.cmn.jump.AdActionHandler;
import com.ixtavio.mobad.cmn.jump.WebViewConfig;

/**
 * The own ad provider (type 1) the SDK registers at init: the own formats, shown through the
 * video activity, with the host's action handler for clicks.
 */
public class ServiceAdProvider extends MobAdProvider {
    private static volatile AdActionHandler hostActionHandler;
    private static volatile WebViewConfig hostWebViewConfig = new WebViewConfig();
    private final int channel;

    public ServiceAdProvider(Context context, int channel) {
        super(new VideoActivityLauncher(), hostActionHandler, hostWebViewConfig);
        this.channel = channel;
    }

    /**
     * The host hands in what it does for ad clicks before the SDK's init.
     */
    public static void setActionHandler(AdActionHandler actionHandler) {
        hostActionHandler = actionHandler;
    }

    public static void setWebViewConfig(WebViewConfig webViewConfig) {
        hostWebViewConfig = webViewConfig;
    }

    public int getChannel() {
        return channel;
    }
}
