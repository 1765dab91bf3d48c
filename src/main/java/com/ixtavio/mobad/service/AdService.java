package com.ixtavio.mobad.service;

import android.content.Context;

import com.ixtavio.cmn.biz.monitor.MonitorManager;
import com.ixtavio.cmn.location.LocationHelper;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.mobad.service.cache.RequestCache;
import com.ixtavio.mobad.service.config.ControlManager;
import com.ixtavio.mobad.service.config.ExpiryCache;
import com.ixtavio.mobad.service.config.StrategyManager;
import com.ixtavio.mobad.service.crash.CrashHandler;
import com.ixtavio.mobad.service.identity.OpenIdManager;
import com.ixtavio.mobad.service.info.DeviceInfoManager;
import com.ixtavio.mobad.service.report.StatisticReporter;

import java.util.UUID;

/**
 * Starts and holds the SDK's services: device and open ids, location, the tracking URLs' offline
 * queue, control flags, the strategy (this class is the strategy manager), statistics, the request
 * gate and the refresh intervals, and the crash recorder when asked for. The facade's init calls
 * init; exit calls release.
 */
public class AdService extends StrategyManager {
    private static volatile AdService instance;
    private static volatile boolean initialized;
    private static final Settings settings = new Settings();

    private final RequestCache requestCache = new RequestCache();
    private final ExpiryCache expiryCache = new ExpiryCache();
    private final Whitelist whitelist = new Whitelist(requestCache);
    private volatile Context context;
    private volatile String appId;
    private volatile String appKey;

    public static AdService getInstance() {
        AdService service = instance;
        if (service != null) {
            return service;
        }
        synchronized (AdService.class) {
            if (instance == null) {
                instance = new AdService();
            }
            return instance;
        }
    }

    /**
     * Starts every service once; a second call before release does nothing. With async the
     * services start on the SDK's executor.
     */
    public static void init(Context context, boolean async, final boolean iAC, final boolean enableRecordCrash,
            final DeviceInfoManager.ImeiProvider imeiProvider, final DeviceInfoManager.OaidProvider oaidProvider,
            final DeviceInfoManager.AdIdProvider adIdProvider, final DeviceInfoManager.ConfigProvider configProvider) {
        if (context == null) {
            return;
        }
        synchronized (AdService.class) {
            if (initialized) {
                return;
            }
            initialized = true;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable start = new Runnable() {
            @Override
            public void run() {
                getInstance().start(appContext, iAC, enableRecordCrash, imeiProvider, oaidProvider, adIdProvider,
                        configProvider);
            }
        };
        if (async) {
            ExecutorHolder.executeOnPrimary(start);
        } else {
            start.run();
        }
    }

    private void start(Context appContext, boolean iAC, boolean enableRecordCrash,
            DeviceInfoManager.ImeiProvider imeiProvider, DeviceInfoManager.OaidProvider oaidProvider,
            DeviceInfoManager.AdIdProvider adIdProvider, DeviceInfoManager.ConfigProvider configProvider) {
        this.context = appContext;
        this.appId = adIdProvider != null ? adIdProvider.getAdId() : null;
        this.appKey = adIdProvider != null ? adIdProvider.getAdToken() : appContext.getPackageName();
        int sdkVersion = configProvider != null ? configProvider.getConfigVersion() : 0;
        int channel = configProvider != null ? configProvider.getConfigFlag() : 0;
        final String sessionId = UUID.randomUUID().toString();
        final long sessionTime = System.currentTimeMillis();
        DeviceInfoManager.getInstance().init(appContext, imeiProvider, oaidProvider, adIdProvider, configProvider,
                new DeviceInfoManager.SessionProvider() {
                    @Override
                    public String getSessionId() {
                        return sessionId;
                    }

                    @Override
                    public long getSessionTime() {
                        return sessionTime;
                    }
                });
        if (enableRecordCrash) {
            new CrashHandler().install();
        }
        OpenIdManager.getInstance().init(appContext);
        LocationHelper.getInstance().init(appContext);
        MonitorManager.getInstance().init(appContext);
        StatisticReporter.getInstance().init(appContext, appId, channel, iAC ? 1 : 0);
        ControlManager.getInstance().init(appContext, appId, channel, sdkVersion);
        requestCache.init(appContext, appKey, appId, channel, sdkVersion);
        init(appContext, appId, appKey, sdkVersion, channel, 0L);
    }

    /**
     * Stops using the services and drops the instance; the next init starts afresh.
     */
    public static void release() {
        synchronized (AdService.class) {
            AdService service = instance;
            if (service != null) {
                service.setListener(null);
                service.context = null;
            }
            DeviceInfoManager.getInstance().release();
            instance = null;
            initialized = false;
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Settings getSettings() {
        return settings;
    }

    /**
     * Apps allowed to show ads: an app is allowed unless the request gate denied it.
     */
    public static Whitelist getWhitelist() {
        return getInstance().whitelist;
    }

    public boolean isReady() {
        return initialized && context != null;
    }

    /**
     * Whether the strategy service runs, so that loads consult the strategy.
     */
    public boolean isStrategyStale() {
        return isReady();
    }

    /**
     * Whether this app may show ads now: the request gate has not denied it.
     */
    public boolean isAvailable() {
        return isReady() && requestCache.ensureLoaded(appId);
    }

    /**
     * Whether the request gate allows requests for posId.
     */
    public boolean isStarted(String posId) {
        return requestCache.ensureLoaded(posId);
    }

    public boolean isTypeEnabled(int adType) {
        return isAdTypeEnabled(adType);
    }

    public void saveInterval(String posId, long intervalSec) {
        expiryCache.setExpiry(posId, (int) intervalSec);
    }

    public long getInterval(String posId) {
        return expiryCache.getExpiry(posId);
    }

    /**
     * The time stamp of the strategy in use, sent with every ad request.
     */
    public long getTimestamp() {
        return getExpireTime();
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getReportKey() {
        return appId;
    }

    public Context getContext() {
        return context;
    }

    public int getTimeout() {
        return getSlot1Timeout();
    }

    public int getSplashLoadTimeout() {
        return getSlot1Timeout();
    }

    public int getBannerLoadTimeout() {
        return getSlot5Timeout();
    }

    public int getNativeLoadTimeout() {
        return getSlot4Timeout();
    }

    /**
     * Switches of the SDK's local checks.
     */
    public static class Settings {
        private volatile boolean permissionCheckEnabled = true;

        public boolean isPermissionCheckEnabled() {
            return permissionCheckEnabled;
        }

        public void setPermissionCheckEnabled(boolean enabled) {
            this.permissionCheckEnabled = enabled;
        }
    }

    /**
     * Apps the request gate has not denied.
     */
    public static class Whitelist {
        private final RequestCache requestCache;

        Whitelist(RequestCache requestCache) {
            this.requestCache = requestCache;
        }

        public boolean contains(String appId) {
            return requestCache.ensureLoaded(appId);
        }
    }
}
