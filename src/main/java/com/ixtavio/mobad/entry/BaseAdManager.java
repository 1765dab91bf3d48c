/*
 * Shared entry point for loading ads. Each public load method wraps its arguments in a request
 * object and passes it to loadAd. loadAd fetches the position's strategy from AdService and builds
 * a StrategyTask: parallel for a cached strategy, sequential for a fresh one, or sequential over a
 * single default item when there is no usable strategy. createAd then calls the factory method
 * that matches the request type on that task, which is used as an AdConfig2. All providers live in
 * one ProviderRegistry, and init wires strategy updates to re-initialize them until release.
 */
package com.ixtavio.mobad.entry;

import android.app.Activity;
import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.env.EnvChecker;
import com.ixtavio.mobad.MobAdProvider;
import com.ixtavio.mobad.api.AdConfig2;
import com.ixtavio.mobad.api.BaseAd;
import com.ixtavio.mobad.api.nativead.AdFactory;
import com.ixtavio.mobad.api.nativead.AdLoadListener;
import com.ixtavio.mobad.api.nativead.BannerAd2;
import com.ixtavio.mobad.api.nativead.MultiAdListener;
import com.ixtavio.mobad.api.nativead.ExpressAdParams;
import com.ixtavio.mobad.api.nativead.BannerAdView;
import com.ixtavio.mobad.api.nativead.FeedAdListener;
import com.ixtavio.mobad.api.unified.DrawAd;
import com.ixtavio.mobad.api.listener.RewardAdListener;
import com.ixtavio.mobad.api.splash.ActivitySplashAd;
import com.ixtavio.mobad.api.splash.AdCallback;
import com.ixtavio.mobad.api.splash.AdRequest;
import com.ixtavio.mobad.api.splash.FullScreenAd;
import com.ixtavio.mobad.api.interstitial.InterstitialAd2;
import com.ixtavio.mobad.api.interstitial.InterstitialAdListener;
import com.ixtavio.mobad.api.interstitial.InterstitialVideoAd;
import com.ixtavio.mobad.api.interstitial.InterstitialVideoAdListener;
import com.ixtavio.mobad.api.banner.BannerAd;
import com.ixtavio.mobad.api.banner.BannerAdListener;
import com.ixtavio.mobad.entry.ad.ContentAdProvider;
import com.ixtavio.mobad.provider.SplashAdPresenter;
import com.ixtavio.mobad.entry.ad.strategy.ParallelStrategy;
import com.ixtavio.mobad.entry.ad.strategy.SequenceStrategy;
import com.ixtavio.mobad.entry.request.ActivitySplashRequest;
import com.ixtavio.mobad.entry.request.AdParams;
import com.ixtavio.mobad.entry.request.BannerRequest;
import com.ixtavio.mobad.entry.request.DrawRequest;
import com.ixtavio.mobad.entry.request.FeedRequest;
import com.ixtavio.mobad.entry.request.InterstitialRequest;
import com.ixtavio.mobad.entry.request.InterstitialVideoRequest;
import com.ixtavio.mobad.entry.request.SplashRequest;
import com.ixtavio.mobad.service.AdService;
import com.ixtavio.mobad.service.config.StrategyManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseAdManager {
    /**
     * Set by subclasses; createBannerAd returns null while it is unset.
     */
    protected AdCreator adCreator;
    private ProviderRegistry registry;
    /**
     * Starts as a success; registerProvider replaces it with each failed registration result, and
     * checkReady reads it to decide whether strategies are used.
     */
    private AdConfig2.AdConfigResult initResult;
    private AtomicBoolean initialized;
    /**
     * Saved by init so that later initProviders calls reuse the same flag.
     */
    private boolean debugMode;
    private static short[] encodedStrings = {1585, 1590, 1598, 1595, 1655, 1588, 1573, 1586, 1590, 1571, 1586, 1645, 570, 543, 569,
            538, 520, 542, 573, 538, 536, 527, 532, 521, 514, 1735, 1750, 1729, 1733, 1744, 1729, 1668, 1751, 1751,
            1748, 1668, 1748, 1739, 1751, 1773, 1728, 1694, 477, 4534, 4584, 4607, 4585, 4607, 4584, 4588, 4607, 4538,
            4519, 1641, 1612, 1642, 1609, 1627, 1613, 1646, 1609, 1611, 1628, 1607, 1626, 1617, 5405, 5388, 5403, 5407,
            5386, 5403, 5470, 5402, 5403, 5394, 5403, 5401, 5407, 5386, 5393, 5388, 5470, 5390, 5393, 5389, 5431, 5402,
            5444, 477, 4720, 4693, 4723, 4688, 4674, 4692, 4727, 4688, 4690, 4677, 4702, 4675, 4680, 4740, 4757, 4738,
            4742, 4755, 4738, 4807, 4739, 4738, 4737, 4742, 4754, 4747, 4755, 4807, 4759, 4744, 4756, 4782, 4739, 4829,
            1907, 1878, 1904, 1875, 1857, 1879, 1908, 1875, 1873, 1862, 1885, 1856, 1867, 4287, 4276, 4281, 4287, 4279,
            4348, 4270, 4281, 4271, 4265, 4272, 4264, 4348, 4282, 4285, 4277, 4272, 4326, 5014, 5043, 5013, 5046, 5028,
            5042, 5009, 5046, 5044, 5027, 5048, 5029, 5038};
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    protected BaseAdManager() {
        this.initResult = new AdConfig2.AdConfigResult(true, "");
        this.initialized = new AtomicBoolean(false);
        this.debugMode = false;
        this.registry = new ProviderRegistry();
    }

    /**
     * Dispatches on the concrete request class in a fixed order. The caller's posId is passed
     * together with strategyItem.posId, and FeedRequest also takes the item's weight and height.
     * Any other request type is logged and gives null, which callers then cast.
     */
    private BaseAd createAd(AdParams adParams, StrategyManager.StrategyItem strategyItem, AdConfig2 adConfig2) {
        if (adParams instanceof SplashRequest) {
            SplashRequest splashRequest = (SplashRequest) adParams;
            return adConfig2.createBannerAd(splashRequest.context, splashRequest.posId, strategyItem.posId, splashRequest.isDefault, splashRequest.listener);
        } else if (adParams instanceof InterstitialVideoRequest) {
            InterstitialVideoRequest interstitialVideoRequest = (InterstitialVideoRequest) adParams;
            // The boolean is whether the position's strategy type equals
            // StrategyManager.adTypeTwo; DrawRequest below is built the same way.
            return adConfig2.createInterstitialVideoAd(interstitialVideoRequest.context, interstitialVideoRequest.posId, strategyItem.posId, AdService.getInstance().getStrategyType(interstitialVideoRequest.posId) == StrategyManager.adTypeTwo, interstitialVideoRequest.listener);
        } else if (adParams instanceof InterstitialRequest) {
            InterstitialRequest interstitialRequest = (InterstitialRequest) adParams;
            return adConfig2.createInterstitialAd(interstitialRequest.context, interstitialRequest.posId, strategyItem.posId, interstitialRequest.listener);
        } else if (adParams instanceof FeedRequest) {
            FeedRequest feedRequest = (FeedRequest) adParams;
            return adConfig2.createNativeTemplateAd(feedRequest.context, feedRequest.posId, strategyItem.posId, strategyItem.weight, strategyItem.height, feedRequest.listener);
        } else if (adParams instanceof BannerRequest) {
            BannerRequest bannerRequest = (BannerRequest) adParams;
            return adConfig2.createExpressAd(bannerRequest.context, bannerRequest.options, bannerRequest.posId, strategyItem.posId, bannerRequest.listener);
        } else if (adParams instanceof DrawRequest) {
            DrawRequest drawRequest = (DrawRequest) adParams;
            return adConfig2.createUnifiedAd(drawRequest.context, drawRequest.posId, strategyItem.posId, AdService.getInstance().getStrategyType(drawRequest.posId) == StrategyManager.adTypeTwo, drawRequest.listener);
        } else if (adParams instanceof ActivitySplashRequest) {
            ActivitySplashRequest activitySplashRequest = (ActivitySplashRequest) adParams;
            ResultHolder resultHolder = new ResultHolder<>();
            BannerAd activitySplashAd = adConfig2.createBannerAd(activitySplashRequest.context, activitySplashRequest.posId, strategyItem.posId, activitySplashRequest.isDefault, activitySplashRequest.listener);
            resultHolder.set(activitySplashAd);
            return activitySplashAd;
        } else {
            Logger.info(decodeString(12, 25, 635), decodeString(0, 12, 1623) + adParams);
            return null;
        }
    }

    /**
     * Used for cached strategies. All items go to a ParallelStrategy with the request timeout, and
     * createAd gets a type 1 item for the caller's posId that copies height and weight from the
     * first item, so list must not be empty.
     */
    private BaseAd loadParallel(AdParams adParams, List<StrategyManager.StrategyItem> list, StrategyManager.StrategyItem strategyItem, long requestTime) {
        Logger.debug(decodeString(53, 66, 1576), decodeString(25, 42, 1700) + adParams.posId + decodeString(42, 43, 497) + list + decodeString(43, 53, 4506) + strategyItem);
        return createAd(adParams, newStrategyFrom(adParams.posId, list.get(0)), new StrategyTask(new ParallelStrategy(adParams.timeout), list, strategyItem, requestTime, this.registry));
    }

    /**
     * Used for fresh strategies. pickStrategy may append a type 1 item to list before the
     * SequenceStrategy receives it, and its result, which may be null, becomes the task's chosen
     * item.
     */
    private BaseAd loadSequence(AdParams adParams, List<StrategyManager.StrategyItem> list, StrategyManager.StrategyItem strategyItem, long expireTime, long requestTime) {
        StrategyManager.StrategyItem pickedItem = pickStrategy(adParams.posId, list, strategyItem, expireTime);
        Logger.debug(decodeString(90, 103, 4657), decodeString(66, 89, 5502) + adParams.posId + decodeString(89, 90, 497) + list + decodeString(89, 90, 497) + pickedItem);
        return createAd(adParams, newFallbackStrategy(adParams.posId, list.get(0)), new StrategyTask(new SequenceStrategy(adParams.timeout), list, pickedItem, requestTime, this.registry));
    }

    /**
     * Type 1, share 100, expiry 30000, with height and weight both 0; used only when no strategy
     * items exist.
     */
    private StrategyManager.StrategyItem newDefaultStrategy(String posId) {
        return new StrategyManager.StrategyItem(1, posId, 100, 30000L, 0, 0);
    }

    /**
     * Builds the same type 1, share 100, expiry 30000 item as newFallbackStrategy, taking only
     * height and weight from the given item.
     */
    private StrategyManager.StrategyItem newStrategyFrom(String posId, StrategyManager.StrategyItem strategyItem) {
        return new StrategyManager.StrategyItem(1, posId, 100, 30000L, strategyItem.height, strategyItem.weight);
    }

    // Adds a type 1 item for the share left under 100; the primary item is returned
    // when no item of its type with a share is in the list.
    private StrategyManager.StrategyItem pickStrategy(String posId, List<StrategyManager.StrategyItem> list, StrategyManager.StrategyItem primaryItem, long expireTime) {
        boolean hasMaintain = false;
        boolean primaryMatched = false;
        Iterator<StrategyManager.StrategyItem> it = list.iterator();
        int totalShare = 0;
        int weight = 0;
        int height = 0;

        while (it.hasNext()) {
            StrategyManager.StrategyItem next = it.next();
            // After the loop, height and weight hold the values of the last item in the list.
            height = next.height;
            weight = next.weight;
            // showType values are summed as shares, to be compared with 100 below.
            totalShare += next.showType;
            if (1 == next.type) {
                hasMaintain = true;
            }
            if (primaryItem != null && primaryItem.type == next.type && next.showType > 0) {
                primaryMatched = true;
            }
        }

        // Example: items of types 2 and 3 with showType 40 and 30 give totalShare 70, so a type 1
        // item with share 30 is appended to the caller's list. A list that already has a type 1
        // item, or whose shares reach 100, is left unchanged.
        if (!hasMaintain && totalShare < 100) {
            hasMaintain = true;
            list.add(new StrategyManager.StrategyItem(1, posId, 100 - totalShare, expireTime, height, weight));
        }

        // If a primary item exists and matched nothing, it is returned. Otherwise the result is
        // null whenever a type 1 item exists or was just added. The last branch is reached only
        // when there is no type 1 item and the shares total 100 or more.
        if (!primaryMatched && primaryItem != null) {
            return primaryItem;
        } else if (hasMaintain) {
            return null;
        } else {
            return new StrategyManager.StrategyItem(1, posId, 100, expireTime, height, weight);
        }
    }

    /**
     * Returns the last type 1 item in the list, or appends a new one whose share is what is left
     * below 100, clamped at 0; for example, shares 60 and 70 give 0. A null list is replaced by a
     * local list, so the added item is then not visible to the caller.
     */
    private StrategyManager.StrategyItem fillMaintainStrategy(List<StrategyManager.StrategyItem> list, String posId, long expireTime) {
        List<StrategyManager.StrategyItem> items = list == null ? new ArrayList<>() : list;
        StrategyManager.StrategyItem maintainItem = null;
        int totalShare = 0;
        int height = 0;
        int weight = 0;
        for (StrategyManager.StrategyItem strategyItem : items) {
            if (1 == strategyItem.type) {
                maintainItem = strategyItem;
            }
            height = strategyItem.height;
            weight = strategyItem.weight;
            totalShare += strategyItem.showType;
        }
        if (maintainItem == null) {
            int max = Math.max(0, 100 - totalShare);
            maintainItem = new StrategyManager.StrategyItem(1, posId, max, expireTime, height, weight);
            items.add(maintainItem);
        }
        return maintainItem;
    }

    /**
     * Runs with an empty item list and uses the default item both for createAd and as the task's
     * chosen item, with request time 0.
     */
    private BaseAd loadWithoutStrategy(AdParams adParams) {
        Logger.debug(decodeString(124, 137, 1842), decodeString(103, 124, 4839) + adParams.posId);
        ArrayList<StrategyManager.StrategyItem> items = new ArrayList<>();
        StrategyManager.StrategyItem defaultItem = newDefaultStrategy(adParams.posId);
        return createAd(adParams, defaultItem, new StrategyTask(new SequenceStrategy(adParams.timeout), items, defaultItem, 0L, this.registry));
    }

    /**
     * Used by loadSequence as the item given to createAd, while the picked item goes to the task.
     */
    private StrategyManager.StrategyItem newFallbackStrategy(String posId, StrategyManager.StrategyItem strategyItem) {
        return new StrategyManager.StrategyItem(1, posId, 100, 30000L, strategyItem.height, strategyItem.weight);
    }

    /**
     * Returns false only when a registration failed and EnvChecker is enabled. Otherwise it
     * returns whatever AdService.isStrategyStale reports, and that value decides whether loadAd
     * fetches a strategy at all.
     */
    private boolean checkReady() {
        if (this.initResult.success || !EnvChecker.isEnabled()) {
            return AdService.getInstance().isStrategyStale();
        }
        Logger.info(decodeString(155, 168, 5079), decodeString(137, 155, 4316) + this.initResult.message);
        return false;
    }

    /**
     * The fourth argument is true here; when a strategy is found, loadAd rebuilds the request with
     * false.
     */
    public BannerAd loadRewardVideoAd(Activity activity, String posId, BannerAdListener bannerAdListener) {
        return (BannerAd) loadAd(new SplashRequest(activity, posId, AdService.getInstance().getSlot1Timeout(), true, bannerAdListener));
    }

    /**
     * Goes straight to AdCreator, bypassing loadAd, checkReady and the registry.
     */
    public InterstitialAd2 createBannerAd(Context context, String posId, String subPosId, InterstitialAdListener listener) {
        if (this.adCreator == null) {
            return null;
        }
        return this.adCreator.createAd(context, posId, subPosId, listener);
    }

    protected BaseAd loadAd(AdParams adParams) {
        // A false checkReady leads straight to the default item, as does an empty or missing
        // strategy.
        StrategyManager.StrategyResult strategy = checkReady() ? AdService.getInstance().getStrategy(adParams.posId, true) : null;
        if (strategy == null || strategy.items == null || strategy.items.size() <= 0) {
            return loadWithoutStrategy(adParams);
        }
        // Only SplashRequest is rebuilt, with its own Activity context.
        AdParams splashRequest = adParams instanceof SplashRequest ? new SplashRequest(((SplashRequest) adParams).context, adParams.posId, adParams.timeout, false, ((SplashRequest) adParams).listener) : adParams;
        // Cached strategies load in parallel, with a type 1 item guaranteed in the list; fresh
        // ones load in sequence, starting from the primary item.
        return strategy.fromCache ? loadParallel(splashRequest, strategy.items, fillMaintainStrategy(strategy.items, adParams.posId, strategy.expireTime), strategy.requestTime) : loadSequence(splashRequest, strategy.items, strategy.primaryItem, strategy.expireTime, strategy.requestTime);
    }

    public AdConfig2.AdConfigResult getInitResult() {
        return this.initResult;
    }

    public InterstitialAd2 loadInterstitialAdBasic(Activity activity, String posId, InterstitialAdListener interstitialAdListener) {
        return (InterstitialAd2) loadAd(new InterstitialRequest(activity, posId, AdService.getInstance().getSlot3Timeout(), interstitialAdListener));
    }

    public InterstitialVideoAd loadInterstitialAd(Activity activity, String posId, InterstitialVideoAdListener interstitialVideoAdListener) {
        return (InterstitialVideoAd) loadAd(new InterstitialVideoRequest(activity, posId, AdService.getInstance().getSlot4Timeout(), interstitialVideoAdListener));
    }

    /**
     * Only provider type 1 is used, and only when it is a MobAdProvider; posId is passed as both
     * position ids.
     */
    public BaseAd createTemplateAd(Context context, String posId, int count, MultiAdListener multiAdListener) {
        if (this.registry == null) {
            return null;
        }
        AdConfig2 provider = this.registry.getProvider(1);
        if (provider != null && provider instanceof MobAdProvider) {
            return ((MobAdProvider) provider).createFeedAd(context, posId, posId, count, multiAdListener);
        }
        return null;
    }

    /**
     * Same type 1 lookup, without the MobAdProvider check.
     */
    public BaseAd createTemplateAd(Context context, String posId, AdFactory adFactory) {
        if (this.registry == null) {
            return null;
        }
        AdConfig2 provider = this.registry.getProvider(1);
        if (provider == null) {
            return null;
        }
        return provider.createNativeAd(context, posId, posId, adFactory);
    }

    public BannerAdView loadDrawAd(Context context, String posId, FeedAdListener feedAdListener) {
        return (BannerAdView) loadAd(new FeedRequest(context, posId, AdService.getInstance().getSlot4Count(), feedAdListener));
    }

    public BannerAd2 loadNativeAd(Context context, String posId, ExpressAdParams expressAdParams, AdLoadListener adLoadListener) {
        return (BannerAd2) loadAd(new BannerRequest(context, posId, AdService.getInstance().getSlot5Timeout(), expressAdParams, adLoadListener));
    }

    public DrawAd loadRewardAd(Context context, String posId, RewardAdListener rewardAdListener) {
        return (DrawAd) loadAd(new DrawRequest(context, posId, AdService.getInstance().getSlot6Timeout(), rewardAdListener));
    }

    /**
     * Re-runs provider initialization, then skips loadAd; the returned object is given the
     * registry and works with it directly.
     */
    public FullScreenAd loadFeedAd(Context context, String posId, AdCallback adCallback, AdRequest adRequest) {
        initProviders(context);
        return new ContentAdProvider(context, posId, adRequest, adCallback, this.registry);
    }

    /**
     * Same flow as loadFeedAdWithActivity: re-initialize the providers, then hand the registry to
     * a SplashAdPresenter.
     */
    public ActivitySplashAd loadFeedAdInActivity(Activity activity, String posId, AdCallback adCallback, AdRequest adRequest) {
        initProviders(activity);
        return new SplashAdPresenter(activity, posId, adRequest, adCallback, this.registry);
    }

    /**
     * Passes the application context and the debugMode that init saved; before init runs,
     * debugMode is false.
     */
    protected void initProviders(Context context) {
        this.registry.initOnMainThread(context.getApplicationContext(), AdService.getInstance(), this.debugMode);
    }

    /**
     * Each failed result overwrites initResult, so the most recent failure is kept, and a later
     * success never clears it.
     */
    protected void registerProvider(Context context, Integer type, AdConfig2 adConfig2) {
        AdConfig2.AdConfigResult registerResult = this.registry.registerProvider(context, type, adConfig2);
        if (!registerResult.success) {
            this.initResult = registerResult;
        }
    }

    /**
     * Providers are initialized now and again on every strategy update until release, always with
     * the context and flag given here.
     */
    protected void init(final Context context, final boolean debug) {
        this.debugMode = debug;
        AdService.getInstance().setListener(new StrategyManager.Listener() {
            @Override
            public void onUpdated() {
                BaseAdManager.this.registry.initOnMainThread(context, AdService.getInstance(), debug);
            }
        });
        this.registry.initOnMainThread(context, AdService.getInstance(), debug);
    }

    public ActivitySplashAd loadFeedAdWithActivity(Activity activity, String posId, AdCallback adCallback, AdRequest adRequest) {
        initProviders(activity);
        return new SplashAdPresenter(activity, posId, adRequest, adCallback, this.registry);
    }

    /**
     * True once a type 1 provider has been registered, whether or not it has been initialized yet.
     */
    public boolean isInitialized() {
        return this.registry.hasMainProvider();
    }

    protected void release() {
        // The listener is cleared first, so later strategy updates no longer re-initialize the
        // providers being released.
        AdService.getInstance().setListener(null);
        if (this.registry != null) {
            this.registry.releaseProviders();
        }
    }
}
