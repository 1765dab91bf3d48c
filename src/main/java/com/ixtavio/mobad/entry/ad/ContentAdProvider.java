package com.ixtavio.mobad.entry.ad;

import android.content.Context;

import com.ixtavio.mobad.api.AdConfig2;
import com.ixtavio.mobad.api.ErrorMessages;
import com.ixtavio.mobad.api.splash.AdCallback;
import com.ixtavio.mobad.api.splash.AdRequest;
import com.ixtavio.mobad.api.splash.FullScreenAd;
import com.ixtavio.mobad.entry.ProviderRegistry;
import com.ixtavio.mobad.service.AdService;
import com.ixtavio.mobad.service.config.StrategyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen splash through the mediation: the position's strategy items are asked in order
 * (the own provider when there is no strategy) and the first splash made is the one shown.
 */
public class ContentAdProvider implements FullScreenAd {
    private final FullScreenAd ad;

    public ContentAdProvider(Context context, String posId, AdRequest adRequest, AdCallback callback,
            ProviderRegistry registry) {
        List<StrategyManager.StrategyItem> items = new ArrayList<>();
        StrategyManager.StrategyResult strategy = AdService.isInitialized()
                ? AdService.getInstance().getStrategy(posId, true) : null;
        if (strategy != null && strategy.items != null) {
            items.addAll(strategy.items);
        }
        if (items.isEmpty()) {
            items.add(new StrategyManager.StrategyItem(1, posId, 100, 30000L, 0, 0));
        }
        FullScreenAd made = null;
        for (StrategyManager.StrategyItem item : items) {
            AdConfig2 provider = registry != null ? registry.getProvider(item.type) : null;
            if (provider != null) {
                made = provider.createSplashAd(context, posId, item.posId, adRequest, callback);
                if (made != null) {
                    break;
                }
            }
        }
        this.ad = made;
        if (made == null && callback != null) {
            callback.onFailed(10001, ErrorMessages.getMessage(10001));
        }
    }

    /**
     * The splash the provider made, or null when no provider made one.
     */
    public FullScreenAd getAd() {
        return ad;
    }
}
