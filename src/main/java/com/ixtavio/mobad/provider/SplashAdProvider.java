/*
 * Loads one splash-style DrawAd through an AdController created by LoaderFactory.createController.
 * For each strategy item, the registry's provider for item.type builds a unified ad whose listener
 * is a SplashAdListener. Controller outcomes arrive through AdEvents, which log and forward
 * success, dismiss and failure. Per-ad events pass through SplashAdListener and are forwarded only
 * from the slot that adLoader.getStatus() reports. doShow and isReady both act on whatever
 * adLoader.getAdObject() returns. All logging goes through logMessage under a single tag.
 */
package com.ixtavio.mobad.provider;

import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad.AdEntity2;
import com.ixtavio.mobad.api.AdConfig2;
import com.ixtavio.mobad.api.listener.RewardAdListener;
import com.ixtavio.mobad.api.unified.DrawAd;
import com.ixtavio.mobad.banner.AbstractAd;
import com.ixtavio.mobad.entry.ProviderRegistry;
import com.ixtavio.mobad.entry.provider.config.LoaderConfig;
import com.ixtavio.mobad.ad.slot.AdFactory;
import com.ixtavio.mobad.guard.app.check.AvailabilityGuard;
import com.ixtavio.mobad.ad.slot.AdController;
import com.ixtavio.mobad.ad.slot.LoaderFactory;
import com.ixtavio.mobad.ad.slot.StrategyCallback;
import com.ixtavio.mobad.service.AdService;
import com.ixtavio.mobad.service.cache.AdCacheManager;
import com.ixtavio.mobad.service.config.StrategyManager;

import java.util.List;

public class SplashAdProvider extends AbstractAd implements DrawAd {
    /**
     * Assigned once in the constructor. It is used by the load, show, readiness and release paths,
     * and its getStatus() drives every slot check.
     */
    private AdController<DrawAd> adLoader;
    private String placementId;

    public SplashAdProvider(final Context context, final String posId, LoaderConfig config, RewardAdListener listener, final boolean hideDescription,
                            List<StrategyManager.StrategyItem> items, StrategyManager.StrategyItem eshopItem, long sessionId, final ProviderRegistry registry) {
        super(listener);
        this.placementId = posId;
        // Each item's ad gets hideDescription from the constructor. Its listener is indexed by
        // item.type, and a missing provider yields null for that item.
        this.adLoader = createLoader(posId, config, items, eshopItem, sessionId, new AdFactory() {
            public DrawAd newAd(StrategyManager.StrategyItem item, AdController controller) {
                AdConfig2 proxy = registry.getProvider(item.type);
                if (proxy == null) return null;
                return proxy.createUnifiedAd(context, posId, item.posId, hideDescription, new SplashAdListener(item.type, controller));
            }

            @Override
            public Object create(StrategyManager.StrategyItem item, AdController controller) {
                return newAd(item, controller);
            }
        }, new AvailabilityGuard(context));

    }

    private AdController<DrawAd> createLoader(String placementId, LoaderConfig config, List<StrategyManager.StrategyItem> items, StrategyManager.StrategyItem eshopItem,
                                              final long sessionId, AdFactory<DrawAd> creator, AvailabilityGuard guard) {
        // Unlike the banner and native providers, this uses an AdController. The same object later
        // supplies getAdObject and getStatus.
        return LoaderFactory.createController(placementId, config, items, eshopItem, sessionId, creator, guard, new AdEntity2.AdEvents() {
            private short[] unused;

            @Override
            public void onSuccess() {
                // Logs a fixed message, from range 0 to 9, before notifySuccess.
                logMessage(encodedString(0, 9, 9338));
                notifySuccess();
            }

            @Override
            public void onDismiss() {
                // Dismissal is forwarded without logging.
                notifyDismiss();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // The failure text wraps the code and message in decoded pieces, ranges 9–26 and
                // 26–32, before notifyError.
                String msg = encodedString(9, 26, 4376) + errorCode + encodedString(26, 32, 9671) + errorMsg;
                logMessage(msg);
                notifyError(errorCode, errorMsg);
            }

            // Table for this callback's own encodedString. Ranges 0–9 are used on success and 9–32
            // on failure.
            private static short[] encodedChars = {9237, 9236, 9275, 9246, 9256, 9247, 9243, 9246, 9219, 4471, 4470, 4441, 4476, 4446, 4473, 4465, 4468, 4477, 4476, 4408, 4475, 4471, 4476, 4477, 4389, 4408, 9707, 9642, 9652, 9632, 9722, 9703};

            private static String encodedString(int start, int end, int xor) {
                char[] a = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    a[i] = (char) (encodedChars[i + start] ^ xor);
                }
                return new String(a);
            }
        });
    }

    @Override
    public void loadAd() {
        // The splash timeout comes from the AdService singleton.
        load(AdService.getInstance().getSplashLoadTimeout());
    }

    @Override
    public void release() {
        super.release();
        // The base class is released first, then the controller.
        adLoader.release();
    }

    @Override
    protected boolean prepareLoad(String token) {
        // Returns false for any token. No preparation happens in this class.
        return false;
    }

    @Override
    protected boolean performLoad(String token, int timeoutMs) {
        // Logs a fixed message before handing the token and timeout to the controller.
        logMessage(encodedString(0, 6, 5146));
        // Always returns true. The result arrives through onSuccess or onFailed.
        adLoader.loadUrlWithTimeout(token, timeoutMs);
        return true;
    }

    @Override
    protected boolean doShow(boolean showFlag) {
        logMessage(encodedString(6, 12, 668));
        // Shows whichever ad the controller currently holds.
        DrawAd brandAd = adLoader.getAdObject();
        if (brandAd == null) {
            // With no ad object, an error with code -1 and decoded text is sent, and the show is
            // reported as failed.
            notifyError(-1, encodedString(12, 22, 4615));
            return false;
        } else {
            brandAd.show(showFlag);
            // Returns true only if the ad's getState() reads 3 right after show(showFlag).
            return brandAd.getState() == 3;
        }
    }

    @Override
    public int getChannel() {
        // Fixed channel value of 0.
        return 0;
    }

    @Override
    public boolean isReady() {
        // Delegates to the current ad object. It is false when the controller holds none.
        DrawAd drawAd = adLoader.getAdObject();
        if (drawAd != null) {
            return drawAd.isReady();
        }
        return false;
    }

    /**
     * slotIndex is the item.type the listener was created for. Every callback except onFailed
     * returns early unless slotIndex equals adLoader.getStatus().
     */
    private class SplashAdListener extends StrategyCallback implements RewardAdListener {
        private final int slotIndex;

        public SplashAdListener(int index, AdController controller) {
            super(index, controller);
            this.slotIndex = index;
        }

        // callbacks are forwarded only while this slot is the loader's current one
        @Override
        public void onAdReady(long time) {
            if (slotIndex != adLoader.getStatus()) {
                return;
            }
            // The load is recorded for placementId before notifyReady.
            AdCacheManager.getInstance().onAdLoaded(placementId);
            SplashAdProvider.this.notifyReady(time);
        }

        @Override
        public void onAdClick(String data) {
            if (slotIndex != adLoader.getStatus()) {
                return;
            }
            SplashAdProvider.this.notifyClick();
        }

        @Override
        public void onExtraEvent(Object... args) {
            if (slotIndex != adLoader.getStatus()) {
                return;
            }
            SplashAdProvider.this.notifyExtraEvent(args);
        }

        @Override
        public void onDismiss() {
            if (slotIndex != adLoader.getStatus()) {
                return;
            }
            SplashAdProvider.this.notifyDismiss();
        }

        @Override
        public void onTick(long time) {
            if (slotIndex != adLoader.getStatus()) {
                return;
            }
            SplashAdProvider.this.notifyTick(time);
        }

        @Override
        public void onMessage(String message) {
            if (slotIndex != adLoader.getStatus()) {
                return;
            }
            SplashAdProvider.this.notifyMessage(message);
        }

        @Override
        public void onAdShow() {
            if (slotIndex != adLoader.getStatus()) {
                return;
            }
            // The show is counted in AdCacheManager before notifyShow.
            AdCacheManager.getInstance().onAdShown(placementId);
            SplashAdProvider.this.notifyShow();
        }

        @Override
        public void onVideoStart() {
            if (slotIndex != adLoader.getStatus()) {
                return;
            }
            SplashAdProvider.this.notifyVideoStart();
        }

        @Override
        public void onVideoPause() {
            if (slotIndex != adLoader.getStatus()) {
                return;
            }
            SplashAdProvider.this.notifyVideoPause();
        }

        @Override
        public void onVideoResume() {
            if (slotIndex != adLoader.getStatus()) {
                return;
            }
            SplashAdProvider.this.notifyVideoResume();
        }

        @Override
        public void onVideoComplete() {
            if (slotIndex != adLoader.getStatus()) {
                return;
            }
            SplashAdProvider.this.notifyVideoComplete();
        }

        @Override
        public void onVideoClose(long playTime) {
            if (slotIndex != adLoader.getStatus()) {
                return;
            }
            SplashAdProvider.this.notifyClose(playTime);
        }


        @Override
        public void onFailed(int errorCode, String errorMsg) {
            logMessage(encodedString(0, 16, 1983) + errorCode + encodedString(16, 21, 5236) + errorMsg + encodedString(21, 35, 2254) + SplashAdProvider.this.getAdMode());
            if(1 != SplashAdProvider.this.getAdMode()) {
                logMessage(encodedString(35, 43, 3518) + this.slotIndex + encodedString(43, 51, 9028) + adLoader.getStatus());
                if (this.slotIndex != adLoader.getStatus()) return;
                SplashAdProvider.this.notifyError(errorCode, errorMsg);
                return;
            }
            super.onFailed(errorCode, errorMsg);
        }

        /**
         * Table for SplashAdListener's log text. Ranges 0–35 are for the failure line and 35–51
         * for the slot and status line.
         */
        private static short[] encodedChars = {2000, 2001, 2046, 2011, 2041, 2014, 2006, 2003, 2010, 2011, 1951, 2012, 2000, 2011, 2010, 1922, 5208, 5145, 5127, 5139, 5193, 2274, 2221, 2235, 2236, 2236, 2219, 2208, 2234, 2205, 2234, 2223, 2234, 2219, 2291, 3549, 3531, 3532, 3532, 3547, 3536, 3530, 3460, 9064, 9015, 8993, 9000, 8993, 8999, 9008, 9081};

        private static String encodedString(int start, int end, int xor) {
            char[] a = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                a[i] = (char) (encodedChars[i + start] ^ xor);
            }
            return new String(a);
        }
    }

    /**
     * Ranges 0–6 for performLoad, 6–22 for doShow and its error text, and 22–39 for the tag in
     * logMessage.
     */
    private static short[] encodedChars = {5246, 5237, 5238, 5237, 5243, 5246, 760, 755, 719, 756, 755, 747, 4710, 4707, 4647, 4718, 4724, 4647, 4713, 4722, 4715, 4715, 1182, 1183, 1174, 1183, 1181, 1179, 1166, 1173, 1160, 1242, 1192, 1197, 1196, 1171, 1182, 1183, 1173};

    // XOR-decodes the characters [start, end) of encodedChars
    private static String encodedString(int start, int end, int xor) {
        char[] a = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            a[i] = (char) (encodedChars[i + start] ^ xor);
        }
        return new String(a);
    }

    public void logMessage(String msg) {
        // The tag comes from range 22 to 39. Messages from this class, its AdEvents callbacks and
        // SplashAdListener all share it.
        Logger.log(encodedString(22, 39, 1274), msg);
    }
}
