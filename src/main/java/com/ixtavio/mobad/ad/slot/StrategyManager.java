/*
 * Fetches a slot's strategy list from AdService, turns it into a delegate AdController through
 * StrategyFactory, and forwards AdController, AdSlot and DataProvider calls to the current
 * delegate. The constructor installs a delegate built from a default type-1 item with showType
 * 100, then makes one synchronous fetch. handleResult accepts only the first result, builds a
 * delegate and parks it in pendingDelegate, and dispatchRequest swaps that delegate in on the next
 * load and releases the old one. doLoadWithTimeout either dispatches at once or waits on worker
 * threads for a strategy, and every dispatch ends with notifySuccess.
 */
package com.ixtavio.mobad.ad.slot;

import android.os.SystemClock;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.mobad.ad.AdEntity2;
import com.ixtavio.mobad.banner.TimeoutLoader;
import com.ixtavio.mobad.service.AdService;
import com.ixtavio.mobad.service.config.StrategyManager.StrategyItem;
import com.ixtavio.mobad.service.config.StrategyManager.StrategyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class StrategyManager<T extends AdController> extends TimeoutLoader implements AdSlot, AdController, DataProvider
{
    private static short[] encoded = { 7497, 7492, 7518, 7517, 7500, 7513, 7502, 7493, 7496, 7519, 7546, 1933, 1924, 1942, 1989, 1926, 1933, 1924, 1931, 1931, 1920, 1929, 1989, 1931, 1930, 1937, 1989, 1932, 1931, 1932, 1937, 1989, 8417, 8424, 8442, 8361, 8426, 8417, 8424, 8423, 8423, 8428, 8421, 8361, 8416, 8423, 8416, 8445, 8361, 5406, 5395, 5385, 5386, 5403, 5390, 5401, 5394, 5407, 5384, 5421, 7363, 7364, 7363, 7390, 7406, 7363, 7385, 7386, 7371, 7390, 7369, 7362, 7375, 7384, 7312, 4014, 6421, 6424, 6402, 6401, 6416, 6405, 6418, 6425, 6420, 6403, 6438, 4575, 4558, 4569, 4573, 4552, 4569, 4508, 4559, 4559, 4556, 4486, 3866, 3863, 3853, 3854, 3871, 3850, 3869, 3862, 3867, 3852, 3881, 5559, 5542, 5553, 5557, 5536, 5553, 5620, 5543, 5553, 5542, 5565, 5557, 5560, 5614, 6876, 6865, 6859, 6856, 6873, 6860, 6875, 6864, 6877, 6858, 6895, 9346, 9359, 9365, 9366, 9351, 9362, 9349, 9358, 9347, 9364, 9414, 9365, 9363, 9349, 9349, 6664, 6661, 6687, 6684, 6669, 6680, 6671, 6660, 6665, 6686, 6715, 5588, 5587, 5589, 5574, 5587, 5570, 5568, 5598, 5511, 5588, 5582, 5597, 5570, 5511, 5527, 5511, 6615, 6618, 6592, 6595, 6610, 6599, 6608, 6619, 6614, 6593, 6628, 8418, 8437, 8419, 8437, 8420, 8368, 8420, 8447, 8368, 8420, 8433, 8418, 8439, 8437, 8420, 3163, 3152, 3161, 3158, 3158, 3165, 3156, 3179, 3148, 3146, 3161, 3148, 3165, 3167, 3137, 3096, 3077, 3096, 7320, 7317, 7311, 7308, 7325, 7304, 7327, 7316, 7321, 7310, 7339, 8637, 8610, 8619, 8619, 8638, 8686, 8634, 8615, 8611, 8619, 8609, 8635, 8634, 2947, 2958, 2964, 2967, 2950, 2963, 2948, 2959, 2946, 2965, 2992, 7589, 7588, 7602, 7605, 7603, 7598, 7608 };
    /**
     * Written under the lock in handleResult and consumed by dispatchRequest on the handler
     * thread. It is volatile so that thread sees the new delegate.
     */
    private volatile T pendingDelegate;
    /**
     * Set in the constructor and replaced only in dispatchRequest, which releases the previous
     * delegate.
     */
    private T currentDelegate;
    private String slotId;
    private int strategyTimeoutMs;
    /**
     * Becomes true after the first result is handled, even an empty one. Any later result is
     * ignored.
     */
    private volatile boolean loaded;
    /**
     * Set by release. handleResult checks it so that a delegate built after release is released
     * instead of kept.
     */
    private volatile boolean destroyed;
    private StrategyFactory<T> strategyFactory;
    
    // XOR-decodes a slice of the encoded table
    private static String decode(final int off, final int limit, final int seed) {
        final char[] buf = new char[limit - off];
        for (int i = 0; i < limit - off; ++i) {
            final int n = i;
            buf[n] = (char)(StrategyManager.encoded[off + i] ^ seed);
        }
        return new String(buf);
    }
    
    public StrategyManager(final String slotId, final int timeOutMs, final StrategyFactory<T> strategyFactory) {
        super(null);
        this.loaded = false;
        this.destroyed = false;
        this.slotId = slotId;
        this.strategyTimeoutMs = timeOutMs;
        this.strategyFactory = strategyFactory;
        this.currentDelegate = this.createInitialDelegate();
        this.refresh();
    }
    
    // Returns the preferred item when it has no share in the list; otherwise a full-share
    // type-1 item, or null once a type-1 item is present (one is appended if shares stay below 100).
    private static StrategyItem pickStrategy(final String slotId, final List<StrategyItem> items, final StrategyItem primaryItem, final long expireTime) {
        boolean primaryAvailable = false;
        boolean primaryFound = false;
        int height = 0;
        int weight = 0;
        int showSum = 0;
        for (final StrategyItem item : items) {
            // height and weight end up holding the last item's values, and they are copied into
            // any type-1 item created below.
            height = item.height;
            weight = item.weight;
            showSum += item.showType;
            // primaryAvailable ends true if any item has type 1.
            if (primaryAvailable || 1 == item.type) {
                primaryAvailable = true;
            }
            // primaryFound ends true only when primaryItem is non-null and some item has its type
            // with a positive showType.
            if (!primaryFound && (primaryItem == null || primaryItem.type != item.type || item.showType <= 0)) {
                continue;
            }
            primaryFound = true;
        }
        // The appended item changes the caller's list, so the delegate built from that list sees
        // the extra entry. Example: types 2 and 3 with showType 60 and 30 and no type 1 give a sum
        // of 90, so a type-1 item with 10 is appended and null is returned.
        if (!primaryAvailable && showSum < 100) {
            primaryAvailable = true;
            items.add(new StrategyItem(1, slotId, 100 - showSum, expireTime, height, weight));
        }
        if (!primaryFound && primaryItem != null) {
            return primaryItem;
        }
        if (primaryAvailable) {
            return null;
        }
        // Reached only when no type-1 item exists and the shares sum to 100 or more, such as 60
        // and 40. The full-share item is returned but not added to the list.
        return new StrategyItem(1, slotId, 100, expireTime, height, weight);
    }
    
    /**
     * Returns the last type-1 item in the list. When there is none, it appends one whose showType
     * is 100 minus the sum of all shares, floored at 0 (a sum of 120 gives 0), using the last
     * item's height and weight. A null list is replaced by a local one, so in that case the
     * appended item can only be reached through the return value.
     */
    private static StrategyItem ensureDefaultStrategy(List<StrategyItem> items, final String slotId, final long expireTime) {
        if (items == null) {
            items = new ArrayList<StrategyItem>();
        }
        StrategyItem newItem = null;
        int height = 0;
        int weight = 0;
        int showSum = 0;
        for (final StrategyItem item : items) {
            if (1 == item.type) {
                newItem = item;
            }
            height = item.height;
            weight = item.weight;
            showSum += item.showType;
        }
        if (newItem == null) {
            newItem = new StrategyItem(1, slotId, Math.max(0, 100 - showSum), expireTime, height, weight);
            items.add(newItem);
        }
        return newItem;
    }
    
    /**
     * A null list counts as valid, and null items are skipped.
     */
    private boolean validateStrategies(final StrategyResult result) {
        if (result.items == null) {
            return true;
        }
        for (final StrategyItem item : result.items) {
            if (item != null) {
                // The whole result is rejected as soon as one item's type maps to a priority code
                // other than 0 or 2. fetchStrategy then treats the result as missing.
                if (this.strategyFactory.getPriorityCode(item.type) != 0 && 2 != this.strategyFactory.getPriorityCode(item.type)) {
                    Logger.debug(decode(0, 11, 7469), decode(11, 32, 2021) + item.type);
                    return false;
                }
                Logger.debug(decode(0, 11, 7469), decode(32, 49, 8329) + item.type);
            }
        }
        return true;
    }
    
    private void handleResult(final StrategyResult result) {
        // The lock makes the loaded check and the pending delegate update a single step, since the
        // constructor, refresh tasks and the waiting worker can all call this method.
        synchronized (this) {
            Logger.debug(decode(49, 60, 5498), decode(60, 75, 7338) + this.destroyed + decode(75, 76, 3970) + this.loaded);
            if (this.destroyed) {
                return;
            }
            if (this.loaded) {
                return;
            }
            // An empty or null list marks the strategy as loaded without building a new delegate,
            // so the initial default delegate stays in use from then on.
            if (result.items == null || result.items.size() <= 0) {
                Logger.debug(decode(149, 160, 6764), decode(160, 176, 5543));
                this.loaded = true;
            }
            else {
                T delegate = null;
                // Cached results go through ensureDefaultStrategy and createFallbackStrategy.
                // Fresh results go through pickStrategy, whose returned item may be null, and then
                // createStrategy.
                if (result.fromCache) {
                    final StrategyItem defaultItem = ensureDefaultStrategy(result.items, this.slotId, result.expireTime);
                    Logger.debug(decode(76, 87, 6513), decode(87, 98, 4540), this.slotId, result.items, defaultItem);
                    delegate = this.strategyFactory.createFallbackStrategy(result.items, defaultItem, result.requestTime);
                }
                else {
                    final StrategyItem primaryItem = pickStrategy(this.slotId, result.items, result.primaryItem, result.expireTime);
                    Logger.debug(decode(98, 109, 3966), decode(109, 123, 5588), this.slotId, result.items, primaryItem);
                    delegate = this.strategyFactory.createStrategy(result.items, primaryItem, result.requestTime);
                }
                this.loaded = true;
                Logger.debug(decode(123, 134, 6840), decode(134, 149, 9446));
                this.pendingDelegate = delegate;
                // release sets destroyed without taking this lock, so the flag is checked again
                // after the delegate is built.
                if (this.destroyed) {
                    delegate.release();
                }
            }
        }
    }
    
    /**
     * The 30000 sits in the expireTime position, and height and weight are 0.
     */
    private static StrategyItem createDefaultStrategy(final String slotId) {
        return new StrategyItem(1, slotId, 100, 30000L, 0, 0);
    }
    
    private void dispatchRequest(final String requestId, final int timeout) {
        // A delegate built by handleResult is installed only here, at the start of a request, and
        // the delegate it replaces is released.
        if (this.pendingDelegate != null) {
            Logger.debug(decode(176, 187, 6579), decode(187, 202, 8336));
            final T delegate = this.currentDelegate;
            this.currentDelegate = this.pendingDelegate;
            delegate.release();
            this.pendingDelegate = null;
        }
        this.currentDelegate.loadUrlWithTimeout(requestId, timeout);
    }
    
    /**
     * notifySuccess sits in a finally block, so it runs even when dispatch throws.
     */
    private void dispatchAndRelease(final String requestId, final int timeout) {
        try {
            this.dispatchRequest(requestId, timeout);
        }
        finally {
            this.notifySuccess();
        }
    }
    
    private void refreshAsync() {
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            @Override
            public void run() {
                StrategyManager.this.refresh();
            }
        });
    }
    
    /**
     * A timeout of 0 makes fetchStrategy try exactly once, with no waiting.
     */
    private void refresh() {
        final StrategyResult result = this.fetchStrategy(0L);
        if (result != null) {
            this.handleResult(result);
        }
    }
    
    private T createInitialDelegate() {
        final StrategyItem defaultItem = createDefaultStrategy(this.slotId);
        // The empty list and a request time of 0 describe a delegate built before any strategy was
        // fetched.
        return this.strategyFactory.createStrategy(new ArrayList<StrategyItem>(), defaultItem, 0L);
    }
    
    /**
     * Makes one attempt and, with a positive timeout, up to 10 more. It returns the first non-null
     * result that passes validation, or null.
     */
    public StrategyResult fetchStrategy(final long timeout) {
        final long start = SystemClock.elapsedRealtime();
        StrategyResult result = AdService.getInstance().getStrategy(this.slotId, true);
        Logger.debug(decode(220, 231, 7420), decode(202, 220, 3128) + result);
        if (result != null && this.validateStrategies(result)) {
            return result;
        }
        if (timeout > 0L) {
            for (int retry = 10, i = 0; i < retry; ++i) {
                result = AdService.getInstance().getStrategy(this.slotId, true);
                if (result != null && this.validateStrategies(result)) {
                    return result;
                }
                // Splits the remaining time evenly over the retries left. Example: a timeout of
                // 1000 with 100 ms used at i = 0 gives 900 / 10 = 90 ms, and at i = 9 the divisor
                // is 1. Once the budget is used up, the loop ends.
                final int sleep = (int)(timeout - (SystemClock.elapsedRealtime() - start)) / (10 - i);
                if (sleep <= 0) {
                    break;
                }
                try {
                    Thread.sleep(sleep);
                }
                catch (Exception ex) {
                    Logger.debug(decode(220, 231, 7420), decode(231, 244, 8654), ex);
                }
            }
        }
        return null;
    }
    
    @Override
    public void updateSize(final int width, final int height) {
        // Size changes reach the delegate only when it also implements AdSlot.
        if (this.currentDelegate instanceof AdSlot) {
            ((AdSlot)this.currentDelegate).updateSize(width, height);
        }
    }
    
    @Override
    public void reportFailure(final int code, final int cost, final String cpReqId) {
        this.currentDelegate.reportFailure(code, cost, cpReqId);
    }
    
    @Override
    public void release() {
        Logger.debug(decode(244, 255, 3047), decode(255, 262, 7617));
        // destroyed is set first so that a handleResult running at the same time releases the
        // delegate it builds.
        this.destroyed = true;
        super.release();
        if (this.currentDelegate != null) {
            this.currentDelegate.release();
        }
        if (this.pendingDelegate != null) {
            this.pendingDelegate.release();
        }
    }
    
    @Override
    public void notifyShown(final int cost) {
        this.currentDelegate.notifyShown(cost);
    }
    
    @Override
    protected boolean doLoad(final String requestId) {
        // Untimed loads do nothing and return false; requests go through doLoadWithTimeout.
        return false;
    }
    
    @Override
    protected boolean doLoadWithTimeout(final String requestId, final int timeout) {
        // Until a strategy is loaded, with no positive timeout, a background refresh starts and
        // the current delegate is used at once. With a positive timeout, a worker waits up to
        // strategyTimeoutMs for a strategy before dispatching. Both paths return true.
        if (!this.loaded) {
            if (this.strategyTimeoutMs <= 0) {
                // There is no return here. Control falls through to dispatch with the current
                // delegate, and any delegate built by this refresh is used from a later request
                // onward.
                this.refreshAsync();
            }
            else {
                ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
                    private static short[] encoded = { -24385, -24398, -24408, -24405, -24390, -24401, -24392, -24397, -24386, -24407, -24436, -24110, -24107, -24110, -24113, -24165, -24102, -24107, -24097, -24165, -24105, -24108, -24102, -24097, -24165, -24102, -24097, -24606, -24603, -24606, -24577, -24661, -24577, -24606, -24602, -24594, -24604, -24578, -24577 };
                    
                    private static String decode(final int off, final int limit, final int seed) {
                        final char[] buf = new char[limit - off];
                        for (int i = 0; i < limit - off; ++i) {
                            final int n = i;
                            buf[n] = (char)(encoded[off + i] ^ seed);
                        }
                        return new String(buf);
                    }
                    
                    @Override
                    public void run() {
                        Logger.debug(decode(0, 11, -24357), decode(11, 27, -24133));
                        // loaded is read again because another path may have handled a result
                        // while this task waited to run.
                        if (!StrategyManager.this.loaded) {
                            final FutureTask futureTask = new FutureTask<StrategyResult>(new Callable<StrategyResult>() {
                                @Override
                                public StrategyResult call() throws Exception {
                                    return StrategyManager.this.fetchStrategy(StrategyManager.this.strategyTimeoutMs);
                                }
                            });
                            // The fetch runs as a separate task so the wait below can be cut off
                            // at strategyTimeoutMs. fetchStrategy may spend that same time
                            // retrying, so on a timeout or failure the result stays null and the
                            // current delegate is used.
                            ExecutorHolder.executeOnPrimaryLogged(futureTask);
                            StrategyResult result = null;
                            try {
                                result = (StrategyResult)futureTask.get(StrategyManager.this.strategyTimeoutMs, TimeUnit.MILLISECONDS);
                            }
                            catch (Exception ex) {
                                Logger.debug(decode(0, 11, -24357), decode(27, 39, -24693));
                            }
                            if (result != null) {
                                StrategyManager.this.handleResult(result);
                            }
                        }
                        // Dispatch is posted to the handler whatever the outcome, so the request
                        // still runs when no strategy arrived.
                        StrategyManager.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                StrategyManager.this.dispatchAndRelease(requestId, timeout);
                            }
                        });
                    }
                });
                return true;
            }
        }
        // Reached when a strategy is already loaded or when strategyTimeoutMs is not positive.
        this.dispatchAndRelease(requestId, timeout);
        return true;
    }
    
    @Override
    public int getPriority() {
        return this.currentDelegate.getPriority();
    }
    
    @Override
    public void setPriority(final int priority) {
        this.currentDelegate.setPriority(priority);
    }
    
    @Override
    public List getRecords() {
        if (this.currentDelegate instanceof DataProvider) {
            return ((DataProvider)this.currentDelegate).getRecords();
        }
        // Returns null when the current delegate is not a DataProvider.
        return null;
    }
    
    @Override
    public AdEntity2 getAdObject() {
        return (AdEntity2) this.currentDelegate.getAdObject();
    }
    
    @Override
    public int getStatus() {
        return this.currentDelegate.getStatus();
    }
    
    /**
     * createStrategy serves the initial delegate and fresh results, while createFallbackStrategy
     * serves cached ones. getPriorityCode feeds validateStrategies, which accepts only the codes 0
     * and 2.
     */
    public interface StrategyFactory<T extends AdController>
    {
        T createFallbackStrategy(final List<StrategyItem> items, final StrategyItem primaryItem, final long requestTime);
        
        T createStrategy(final List<StrategyItem> items, final StrategyItem primaryItem, final long requestTime);
        
        int getPriorityCode(final int type);
    }
}
