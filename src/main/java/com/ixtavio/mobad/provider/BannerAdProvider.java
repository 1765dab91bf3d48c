/*
 * Loads banner ads by building a DataProvider with LoaderFactory that walks a list of strategy
 * items. For each item it creates one express ad through the provider that the registry returns
 * for item.type. loadAd passes the service's banner timeout to load. performLoad then hands the
 * token and timeout to that loader. Loader-level outcomes come back through the AdEvents
 * callbacks: on success the loader's records go to notifyList, and on failure the error is logged
 * and passed to notifyError. Per-ad events arrive on BannerAdListener, which drops them unless
 * they come from the slot the loader currently reports through getStatus.
 */
package com.ixtavio.mobad.provider;

import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad.AdEntity2;
import com.ixtavio.mobad.api.nativead.ExpressAdParams;
import com.ixtavio.mobad.model.data.AdError2;
import com.ixtavio.mobad.api.nativead.AdLoadListener;
import com.ixtavio.mobad.api.nativead.AdResult;
import com.ixtavio.mobad.api.nativead.BannerAd2;
import com.ixtavio.mobad.banner.AdLoaderPlugin;
import com.ixtavio.mobad.entry.ProviderRegistry;
import com.ixtavio.mobad.entry.provider.config.LoaderConfig;
import com.ixtavio.mobad.ad.slot.AdFactory;
import com.ixtavio.mobad.guard.app.check.AvailabilityGuard;
import com.ixtavio.mobad.ad.slot.AdController;
import com.ixtavio.mobad.ad.slot.DataProvider;
import com.ixtavio.mobad.ad.slot.LoaderFactory;
import com.ixtavio.mobad.entry.provider.slot.SlotAdBase;
import com.ixtavio.mobad.service.AdService;
import com.ixtavio.mobad.service.cache.AdCacheManager;
import com.ixtavio.mobad.service.config.StrategyManager;

import java.util.List;

public class BannerAdProvider extends AdLoaderPlugin {
    /**
     * Kept so BannerAdListener can report loads and shows for this placement to AdCacheManager.
     */
    private String placementId;
    /**
     * Set once in the constructor from createLoader. The AdEvents callbacks and every
     * BannerAdListener read this field, for its records and for its current slot.
     */
    private DataProvider<BannerAd2, AdResult> adLoader;
    public BannerAdProvider(final Context context, ExpressAdParams config, final String placementId, LoaderConfig loaderConfig, AdLoadListener adLoadListener,
                            List<StrategyManager.StrategyItem> chain, StrategyManager.StrategyItem eshopItem, long sessionId, final ProviderRegistry registry)
    {
        super(adLoadListener);
        this.placementId = placementId;
        // item.type is used twice: once to look up the provider, and once as the listener's index.
        // That index is what later gets compared with adLoader.getStatus().
        this.adLoader = createLoader(placementId, loaderConfig, chain, eshopItem, sessionId, new AdFactory() {
            public BannerAd2 newAd(StrategyManager.StrategyItem item, AdController controller) {
                com.ixtavio.mobad.api.AdConfig2 proxy = registry.getProvider(item.type);
                if(proxy == null)return null;
                // Each item gets new ExpressAdParams built from the caller's config. Only width and
                // height carry over. A null proxy for item.type means the item yields no ad.
                return proxy.createExpressAd(context, new ExpressAdParams.Builder().setWidth(config.width).setHeight(config.height).build(), placementId,
                        item.posId, new BannerAdListener(item.type, controller));
            }

            @Override
            public Object create(StrategyManager.StrategyItem item, AdController controller) {
                return newAd(item, controller);
            }
        }, new AvailabilityGuard(context));
    }

    private DataProvider<BannerAd2, AdResult> createLoader(String placementId, LoaderConfig loaderConfig, List<StrategyManager.StrategyItem> items, StrategyManager.StrategyItem eshopItem,
                                                           long sessionId, AdFactory<BannerAd2> creator, AvailabilityGuard storageGuard) {
        // The anonymous AdEvents becomes the loader's outcome sink. Its callbacks reach back into
        // this provider through BannerAdProvider.this.
        return LoaderFactory.createProvider(placementId, loaderConfig, items, eshopItem, sessionId, creator, storageGuard, new AdEntity2.AdEvents() {
            @Override
            public void onSuccess() {
                // On success, everything the loader collected is read as a raw List and forwarded
                // in one notifyList call.
                List list = adLoader.getRecords();
                BannerAdProvider.this.notifyList(list);
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // Builds the log text from three encodedChars ranges with their own keys, placed
                // around the error code and message. Range 22 to 35 gives the log tag used on the
                // next line.
                String msg = encodedString(0, 16, 9015) + errorCode + encodedString(16, 22, 7154) + errorMsg;
                Logger.log(encodedString(22, 35, 4061),msg);
                BannerAdProvider.this.notifyError(errorCode, errorMsg);
            }
        });

    }

    @Override
    public void loadAd() {
        // The timeout comes from the AdService singleton, not from the constructor's LoaderConfig.
        load(AdService.getInstance().getBannerLoadTimeout());
    }

    @Override
    public void release() {
        super.release();
        // The base class is released first, then the loader that this class owns.
        adLoader.release();
    }

    @Override
    protected boolean prepareLoad(String token) {
        // Returns false for any token. This class does nothing before performLoad.
        return false;
    }

    @Override
    protected boolean performLoad(String token, int timeoutMs) {
        // Always returns true. The outcome arrives later through onSuccess or onFailed.
        adLoader.loadUrlWithTimeout(token, timeoutMs);
        return true;
    }

    @Override
    public int getChannel() {
        // Fixed channel value of 0 for every instance.
        return 0;
    }

    @Override
    public boolean isReady() {
        // Always false, whatever the loader has collected. Readiness is reported only through
        // notifyAdReady.
        return false;
    }

    /**
     * Example: an item of type 3 gets a listener with index 3. Its events are forwarded only while
     * adLoader.getStatus() returns 3, and every callback below applies the same check.
     */
    public class BannerAdListener extends SlotAdBase<AdResult> implements AdLoadListener {
        private int index;
        public BannerAdListener( int index, AdController controller) {
            super(index, controller);
            this.index = index;
        }

        // callbacks are forwarded only while this slot is the loader's current one
        @Override
        public void onAdReady(AdResult result) {
            if (index != adLoader.getStatus()) return;
            // The load is recorded against placementId before the ready result is forwarded.
            AdCacheManager.getInstance().onAdLoaded(placementId);
            BannerAdProvider.this.notifyAdReady(result);
        }

        @Override
        public void onAdError(AdError2 error, AdResult result) {
            if (index != adLoader.getStatus()) return;
            BannerAdProvider.this.notifyAdError(error, result);
        }

        @Override
        public void onAdShow(AdResult result) {
            if(index!=adLoader.getStatus())return;
            // The show is counted in AdCacheManager before notifyAdShow runs.
            AdCacheManager.getInstance().onAdShown(placementId);
            BannerAdProvider.this.notifyAdShow(result);
        }

        @Override
        public void onAdClick(AdResult result) {
            if(index!=adLoader.getStatus())return;
            BannerAdProvider.this.notifyAdClick(result);
        }

        @Override
        public void onAdClose(AdResult result) {
            if(index!=adLoader.getStatus())return;
            BannerAdProvider.this.notifyAdClose(result);
        }
    }

    /**
     * Character table for onFailed's log text. The ranges 0–16, 16–22 and 22–35 are each decoded
     * with their own key.
     */
    private static short[] encodedChars = {9048, 9049, 9078, 9043, 9073, 9046, 9054, 9051, 9042, 9043, 8983, 9044, 9048, 9043, 9042, 8970, 7134, 7071, 7041, 7061, 7122, 7119, 4025, 4020, 4014, 4013, 4028, 4009, 4030, 4021, 4024, 4015, 4093, 3987, 3977};

    // XOR-decodes the characters [start, end) of encodedChars
    private static String encodedString(int start, int end, int xor) {
        // Output length is end minus start. For example, encodedString(16, 22, k) returns 6 chars,
        // each being encodedChars[16+i] XOR k cast to char. If start is greater than end, the
        // array size is negative and the call throws.
        char[] a = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            a[i] = (char) (encodedChars[i + start] ^ xor);
        }
        return new String(a);
    }
}
