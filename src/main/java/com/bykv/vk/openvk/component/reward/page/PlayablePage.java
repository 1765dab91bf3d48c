package com.bykv.vk.openvk.component.reward.page;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;

import com.bykv.vk.openvk.core.AdWebBridge;
import com.bykv.vk.openvk.core.event.PlayTracker;
import com.bykv.vk.openvk.core.listener.BridgeListener;
import com.bykv.vk.openvk.core.model.AdInfo;
import com.bykv.vk.openvk.core.widget.webclient.RewardWebViewClient;
import com.bykv.vk.openvk.result.JsonResult;
import com.bykv.vk.openvk.widget.SSWebView;

import java.util.Map;

/**
 * The playable page of a reward ad: the ad's playable address in a web view of its own, shown in
 * the reward screen's content view.
 */
public class PlayablePage extends RewardWebPage {

    public PlayablePage(Activity activity, AdInfo adInfo, String key, int width, int height, int orientation,
                        float ratio, boolean muted, String extra) {
        super(activity, adInfo, key, width, height, orientation, ratio, muted, extra);
        webView = new SSWebView(activity);
        url = adInfo.getPlayableConfig() != null ? adInfo.getPlayableConfig().getUrl() : null;
        observeLayout();
    }

    public void loadPage(boolean landscape, Map<String, Object> extra, View contentView, BridgeListener listener,
                         JsonResult result) {
        if (contentView instanceof ViewGroup && webView.getParent() == null) {
            ((ViewGroup) contentView).addView(webView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        playTracker = new PlayTracker(adModel, webView.getWebView());
        playTracker.setEnabled(true);
        bridge = new AdWebBridge(activity);
        bridge.setContainer(webView).setWebView(webView).setAdInfo(adModel).setAdId(adModel.getAdId())
                .setLogExtra(adModel.getLogExtra()).setSourceType(landscape ? 7 : 5).setSizeProvider(sizeProvider)
                .setEventTag(key).setExtraParams(extra).setLifecycleListener(lifecycleListener)
                .setAnchorView(contentView).setBridgeListener(listener).setJsonResult(result);
    }

    public void initWebView(DownloadListener downloadListener) {
        webView.setWebViewClient(new RewardWebViewClient(activity, bridge, key, playTracker));
        setupWebView(webView);
        webView.setDownloadListener(downloadListener);
        if (isUrlReady()) {
            webView.loadUrl(url);
        }
    }

    public boolean isBridgeReady() {
        return bridge != null && bridge.isReady();
    }

    /** The page stops playing when the screen goes; its web view stays for a return. */
    public void releaseResources() {
        pausePlayTracking();
        if (webView != null) {
            webView.onPause();
        }
    }
}
