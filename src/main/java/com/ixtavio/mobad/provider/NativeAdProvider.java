/*
 * Loads native template ads the same way BannerAdProvider loads banners. A DataProvider from
 * LoaderFactory walks the strategy items, and for each one the registry's provider for item.type
 * creates a BannerAdView. Each view's listener is a NativeAdWrapper indexed by item.type. loadAd
 * uses the service's native timeout, and performLoad hands the token and timeout to the loader.
 * Loader outcomes arrive through AdEvents: success forwards the loader's records to notifyList,
 * and failure is logged and passed to notifyError.
 */
package com.ixtavio.mobad.provider;

import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad.AdEntity2;
import com.ixtavio.mobad.api.AdConfig2;
import com.ixtavio.mobad.api.nativead.AdData2;
import com.ixtavio.mobad.api.nativead.BannerAdView;
import com.ixtavio.mobad.api.nativead.FeedAdListener;
import com.ixtavio.mobad.banner.BaseAdLoader;
import com.ixtavio.mobad.entry.ProviderRegistry;
import com.ixtavio.mobad.entry.provider.config.LoaderConfig;
import com.ixtavio.mobad.ad.slot.AdFactory;
import com.ixtavio.mobad.guard.app.check.AvailabilityGuard;
import com.ixtavio.mobad.ad.slot.AdController;
import com.ixtavio.mobad.ad.slot.DataProvider;
import com.ixtavio.mobad.ad.slot.LoaderFactory;
import com.ixtavio.mobad.entry.provider.slot.SlotAdBase;
import com.ixtavio.mobad.service.AdService;
import com.ixtavio.mobad.service.config.StrategyManager;

import java.util.List;

public class NativeAdProvider extends BaseAdLoader{
    /**
     * Assigned once in the constructor. The AdEvents callbacks read it to fetch the collected
     * records.
     */
    private DataProvider<BannerAdView, AdData2> adLoader;

    public NativeAdProvider(final Context context, final String placementId, LoaderConfig loaderConfig, FeedAdListener adListener,
                            List<StrategyManager.StrategyItem> items, StrategyManager.StrategyItem eshopItem,
                            long sessionId, final ProviderRegistry registry )
    {
        super(adListener);
        // Each strategy item yields one native template ad. If the registry has no provider for
        // item.type, the factory returns null for that item.
        adLoader = createLoader(placementId, loaderConfig, items, eshopItem, sessionId, new AdFactory() {
            public BannerAdView newAd(StrategyManager.StrategyItem item, AdController controller) {
                AdConfig2 proxy = registry.getProvider(item.type);
                if(proxy == null)return null;
                // The item's own weight and height values are passed as the ad's dimensions.
                // Unlike the banner provider, no caller-supplied size is used.
                return proxy.createNativeTemplateAd(context, placementId, item.posId, item.weight, item.height,
                        new NativeAdWrapper(item.type, controller));
            }

            @Override
            public Object create(StrategyManager.StrategyItem item, AdController controller) {
                return newAd(item, controller);
            }
        }, new AvailabilityGuard(context));
    }

    private DataProvider<BannerAdView, AdData2> createLoader(String placementId, LoaderConfig loaderConfig,
                                                             List<StrategyManager.StrategyItem> items,
                                                             StrategyManager.StrategyItem eshopItem,
                                                             long sessionId, AdFactory<BannerAdView> creator, AvailabilityGuard guard) {
        return LoaderFactory.createProvider(placementId, loaderConfig, items, eshopItem, sessionId, creator, guard, new AdEntity2.AdEvents() {
            @Override
            public void onSuccess() {
                // The whole record list is forwarded as a raw List in one notifyList call.
                List list = adLoader.getRecords();
                NativeAdProvider.this.notifyList(list);
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // The log text joins decoded encodedChars pieces with the error code and message.
                // The tag comes from range 22 to 34.
                String msg = encodedString(0, 16, 9577) + errorCode + encodedString(16, 22, 8365) + errorMsg;
                Logger.log(encodedString(22, 34, 7301), msg);
                NativeAdProvider.this.notifyError(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void loadAd() {
        // The timeout comes from AdService, not from LoaderConfig.
        load(AdService.getInstance().getNativeLoadTimeout());
    }

    @Override
    public void release() {
        super.release();
        // The base class is released before the loader.
        adLoader.release();
    }

    @Override
    protected boolean prepareLoad(String token) {
        // Returns false for any token. No preparation happens in this class.
        return false;
    }

    @Override
    protected boolean performLoad(String token, int timeoutMs) {
        // Always reports true once the request is handed off. Success and failure come back later
        // through onSuccess or onFailed.
        adLoader.loadUrlWithTimeout(token, timeoutMs);
        return true;
    }

    @Override
    public int getChannel() {
        // Fixed channel value of 0.
        return 0;
    }

    @Override
    public boolean isReady() {
        // Always false, whatever has loaded.
        return false;
    }

    /**
     * Adds no methods of its own. It only passes the item type as index, plus the controller, to
     * SlotAdBase, so it has no current-slot check like BannerAdListener's.
     */
    public class NativeAdWrapper extends SlotAdBase<AdData2> implements FeedAdListener {
        public NativeAdWrapper(int index, AdController controller) {
            super(index, controller);
        }
    }

    /**
     * Ranges 0–16, 16–22 and 22–34 build onFailed's log text and tag, each with its own key.
     */
    private static short[] encodedChars = {9478, 9479, 9512, 9485, 9519, 9480, 9472, 9477, 9484, 9485, 9545, 9482, 9478, 9485, 9484, 9556, 8321, 8384, 8414, 8394, 8333, 8336, 7393, 7392, 7401, 7392, 7394, 7396, 7409, 7402, 7415, 7333, 7371, 7364};

    // XOR-decodes the characters [start, end) of encodedChars
    private static String encodedString(int start, int end, int xor) {
        // Returns end minus start chars, each encodedChars[start+i] XOR xor.
        char[] a = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            a[i] = (char) (encodedChars[i + start] ^ xor);
        }
        return new String(a);
    }
}
