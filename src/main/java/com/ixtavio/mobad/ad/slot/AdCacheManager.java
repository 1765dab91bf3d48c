/*
 * Keeps one ad object per strategy type, records which one is current, and holds replaced ones
 * until they can be released. Before reloading, loadItems rebuilds an ad whose state is 2, or a
 * type-2 ad while a resize is pending, then starts loading each requested key. updateSize only
 * stores the new size and raises sizeChanged. The size is applied when loadItems next rebuilds a
 * type-2 BannerAdBase. Until then isAdReady reports type 2 as not ready, while checkEntry still
 * accepts its entry.
 */
package com.ixtavio.mobad.ad.slot;

import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.ad.AdEntity2;
import com.ixtavio.mobad.banner.BannerAdBase;
import com.ixtavio.mobad.guard.app.check.AvailabilityGuard;
import com.ixtavio.mobad.service.AdService;
import com.ixtavio.mobad.service.config.StrategyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdCacheManager<T extends AdEntity2> extends AdHolder<T> implements AdSlot<T> {

    /**
     * Table that $ turns into the log tags and messages used below; each call reads its own slice
     * with its own key.
     */
    private static short[] $ = {3115, 3108, 3117, 3113, 3130, 3083, 3113, 3115, 3104, 3117, 3084, 3117, 3131, 3132,
            3130, 3111, 3121, 3081, 3116, 3176, 3131, 3105, 3122, 3117, 3176, 3189, 8747, 8746, 8739, 8746, 8744, 8750,
            8763, 8736, 8765, 7289, 7258, 7253, 7253, 7262, 7241, 7272, 7250, 7233, 7262, 7288, 7251, 7258, 7253, 7260,
            7262, 7195, 7244, 7174, 6136, 6076, 6132, 6121, 7436, 7462, 7473, 7484, 7436, 7467, 7486, 7467, 7482, 7452,
            7472, 7473, 7467, 7469, 7472, 7475, 7475, 7482, 7469, 4775, 4749, 4762, 4759, 4775, 4736, 4757, 4736, 4753,
            4791, 4763, 4762, 4736, 4742, 4763, 4760, 4760, 4753, 4742, 4423, 4428, 4421, 4426, 4426, 4417, 4424, 4356,
            4377, 3707, 3635, 3642, 3624, 3707, 3639, 3636, 3642, 3647, 3646, 3647, 3703, 3707, 3637, 3646, 3646, 3647,
            3707, 3631, 3636, 3707, 3625, 3646, 3605, 3646, 3628, 5431, 5408, 5408, 5437, 5408, 5490, 5407, 5427, 5410,
            5490, 5414, 5437, 5490, 5438, 5437, 5427, 5430, 7738, 7696, 7687, 7690, 7738, 7709, 7688, 7709, 7692, 7722,
            7686, 7687, 7709, 7707, 7686, 7685, 7685, 7692, 7707, 2193, 2187, 2264, 2203, 2192, 2201, 2198, 2198, 2205,
            2196, 2264, 2205, 2198, 2201, 2202, 2196, 2205, 2264, 2202, 2189, 2188, 2264, 2187, 2193, 2178, 2205, 2264,
            2203, 2192, 2201, 2198, 2207, 2205, 3356, 3382, 3361, 3372, 3356, 3387, 3374, 3387, 3370, 3340, 3360, 3361,
            3387, 3389, 3360, 3363, 3363, 3370, 3389, 403, 408, 401, 414, 414, 405, 412, 464, 414, 405, 405, 404, 464,
            388, 415, 464, 412, 415, 401, 404, 464, 402, 405, 403, 401, 389, 387, 405, 464, 415, 406, 464, 387, 409,
            394, 405, 464, 403, 408, 401, 414, 407, 405, 404, 464};
    /**
     * Used for the screen width and for px/dp conversion when a resized banner is rebuilt.
     */
    private Context context;
    protected AdFactory<T> adFactory;
    /**
     * Taken from adsByKey at switch time, so a later replacement in adsByKey by loadItems leaves
     * it unchanged and loadItems will not release it.
     */
    private T currentItem;
    /**
     * Ads replaced as current by switchTo, kept alive until the next switch or release; loadItems
     * skips releasing anything still listed here.
     */
    private List<T> discardedItems;
    /**
     * Both sizes are in pixels; width and height start as the full screen width and 57 dp
     * converted to px, so an updateSize call with those same values raises no flag.
     */
    private int width = 0;
    private int height = 0 ;

    /**
     * Set by setSize and cleared only when a type-2 banner (BannerAdBase) is recreated in loadItems, so a
     * pending resize survives loads that take other paths.
     */
    private AtomicBoolean sizeChanged = new AtomicBoolean(false);

    /**
     * Builds a string from table entries start (inclusive) to end (exclusive), XOR-ing each with
     * key; for example, $(26, 35, key) gives a 9-character string.
     */
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    public AdCacheManager(Context context,String placementId,int defaultKey,AvailabilityGuard configProvider,
                          List<StrategyManager.StrategyItem> strategies,
                          StrategyManager.StrategyItem defaultStrategy, long timeoutMs, AdFactory<T> adFactoryProvider,AdEntity2.AdEvents adEvents) {
        super(placementId,defaultKey,configProvider, strategies, defaultStrategy, timeoutMs,adFactoryProvider, adEvents);
        this.context = context;
        this.adFactory = adFactoryProvider;
        discardedItems = new ArrayList<T>(strategies.size());
        width = DisplayUtils.getScreenWidth(context);
        height = DisplayUtils.dpToPx(context,57f);
    }

    /**
     * Only key 2 can be pending; any other key returns false even while sizeChanged is set.
     */
    private boolean isSwitchPending(int key) {
        return 2 == key && sizeChanged.get();
    }

    /**
     * Releases each ad kept from the previous switch and empties the list; on an empty list it
     * only logs.
     */
    private void destroyDiscarded() {
        Logger.debug($(26, 35, 8783), $(0, 26, 3144) + discardedItems.size());
        if (!discardedItems.isEmpty()) {
            for (T ad : discardedItems) {
                ad.release();
            }
            discardedItems.clear();
        }
    }

    @Override
    public void updateSize(int w, int h) {
        // An unchanged size raises no flag, so the type-2 banner is not rebuilt needlessly.
        if (w == width && h == height) {
            return;
        }
        Logger.verbose($(58, 77, 7519), $(35, 54, 7227) + w + $(54, 58, 6100) + h);
        this.height = h;
        this.width = w;
        // If the flag is already set it stays set; because loadItems reads width and height at
        // rebuild time, the last size passed wins.
        sizeChanged.compareAndSet(false,true);
    }

    @Override
    public void release() {
        // After the superclass releases, the strategy map is cleared and the ads from the last
        // switch are released.
        super.release();
        if (!strategyByKey.isEmpty()) {
            strategyByKey.clear();
        }
        destroyDiscarded();
    }

    @Override
    protected void switchTo(String adSpaceId, int key) {
        // Clearing before adding the outgoing ad means the list holds at most that one ad after
        // each switch.
        destroyDiscarded();
        if (currentItem != null) {
            discardedItems.add(currentItem);
        }
        currentItem = adsByKey.get(key);
        super.switchTo(adSpaceId, key);
    }

    @Override
    protected void cacheItem(StrategyManager.StrategyItem strategyItem, T ad) {
        // Both maps are keyed by strategy type, so a second item of the same type replaces the
        // first in each.
        adsByKey.put(strategyItem.type, ad);
        strategyByKey.put(strategyItem.type,strategyItem);
    }

    @Override
    protected void loadItems(String adSpaceId, List<Integer> keys, int expireTime) {
        String tag = $(77, 96, 4852);
        // A null or empty key list only logs and starts no load.
        if (keys == null || keys.isEmpty()) {
            Logger.verbose(tag, $(131, 148, 5458));
            return;
        }
        for (Integer key : keys) {
            int tk = key;
            AdEntity2 ad = adsByKey.get(tk);
            // 尺寸变化或状态为2时重新创建广告对象
            if (isSwitchPending(tk) || ad.getState() == 2) {
                Logger.debug(tag, $(96, 105, 4388) + tk + $(105, 131, 3675));
                StrategyManager.StrategyItem strategyItem = strategyByKey.get(tk);
                AdEntity2 previous = ad;
                // strategyItem is null when no strategy was cached for this type; the resize
                // branch below is then skipped.
                ad = adFactory.create(strategyItem,this);
                if (strategyItem != null) {
                    // Only a type-2 banner (BannerAdBase) gets the new size, converted from px to dp, and only
                    // that path clears the pending flag.
                    if (strategyItem.type == 2 && ad instanceof BannerAdBase) {
                        sizeChanged.compareAndSet(true, false);
                        ((BannerAdBase) ad).onSizeChanged(DisplayUtils.pxToDp(context, width), DisplayUtils.pxToDp(context,height));
                    }
                }
                ((Map) adsByKey).put(tk, ad);
                // The old object is released here only when it is neither current nor waiting in
                // discardedItems, since destroyDiscarded releases those, so no object is released
                // twice.
                if (previous != null && previous != currentItem && !discardedItems.contains(previous)) {
                    previous.release();
                }
            }
            // Only type 1 receives expireTime as a load timeout; other types use plain loadUrl.
            if (tk == 1) {
                ad.loadUrlWithTimeout(adSpaceId, expireTime);
            } else {
                ad.loadUrl(adSpaceId);
            }
        }
    }

    @Override
    protected boolean isAdReady(T ad, int key) {
        // While a resize is pending, the cached type-2 banner counts as not ready, so it is not
        // reported ready at its old size.
        if (isSwitchPending(key)) {
            Logger.debug($(148, 167, 7785), $(167, 200, 2296));
            return false;
        }
        return super.isAdReady(ad, key);
    }

    @Override
    protected boolean checkEntry(Map.Entry<Integer, T> entry, T ad) {
        if (entry == null) {
            return super.checkEntry(entry, ad);
        }
        // Types disabled in AdService are rejected before any other check.
        if(!AdService.getInstance().isTypeEnabled(entry.getKey())){
            return false;
        }
        // Any entry the superclass accepts is accepted; failing that, a type-2 entry with a
        // pending resize is accepted anyway, even though isAdReady reports it not ready.
        if (super.checkEntry(entry, ad)) {
            return super.checkEntry(entry, ad);
        }
        if (isSwitchPending(entry.getKey())) {
            Logger.verbose($(200, 219, 3407), $(219, 264, 496));
            return true;
        }
        return super.checkEntry(entry, ad);
    }
}
