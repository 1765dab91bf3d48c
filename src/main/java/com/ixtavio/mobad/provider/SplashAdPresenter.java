/*
 * Presents a full-screen splash ad inside an activity's content frame, picking among registered
 * providers through a strategy manager. The constructor checks the request and activity, rebuilds
 * the request with an app name, id and app info, may show a white top container holding the app
 * info view, and creates the loader, whose factory asks the ProviderRegistry for the provider of
 * each strategy item. Provider callbacks arrive in LoadListener, which forwards them to the
 * AdPresenter notify methods only when its index matches the loader's current status. After a
 * success the top container is replaced by rootLayout, which places the ad view above a bottom
 * strip holding the app info view, and release detaches both layouts.
 */
package com.ixtavio.mobad.provider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.api.AdConfig2;
import com.ixtavio.mobad.ad.AdEntity2;
import com.ixtavio.mobad.api.ErrorMessages;
import com.ixtavio.mobad.api.splash.ActivitySplashAd;
import com.ixtavio.mobad.api.splash.AdAppInfo;
import com.ixtavio.mobad.api.splash.AdCallback;
import com.ixtavio.mobad.api.splash.AdRequest;
import com.ixtavio.mobad.banner.AdPresenter;
import com.ixtavio.mobad.banner.TitleBannerView;
import com.ixtavio.mobad.entry.ProviderRegistry;
import com.ixtavio.mobad.ad.slot.AdFactory;
import com.ixtavio.mobad.ad.slot.AdController;
import com.ixtavio.mobad.ad.slot.LoaderFactory;
import com.ixtavio.mobad.ad.slot.StrategyCallback;
import com.ixtavio.mobad.ad.slot.StrategyManager;
import com.ixtavio.mobad.guard.app.check.AvailabilityGuard;
import com.ixtavio.mobad.entry.ad.strategy.ParallelStrategy;
import com.ixtavio.mobad.entry.ad.strategy.SequenceStrategy;
import com.ixtavio.mobad.service.AdService;
import com.ixtavio.mobad.service.ServiceExecutor;
import com.ixtavio.mobad.service.cache.AdCacheManager;
import com.ixtavio.mobad.service.config.StrategyManager.StrategyItem;
import com.ixtavio.mobad.splash.view.SplashViewUtils;

import java.util.List;

public class SplashAdPresenter extends AdPresenter implements ActivitySplashAd {
    /**
     * Character table read by the static $ method; each call reads the slice from its first index
     * up to, but not including, its second.
     */
    private static short[] $ = {3779, 3808, 3836, 3825, 3811, 3832, 3793, 3828, 3760, 3808, 3825, 3810, 3825, 3837,
            3811, 3760, 3838, 3813, 3836, 3836, 3774, 6776, 6747, 6727, 6730, 6744, 6723, 6762, 6735, 6667, 6726, 6750,
            6744, 6751, 6667, 6729, 6734, 6667, 6735, 6722, 6744, 6747, 6727, 6730, 6738, 6734, 6735, 6667, 6722, 6725,
            6667, 6733, 6750, 6727, 6727, 6667, 6744, 6728, 6745, 6734, 6734, 6725, 6667, 6726, 6724, 6735, 6734, 6661,
            6699, 6664, 6676, 6681, 6667, 6672, 6713, 6684, 6744, 6683, 6679, 6678, 6667, 6668, 6666, 6669, 6683, 6668,
            6679, 6666, 6744, 6664, 6681, 6666, 6681, 6677, 6744, 6681, 6683, 6668, 6673, 6670, 6673, 6668, 6657, 6744,
            6685, 6666, 6666, 6679, 6666, 6742, 156, 191, 163, 174, 188, 167, 142, 171, 239, 140, 160, 161, 188, 187,
            189, 186, 172, 187, 160, 189, 239, 191, 174, 189, 174, 162, 239, 142, 172, 187, 166, 185, 166, 187, 182,
            239, 184, 174, 188, 239, 171, 166, 170, 171, 225, 24825, -31723, 17572, 32499, 1325, 1338, 1330, 1328, 1321,
            1338, 1295, 1325, 1338, 1299, 1328, 1342, 1339, 1289, 1334, 1338, 1320, 6883, 6904, 6911, 6887, 6848, 6882,
            6901, 6876, 6911, 6897, 6900, 6848, 6897, 6903, 6901, 6826, 6832, 2048, 2059, 2056, 2059, 2053, 2048, 7056,
            7057, 7064, 7057, 7059, 7061, 7040, 7067, 7046, 7124, 7079, 7044, 7064, 7061, 7047, 7068};

    public static final String TAG = SplashAdPresenter.class.getSimpleName();

    /**
     * Strategy-driven loader; stays null when the constructor rejects its input, which is why
     * release and isValid check it for null.
     */
    private AdController<ActivitySplashAd> adLoader;

    /**
     * Rebuilt copy of the caller's request from buildRequest, carrying the app name, id and
     * AdAppInfo that the views and providers use.
     */
    private AdRequest adRequest;

    private String posId;

    /**
     * Application context from the activity, used to build views and to fill in default app
     * details.
     */
    private Context appContext;

    /**
     * White full-screen holder for the app info view while the ad loads; null unless
     * showTopContainer was set, and cleared again by removeTopContainer.
     */
    private RelativeLayout topContainer;

    /**
     * The activity's android.R.id.content frame, the parent of both topContainer and rootLayout.
     */
    private ViewGroup contentView;

    /**
     * Layout that shows the finished ad, rebuilt by each updateLayout call.
     */
    private RelativeLayout rootLayout;

    /**
     * Registry that maps a strategy item's type to its provider and supplies that type's priority.
     */
    private ProviderRegistry loadStrategy;

    // Decodes an XOR-masked string from the table above.
    private static String $(int i1, int i2, int i3) {
        // The result length is i2 - i1, so $(0, 21, k) reads entries 0 to 20 and gives a
        // 21-character string.
        char[] cs = new char[i2 - i1];
        for (int i4 = 0; i4 < i2 - i1; i4++) {
            cs[i4] = (char) ($[i1 + i4] ^ i3);
        }
        return new String(cs);
    }

    /**
     * Each failed check reports through notifyFailureOnMain and returns early, so later fields
     * stay null and no loader exists.
     */
    public SplashAdPresenter(final Activity activity, final String posId, AdRequest adRequest, AdCallback callback, final ProviderRegistry loadStrategy) {
        super(callback);

        if (adRequest == null) {
            final String msg = $(0, 21, 3728);
            Logger.e(SplashAdPresenter.TAG, msg);
            notifyFailureOnMain(-1, msg);
            return;
        }

        // A finishing or destroyed activity cannot take new views, so the request is rejected
        // before any layout work.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Logger.e("", $(68, 110, 6776));
            notifyFailureOnMain(-1, $(110, 155, 207));
            return;
        }

        // The splash layout is only built when DisplayUtils reports the activity as full screen.
        if (!DisplayUtils.isFullScreen(activity)) {
            final String msg = $(21, 68, 6699);
            Logger.e(SplashAdPresenter.TAG, msg);
            notifyFailureOnMain(-1, msg);
            return;
        }

        this.posId = posId;
        this.appContext = activity.getApplicationContext();
        // appContext must be set before this call, because buildRequest reads it to find the
        // package name and build the app info.
        this.adRequest = buildRequest(adRequest);

        rootLayout = new RelativeLayout(appContext);
        contentView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        this.loadStrategy = loadStrategy;

        // An app info view that already has a parent cannot be added to the top or bottom
        // container, so this fails with code 10502.
        if (isAttached(this.adRequest.appInfo.getView())) {
            final String msg = ErrorMessages.getMessage(10502);
            notifyFailureOnMain(10502, msg);
            Logger.e(SplashAdPresenter.TAG, msg);
            return;
        }
        // The caller's hasTopView is copied unchanged into the rebuilt request, so reading either
        // one gives the same flag.
        if (adRequest.hasTopView) {
            attachTopView(appContext, this.adRequest);
        }
        this.adLoader = createLoader(posId, new AdFactory<ActivitySplashAd>() {
            @Override
            public ActivitySplashAd create(final StrategyItem item, final AdController controller) {
                // A type with no registered provider yields a null ad for that strategy item.
                final AdConfig2 factory = loadStrategy.getProvider(item.type);
                if (factory == null) {
                    return null;
                }
                // Each ad gets its own LoadListener keyed by item.type, and it receives the
                // rebuilt request rather than the caller's.
                return factory.createActivitySplashAd(activity, posId, item.posId, SplashAdPresenter.this.adRequest, new LoadListener(item.type, controller));
            }
        }, new AvailabilityGuard(appContext));
    }

    /**
     * Copies the slot, container flags, timeout and extras, then adds defaults: an empty appName
     * is replaced by a value taken from the package name, and an empty appId by a fixed string
     * from the table.
     */
    private AdRequest buildRequest(AdRequest adRequest) {
        AdRequest.Builder builder =
                new AdRequest.Builder()
                        .setSlotId(adRequest.slotId)
                        .setShowTopContainer(adRequest.showTopContainer)
                        .setTimeout(adRequest.timeout)
                        .setHasTopView(adRequest.hasTopView)
                        .setExtras(adRequest.extras);
        final String appName = TextUtils.isEmpty(adRequest.appName)
                ? TitleBannerView.extractValue(appContext, appContext.getPackageName())
                : adRequest.appName;
        final String appId = TextUtils.isEmpty(adRequest.appId) ? $(155, 159, 3035) : adRequest.appId;
        AdAppInfo adAppInfo = AdSlot.create(adRequest.adEntity, appContext, appName, appId);
        return builder.setAppId(appId).setAppName(appName).setAppInfo(adAppInfo).build();
    }

    private AdController<ActivitySplashAd> createLoader(final String posId, final AdFactory<ActivitySplashAd> callback, final AvailabilityGuard guard) {
        // Read once here, so both strategies keep the timeout that AdService reported when the
        // loader was built.
        final int timeoutMs = AdService.getInstance().getTimeout();
        // Loader-level events, as opposed to the per-provider LoadListener callbacks.
        final AdEntity2.AdEvents events = new AdEntity2.AdEvents() {
            private final short[] $ = {5623, 5622, 5593, 5628, 5578, 5629, 5625, 5628, 5601, 584, 585, 614, 579, 609,
                    582, 590, 587, 578, 579, 519, 580, 584, 579, 578, 538, 2533, 2468, 2490, 2478, 2537, 2548, 2956,
                    2957, 2978, 2951, 2976, 2959, 2956, 2960, 2950};

            private String $(int i1, int i2, int i3) {
                char[] cs = new char[i2 - i1];
                for (int i4 = 0; i4 < i2 - i1; i4++) {
                    cs[i4] = (char) ($[i1 + i4] ^ i3);
                }
                return new String(cs);
            }

            @Override
            public void onSuccess() {
                logDebug($(0, 9, 5528));
                // The top container is removed and the layout rebuilt in a task handed to
                // ServiceExecutor, while notifySuccess is called directly after that task is
                // submitted.
                ServiceExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        removeTopContainer();
                        updateLayout();
                    }
                });
                notifySuccess();
            }

            @Override
            public void onFailed(int code, String msg) {
                // On failure the caller is told first and then the top container is taken down,
                // which leaves the activity without splash views.
                logDebug($(9, 25, 551) + code + $(25, 31, 2505) + msg);
                notifyError(code, msg);
                removeTopContainer();
            }

            @Override
            public void onDismiss() {
                logDebug($(31, 40, 3043));
                onCompleted();
            }
        };
        final StrategyManager.StrategyFactory<AdController<ActivitySplashAd>> factory = new StrategyManager.StrategyFactory<AdController<ActivitySplashAd>>() {
            @Override
            public int getPriorityCode(final int type) {
                // Priority comes from the registry's state for that provider type.
                return loadStrategy.getProviderState(type);
            }

            @Override
            public AdController<ActivitySplashAd> createStrategy(final List<StrategyItem> items, final StrategyItem provider, final long timeout) {
                // The primary strategy runs items through SequenceStrategy, and the fallback below
                // uses ParallelStrategy; both share the same guard, factory and events.
                return LoaderFactory.createLoader(posId, new SequenceStrategy(timeoutMs), items, provider, timeout, callback, guard, events);
            }

            @Override
            public AdController<ActivitySplashAd> createFallbackStrategy(final List<StrategyItem> items, final StrategyItem provider, final long timeout) {
                return LoaderFactory.createLoader(posId, new ParallelStrategy(timeoutMs), items, provider, timeout, callback, guard, events);
            }
        };
        // StrategyManager receives posId, the fixed value 60 and the factory above, and decides
        // which of the two strategies to use.
        return new StrategyManager<>(posId, 60, factory);
    }

    /**
     * True only for a non-null view that already has a parent.
     */
    private boolean isAttached(View view) {
        return view != null && view.getParent() != null;
    }

    private void updateLayout() {
        // Cleared first so that repeated calls from getView do not add the same children twice.
        rootLayout.removeAllViews();
        if (this.adLoader == null) {
            return;
        }
        // The bottom strip is shown for any loader status other than 1.
        final boolean hasBottomContainer = this.adLoader.getStatus() != 1;
        if (hasBottomContainer) {
            View bottomContainer = adRequest.appInfo.getView();
            if (rootLayout != null && bottomContainer != null && bottomContainer.getParent() == null) {
                // The strip height is screen width times 0.3778, rounded: a width of 1080 gives
                // 408.024 + 0.5, truncated to 408.
                final int height = (int) (DisplayUtils.getScreenWidth(appContext) * 0.3778F + 0.5F);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Id 1 is the anchor that the ad view's ABOVE rule refers to, so the ad fills only
                // the space above the strip.
                bottomContainer.setId(1);
                bottomContainer.setBackgroundColor(Color.WHITE);
                SplashViewUtils.addViewSafely(rootLayout, bottomContainer, params);
            }
        }
        ActivitySplashAd ad = adLoader.getAdObject();
        if (ad != null) {
            final View view = ad.getView();
            final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (hasBottomContainer) {
                layoutParams.addRule(RelativeLayout.ABOVE, 1);
            }
            // If the ad view cannot be added, code 10500 is reported and rootLayout is not
            // attached to the content frame.
            if (!SplashViewUtils.addViewSafely(rootLayout, view, layoutParams)) {
                notifyFailureOnMain(10500, ErrorMessages.getMessage(10500));
                return;
            }
        }
        SplashViewUtils.addViewSafely(contentView, rootLayout);
    }

    /**
     * Safe to call more than once: once topContainer is nulled, later calls only log.
     */
    private void removeTopContainer() {
        logDebug($(159, 176, 1375));
        if (topContainer != null) {
            this.contentView.removeView(topContainer);
            topContainer.removeAllViews();
            topContainer = null;
        }
    }

    @Override
    public void load() {
        // Uses the timeout currently reported by AdService.
        load(AdService.getInstance().getTimeout());
    }

    /**
     * Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM, so the app info view sits at the bottom of
     * the white container with a height from SplashViewUtils.getScaledHeight. With
     * showTopContainer false nothing is added and topContainer stays null.
     */
    public void attachTopView(Context context, AdRequest adRequest) {
        View view = adRequest.appInfo.getView();
        final boolean showTopContainer = adRequest.showTopContainer;
        logDebug($(176, 193, 6800) + showTopContainer);
        if (showTopContainer) {
            topContainer = new RelativeLayout(context);
            topContainer.setBackgroundColor(Color.WHITE);
            topContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, SplashViewUtils.getScaledHeight(context));
            params.addRule(12);
            topContainer.addView(view, params);
            SplashViewUtils.addViewSafely(contentView, topContainer);
        }
    }

    @Override
    public void release() {
        super.release();
        if (adLoader != null) {
            adLoader.release();
        }
        if (topContainer != null) {
            contentView.removeView(topContainer);
        }
        if (rootLayout != null) {
            contentView.removeView(rootLayout);
        }
    }

    @Override
    protected boolean loadCached(String url) {
        return false;
    }

    @Override
    protected boolean doLoad(String event, int waitTimeMillis) {
        logDebug($(193, 199, 2148));
        // Hands the event and wait time to the loader and always reports that loading started.
        adLoader.loadUrlWithTimeout(event, waitTimeMillis);
        return true;
    }

    @Override
    public int getAdType() {
        return 0;
    }

    public void logDebug(String message) {
        Logger.d($(199, 215, 7156), message);
    }

    @Override
    public boolean isValid() {
        if (adLoader == null) {
            return false;
        }
        AdEntity2 ad = adLoader.getAdObject();
        return ad != null && ad.isReady();
    }

    @Override
    public View getView() {
        // Returns null unless getState() is 2; otherwise the layout is rebuilt before rootLayout
        // is returned.
        if (getState() != 2) {
            return null;
        }
        updateLayout();
        return rootLayout;
    }

    /**
     * Per-provider callback: index is the strategy item's type, and events are only forwarded when
     * it equals adLoader.getStatus(), so callbacks from other providers are dropped.
     */
    private class LoadListener extends StrategyCallback implements AdCallback {
        private final short[] $ = {8647, 8642, 8582, 8640, 8647, 8655, 8650, 8643, 8642, 8604, 7188, 7253, 7243, 7263,
                7170, 1651, 1663, 1580, 1579, 1598, 1579, 1594, 1634, 869, 875, 866, 867, 894, 873, 812, 874, 877, 869,
                864, 822, 6016, 6021, 6081, 6018, 6029, 6024, 6018, 6026, 6107, 4257, 3136, 3141, 3073, 3154, 3145,
                3150, 3158, 9735, 9730, 9798, 9733, 9738, 9737, 9749, 9731, 9820, 7867};
        private final int index;

        private String $(int i1, int i2, int i3) {
            char[] cs = new char[i2 - i1];
            for (int i4 = 0; i4 < i2 - i1; i4++) {
                cs[i4] = (char) ($[i1 + i4] ^ i3);
            }
            return new String(cs);
        }

        public LoadListener(int index, AdController controller) {
            super(index, controller);
            this.index = index;
        }

        @Override
        public void onFailed(int code, String msg) {
            // In state 1 the failure goes to StrategyCallback; in state 2 it reaches the caller
            // only from the provider matching the loader status; other cases are only logged.
            logDebug($(0, 10, 8614) + code + $(10, 15, 7224) + msg + $(15, 23, 1631) + getState());
            if (1 == getState()) {
                super.onFailed(code, msg);
            } else if (2 == getState() && index == adLoader.getStatus()) {
                notifyFailureOnMain(code, msg);
            } else {
                logDebug($(23, 35, 780) + index);
            }
        }

        @Override
        public void onReady(long delay) {
            logDebug($(35, 44, 6113) + index + $(44, 45, 4237) + adLoader.getAdObject());
            if (index != adLoader.getStatus()) {
                return;
            }
            // A ready ad removes posId from AdCacheManager, while onLoaded below adds it before
            // passing the event data on.
            AdCacheManager.getInstance().remove(posId);
            notifyReady();
        }

        @Override
        public void onLoaded(String event) {
            logDebug($(45, 52, 3105));
            if (index != adLoader.getStatus()) {
                return;
            }
            AdCacheManager.getInstance().add(posId);
            notifyReadyWithData(event);
        }

        @Override
        public void onAction(String action) {
            if (index == adLoader.getStatus()) {
                notifyAction(action);
            }
        }

        @Override
        public void onTick() {
            if (index == adLoader.getStatus()) {
                notifyTick();
            }
        }

        @Override
        public void onAdShow(String data) {
            if (index == adLoader.getStatus()) {
                notifyShow(data);
            }
        }

        @Override
        public void onAdClick() {
            if (index == adLoader.getStatus()) {
                notifyClick();
            }
        }

        @Override
        public void onDismiss() {
            // Dismissal ends the presentation through onCompleted, but only for the provider whose
            // index matches the loader status.
            logDebug($(52, 61, 9830) + index + $(61, 62, 7831) + adLoader.getAdObject());
            if (index != adLoader.getStatus()) {
                return;
            }
            onCompleted();
        }
    }
}
