/*
 * Loads ads per item type through AdLoader and rebuilds the type-2 ad when the slot size changes.
 * updateSize stores the new pixel size and sets viewPending. While that flag is set, type 2 counts
 * as not ready and its errors are reported directly, and the next invokeAd for type 2 creates a
 * new ad, passing the size in dp to a BannerAdBase and clearing the flag. setCurrent keeps the
 * replaced current ad in loadedAds, which is released on the following setCurrent and on release.
 */
package com.ixtavio.mobad.ad.slot;

import android.content.Context;

import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad.AdEntity2;
import com.ixtavio.mobad.banner.BannerAdBase;
import com.ixtavio.mobad.guard.app.check.AvailabilityGuard;
import com.ixtavio.mobad.service.config.StrategyManager.StrategyItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ViewStrategy<T extends AdEntity2> extends AdLoader<T> implements AdSlot<T>
{
    private static short[] encoded = { 2007, 2008, 2001, 2005, 1990, 2039, 2005, 2007, 2012, 2001, 2032, 2001, 1991, 1984, 1990, 2011, 1997, 2037, 2000, 1940, 1991, 2013, 1998, 2001, 1940, 1929, 4645, 4644, 4653, 4644, 4646, 4640, 4661, 4654, 4659, 3499, 3496, 3494, 3491, 3460, 3503, 3494, 3497, 3497, 3490, 3499, 3462, 3491, 3559, 3492, 3503, 3494, 3497, 3497, 3490, 3499, 3559, 3578, 461, 487, 496, 509, 461, 490, 511, 490, 507, 477, 497, 496, 490, 492, 497, 498, 498, 507, 492, 7823, 7812, 7821, 7810, 7810, 7817, 7808, 7884, 7889, 5217, 5161, 5152, 5170, 5217, 5165, 5166, 5152, 5157, 5156, 5157, 5229, 5217, 5167, 5156, 5156, 5157, 5217, 5173, 5166, 5217, 5171, 5156, 5135, 5156, 5174, 2222, 2180, 2195, 2206, 2222, 2185, 2204, 2185, 2200, 2238, 2194, 2195, 2185, 2191, 2194, 2193, 2193, 2200, 2191, 1617, 1611, 1560, 1627, 1616, 1625, 1622, 1622, 1629, 1620, 1560, 1629, 1622, 1625, 1626, 1620, 1629, 1560, 1626, 1613, 1612, 1560, 1611, 1617, 1602, 1629, 1560, 1627, 1616, 1625, 1622, 1631, 1629, 4087, 4080, 4074, 4091, 4076, 4093, 4091, 4078, 4074, 4042, 4081, 4045, 4074, 4095, 4076, 4074, 4048, 4091, 4070, 4074, 4030, 4004, 8119, 8184, 8180, 8191, 8190, 8097, 8123, 1038, 1026, 1103, 1105, 1093, 1048, 2082, 2083, 2090, 2083, 2081, 2087, 2098, 2089, 2100 };
    protected AdFactory<T> adFactory;
    private Context context;
    /**
     * After each setCurrent this holds at most the ad that was current before. That ad is kept
     * until the next switch or release.
     */
    private List<T> loadedAds;
    private T current;
    private int screenWidth;
    private int barHeight;
    private AtomicBoolean viewPending;
    
    // XOR-decodes a slice of the encoded table
    private static String decode(final int off, final int limit, final int seed) {
        final char[] buf = new char[limit - off];
        for (int i = 0; i < limit - off; ++i) {
            final int n = i;
            buf[n] = (char)(ViewStrategy.encoded[off + i] ^ seed);
        }
        return new String(buf);
    }
    
    public ViewStrategy(final Context context, final String slotId, final int timeoutMs, final AvailabilityGuard cacheGuard, final List<StrategyItem> items, final StrategyItem primaryItem, final long expireTime, AdFactory<T> factory, final AdEntity2.AdEvents eventHandler) {
        super(slotId, timeoutMs, cacheGuard, items, primaryItem, expireTime, factory, eventHandler);
        this.current = null;
        this.screenWidth = 0;
        this.barHeight = 0;
        this.viewPending = new AtomicBoolean(false);
        this.context = context;
        this.adFactory = factory;
        // items must be non-null, since its size is read here.
        this.loadedAds = new ArrayList<T>(items.size());
        this.screenWidth = DisplayUtils.getScreenWidth(context);
        // Until updateSize reports a size, the width is the screen width and the height is 57 dp
        // converted to pixels.
        this.barHeight = DisplayUtils.dpToPx(context, 57.0f);
    }
    
    private void releaseLoaded() {
        Logger.debug(decode(26, 35, 4673), decode(0, 26, 1972) + this.loadedAds.size());
        if (!this.loadedAds.isEmpty()) {
            for (final T ad : this.loadedAds) {
                ad.release();
            }
            this.loadedAds.clear();
        }
    }
    
    private boolean reloadAd(final int priority) {
        // Priority values and item types share numbering here. Only type 2 is affected, and only
        // while a size change is pending.
        return priority == 2 && this.viewPending.get();
    }
    
    @Override
    public void updateSize(final int width, final int height) {
        // An unchanged size leaves the pending flag and readiness untouched.
        if (width == this.screenWidth && height == this.barHeight) {
            return;
        }
        this.barHeight = height;
        this.screenWidth = width;
        this.viewPending.compareAndSet(false, true);
        this.markNotReady(2);
    }
    
    @Override
    protected void invokeAd(final String requestId, final StrategyItem item) {
        Logger.debug(decode(58, 77, 414), decode(35, 58, 3527) + item.type);
        // adsByKey must already hold an ad for this type unless a rebuild is pending, because
        // getState is called on it.
        T ad = this.adsByKey.get(item.type);
        // A new ad is created when a size change is pending for this type or when the stored ad
        // is in state 2.
        if (this.reloadAd(item.type) || ad.getState() == 2) {
            Logger.debug(decode(58, 77, 414), decode(77, 86, 7916) + item.type + decode(86, 112, 5185));
            ad = this.adFactory.create(item, this);
            if (item.type == 2 && ad instanceof BannerAdBase) {
                // The pending flag clears only when the rebuilt ad is a banner (BannerAdBase). The size is
                // passed to it in dp.
                this.viewPending.compareAndSet(true, false);
                ((BannerAdBase) ad).onSizeChanged(DisplayUtils.pxToDp(this.context, this.screenWidth), DisplayUtils.pxToDp(this.context, this.barHeight));
            }
            // The new ad replaces the stored ad for this type.
            this.adsByKey.put(item.type, ad);
        }
        // Type 1 uses the item's expireTime, cast to int, as its load timeout; other types load
        // without one.
        if (item.type == 1) {
            ad.loadUrlWithTimeout(requestId, (int)item.expireTime);
        }
        else {
            ad.loadUrl(requestId);
        }
    }
    
    @Override
    protected boolean isAdReady(final T ad, final int priority) {
        // A pending size change makes the stored type-2 ad count as not ready, whatever the base
        // check would say.
        if (this.reloadAd(priority)) {
            Logger.debug(decode(112, 131, 2301), decode(131, 164, 1592));
            return false;
        }
        return super.isAdReady(ad, priority);
    }
    
    @Override
    public void release() {
        // The base release runs before the kept ads are released.
        super.release();
        this.releaseLoaded();
    }
    
    @Override
    protected boolean handleError(final int priority, final int error, final String errorMsg) {
        // While a size change is pending for this type, the error is reported with reportFailure
        // and true is returned, which bypasses the base handling.
        if (this.reloadAd(priority)) {
            Logger.verbose(decode(199, 208, 2118), decode(164, 186, 3998) + priority + decode(186, 193, 8091) + error + decode(193, 199, 1058) + errorMsg);
            this.reportFailure(priority, error, errorMsg);
            return true;
        }
        return super.handleError(priority, error, errorMsg);
    }
    
    @Override
    protected void setCurrent(final int priority) {
        // The ad released here is the one kept by the previous switch. The outgoing current ad is
        // kept for one more switch.
        this.releaseLoaded();
        if (this.current != null) {
            this.loadedAds.add(this.current);
        }
        this.current = this.adsByKey.get(priority);
        super.setCurrent(priority);
    }
}
