/*
 * Holds a process-wide set of five ad-type switches (preload, video, banner, splash, interstitial)
 * and refreshes them from a remote server. init stores the caller's context and identifiers,
 * creates the record store and fires the throttler. The throttler's action loads the last saved
 * entity from the record store when memory is empty, then posts a network fetch whose decoded
 * response replaces the in-memory entity and is saved back. The getters read the AtomicReference
 * and, while it is still empty, fire the throttler again and return the response class's default
 * for that switch. Disk and network work runs as tasks posted to ExecutorHolder's primary
 * executor, not on the caller's thread.
 */
package com.ixtavio.mobad.service.config;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.device.AppTool;
import com.ixtavio.cmn.an.device.DeviceTool;
import com.ixtavio.cmn.an.device.OsTool;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.biz.request.RequestHeaders;
import com.ixtavio.cmn.func.net.http.HttpClient;
import com.ixtavio.cmn.func.net.http.HttpRequest;
import com.ixtavio.cmn.func.net.http.HttpResponse;
import com.ixtavio.cmn.stats.StatFacade;
import com.ixtavio.cmn.task.Throttler;
import com.ixtavio.mobad.control.proto.ConfigInfo;
import com.ixtavio.mobad.control.proto.ControlRequest;
import com.ixtavio.mobad.control.proto.ControlResponse;
import com.ixtavio.mobad.control.proto.RequestBody2;
import com.ixtavio.mobad.control.proto.SdkParams;
import com.ixtavio.mobad.provider.record.ControlEntity;
import com.ixtavio.mobad.provider.record.RecordStore;
import com.ixtavio.mobad.service.identity.OpenIdManager;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public class ControlManager {
    /**
     * volatile is what makes the double-checked locking in getInstance work: a thread that sees a
     * non-null value also sees a fully built object.
     */
    private static volatile ControlManager instance;
    private Context appContext;
    private String appId;
    /**
     * Current switches; null until the record store or the server supplies an entity, and read
     * without locks by every getter.
     */
    private AtomicReference<ControlEntity> controlEntity = new AtomicReference<>(null);
    private int productId;
    private RecordStore recordStore;
    private int sdkVersion;
    /**
     * Before init has run, recordStore is still null, so the action reports failure at once
     * instead of touching the store or network.
     */
    private Throttler throttler = new Throttler(new Throttler.Action() {
        @Override
        public void run(final Throttler.Callback callback) {
            if (ControlManager.this.recordStore == null) {
                callback.onFailure();
            } else {
                ControlManager.this.loadControl(callback);
            }
        }
    }, 10000, 0);

    private ControlManager() {
    }

    /**
     * Double-checked locking: the unsynchronized read handles the common case, and the second
     * check inside the lock stops two threads from each creating an instance.
     */
    public static final ControlManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (ControlManager.class) {
            if (instance == null) {
                instance = new ControlManager();
            }
        }
        return instance;
    }

    /**
     * Posts up to two tasks: a store load only while memory is empty, then always a fetch. Only
     * the fetch completes the callback; the store load never calls it.
     */
    private void loadControl(final Throttler.Callback callback) {
        if (this.controlEntity.get() == null) {
            ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Checked again inside the task, because a fetch or an earlier load may
                        // have filled the reference after this task was posted.
                        if (ControlManager.this.controlEntity.get() == null) {
                            ControlEntity entity = ControlManager.this.recordStore.loadControlEntity();
                            // compareAndSet keeps a fresh server result set in the meantime from
                            // being replaced by older stored data; a null entity leaves the
                            // reference null.
                            ControlManager.this.controlEntity.compareAndSet(null, entity);
                            Logger.debug("", decodeString(0, 14, -26393) + entity);
                        }
                    } catch (Exception e) {
                        // A failed store load is only logged; the fetch posted below still runs.
                        Logger.debug("", decodeString(14, 23, -17082), e);
                    }
                }

                // Builds a string of end minus start chars by XOR-ing each entry of this
                // runnable's own table from start up to end with key.
                private static String decodeString(int start, int end, int key) {
                    char[] arrayOfChar = new char[end - start];
                    for (int index = 0; index < end - start; ++index) {
                        arrayOfChar[index] = (char) ((short) (xorTable[start + index] ^ key));
                    }
                    return new String(arrayOfChar);
                }

                private static short[] xorTable = {(short) -26492, (short) -26488, (short) -26487, (short) -26477, (short) -26475, (short) -26488, (short) -26485, (short) -26425, (short) -26485, (short) -26488, (short) -26492, (short) -26490, (short) -26485, (short) -26403, (short) -17110, (short) -17111, (short) -17113, (short) -17110, (short) -17050, (short) -17120, (short) -17113, (short) -17105, (short) -17110};
            });
        }
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            @Override
            public void run() {
                ControlManager.this.fetchControl(callback);
            }
        });
    }

    /**
     * Builds the request from device, app and OpenIdManager identity data, encodes it with the
     * message ADAPTER, and sends it with two headers to a fixed URL. A 200 reply is decoded into a
     * new timestamped entity; every other outcome ends in onFailure.
     */
    private void fetchControl(Throttler.Callback callback) {
        // Declared outside the try so the finally block can close it on every path, including the
        // early return.
        HttpResponse httpResponse = null;
        try {
            SdkParams sdkParams = new SdkParams.Builder().deviceInfo(StatFacade.getDeviceInfo(this.appContext)).updateMark(OpenIdManager.getInstance().getCachedUpdateMark()).appInfo(StatFacade.getAppInfo(this.appContext)).secondId(OpenIdManager.getInstance().getSecondId()).thirdId(OpenIdManager.getInstance().getThirdId()).firstId(OpenIdManager.getInstance().getFirstId()).build();
            ConfigInfo configInfo = new ConfigInfo.Builder().model(DeviceTool.getModel()).osVersion(OsTool.getOsVersion()).romVersion(OsTool.getRomVersion()).build();
            RequestBody2 requestBody = new RequestBody2.Builder().sdkParams(sdkParams).configInfo(configInfo).appVersion(AppTool.getVersionName(this.appContext)).brand(DeviceTool.getBrand()).build();
            HashMap hashMap = new HashMap();
            hashMap.put(decodeString(0, 12, 5650), decodeString(12, 34, 7726));
            hashMap.put(decodeString(34, 44, 4649), RequestHeaders.getValue(this.appContext));
            ControlRequest request = new ControlRequest.Builder().appId(this.appId).requestBody(requestBody).packageName(this.appContext.getPackageName()).productId(Integer.valueOf(this.productId)).sdkVersion(Integer.valueOf(this.sdkVersion)).openIdInitialized(Boolean.valueOf(OpenIdManager.getInstance().isInitialized())).openIdEnabled(Boolean.valueOf(OpenIdManager.getInstance().isEnabled())).build();
            HttpRequest.Builder requestBuilder = new HttpRequest.Builder().setData(ControlRequest.ADAPTER.encode(request)).setHeaders(hashMap).setUrl(getServerUrl());
            requestBuilder.setMethod(decodeString(44, 48, 7886));
            httpResponse = HttpClient.getInstance().execute(this.appContext, requestBuilder.build());
            // A null response or any code other than 200 counts as failure; the return still runs
            // the finally block, which closes a non-null response.
            if (httpResponse == null || 200 != httpResponse.code) {
                callback.onFailure();
                return;
            }
            ControlResponse response = ControlResponse.ADAPTER.decode(httpResponse.data);
            Logger.debug("", decodeString(48, 61, 6888), response);
            // Each flag missing from the reply falls back to its default constant; for example, a
            // reply carrying only videoEnabled false gives video off and the other four at their
            // defaults.
            boolean booleanValue = response.preloadEnabled != null ? response.preloadEnabled : ControlResponse.DEFAULT_PRELOAD_ENABLED;
            boolean booleanValue2 = response.videoEnabled != null ? response.videoEnabled : ControlResponse.DEFAULT_VIDEO_ENABLED;
            boolean booleanValue3 = response.bannerEnabled != null ? response.bannerEnabled : ControlResponse.DEFAULT_BANNER_ENABLED;
            boolean booleanValue4 = response.splashEnabled != null ? response.splashEnabled : ControlResponse.DEFAULT_SPLASH_ENABLED;
            boolean booleanValue5 = response.interstitialEnabled != null ? response.interstitialEnabled : ControlResponse.DEFAULT_INTERSTITIAL_ENABLED;
            ControlEntity controlEntity2 = new ControlEntity(booleanValue, booleanValue2, booleanValue3, booleanValue4, booleanValue5, System.currentTimeMillis());
            // A plain set, not compareAndSet, so a server result always replaces whatever was
            // loaded from the store.
            this.controlEntity.set(controlEntity2);
            // A failed save is logged but still ends in onSuccess, because the in-memory entity is
            // already updated.
            try {
                this.recordStore.saveControlEntity(controlEntity2);
            } catch (Exception e) {
                Logger.debug("", decodeString(61, 75, 2194), e);
            }
            callback.onSuccess();
        } catch (Throwable th) {
            Logger.debug("", decodeString(75, 87, 1290), th);
            callback.onFailure();
        } finally {
            if (httpResponse != null) {
                httpResponse.close();
            }
        }
    }

    /**
     * Always the same slice of the table with the same key, so the URL is constant.
     */
    private String getServerUrl() {
        return decodeString(87, 148, 8864);
    }

    /**
     * Calls with a null context or an empty appId are ignored without notice; a repeated valid
     * call replaces the fields and creates a new RecordStore.
     */
    public void init(Context context, String appId, int productId, int sdkVersion) {
        if (context != null && !TextUtils.isEmpty(appId)) {
            this.appContext = context;
            this.appId = appId;
            this.recordStore = new RecordStore(context);
            this.productId = productId;
            this.sdkVersion = sdkVersion;
            // Triggered only after every field is set, since the action reads recordStore and the
            // fetch reads appContext, appId, productId and sdkVersion.
            this.throttler.trigger();
        }
    }

    /**
     * Returns the stored flag when an entity exists; otherwise it asks for a refresh and answers
     * with the default, so callers get the default until a load or fetch lands.
     */
    public boolean isPreloadEnabled() {
        ControlEntity controlEntity2 = this.controlEntity.get();
        if (controlEntity2 != null) {
            return controlEntity2.preloadEnabled;
        }
        // Each call while memory is empty triggers again; the Throttler decides whether a new load
        // actually starts.
        this.throttler.trigger();
        return ControlResponse.DEFAULT_PRELOAD_ENABLED;
    }

    /**
     * Same pattern as isPreloadEnabled, for the video switch.
     */
    public boolean isVideoEnabled() {
        ControlEntity controlEntity2 = this.controlEntity.get();
        if (controlEntity2 != null) {
            return controlEntity2.videoEnabled;
        }
        this.throttler.trigger();
        return ControlResponse.DEFAULT_VIDEO_ENABLED;
    }

    /**
     * Same pattern, for the banner switch.
     */
    public boolean isBannerEnabled() {
        ControlEntity controlEntity2 = this.controlEntity.get();
        if (controlEntity2 != null) {
            return controlEntity2.bannerEnabled;
        }
        this.throttler.trigger();
        return ControlResponse.DEFAULT_BANNER_ENABLED;
    }

    /**
     * Same pattern, for the splash switch.
     */
    public boolean isSplashEnabled() {
        ControlEntity controlEntity2 = this.controlEntity.get();
        if (controlEntity2 != null) {
            return controlEntity2.splashEnabled;
        }
        this.throttler.trigger();
        return ControlResponse.DEFAULT_SPLASH_ENABLED;
    }

    /**
     * Same pattern, for the interstitial switch.
     */
    public boolean isInterstitialEnabled() {
        ControlEntity controlEntity2 = this.controlEntity.get();
        if (controlEntity2 != null) {
            return controlEntity2.interstitialEnabled;
        }
        this.throttler.trigger();
        return ControlResponse.DEFAULT_INTERSTITIAL_ENABLED;
    }

    // Decodes a string masked by XOR with the given key
    private static String decodeString(int start, int end, int key) {
        // The result has end minus start chars; each table entry is XOR-ed with key and narrowed
        // to short, then char.
        char[] arrayOfChar = new char[end - start];
        for (int index = 0; index < end - start; ++index) {
            arrayOfChar[index] = (char) ((short) (xorTable[start + index] ^ key));
        }
        return new String(arrayOfChar);
    }

    /**
     * Read in consecutive slices, each passed to decodeString with the key given at its call site.
     */
    private static short[] xorTable = {(short) 5713, (short) 5757, (short) 5756, (short) 5734, (short) 5751, (short) 5756, (short) 5734, (short) 5695, (short) 5702, (short) 5739, (short) 5730, (short) 5751, (short) 7759, (short) 7774, (short) 7774, (short) 7746, (short) 7751, (short) 7757, (short) 7759, (short) 7770, (short) 7751, (short) 7745, (short) 7744, (short) 7681, (short) 7766, (short) 7683, (short) 7774, (short) 7772, (short) 7745, (short) 7770, (short) 7745, (short) 7756, (short) 7771, (short) 7752, (short) 4731, (short) 4678, (short) 4700, (short) 4701, (short) 4684, (short) 4612, (short) 4717, (short) 4680, (short) 4701, (short) 4680, (short) 7838, (short) 7809, (short) 7837, (short) 7834, (short) 6795, (short) 6791, (short) 6790, (short) 6812, (short) 6810, (short) 6791, (short) 6788, (short) 6856, (short) 6811, (short) 6813, (short) 6795, (short) 6795, (short) 6866, (short) 2273, (short) 2295, (short) 2278, (short) 2226, (short) 2302, (short) 2301, (short) 2289, (short) 2291, (short) 2302, (short) 2226, (short) 2292, (short) 2291, (short) 2299, (short) 2302, (short) 1400, (short) 1391, (short) 1388, (short) 1400, (short) 1391, (short) 1401, (short) 1378, (short) 1322, (short) 1388, (short) 1387, (short) 1379, (short) 1382, (short) 8904, (short) 8916, (short) 8916, (short) 8912, (short) 8915, (short) 8858, (short) 8847, (short) 8847, (short) 8917, (short) 8897, (short) 8912, (short) 8905, (short) 8846, (short) 8897, (short) 8900, (short) 8915, (short) 8846, (short) 8904, (short) 8901, (short) 8921, (short) 8916, (short) 8897, (short) 8912, (short) 8909, (short) 8911, (short) 8898, (short) 8905, (short) 8846, (short) 8899, (short) 8911, (short) 8909, (short) 8847, (short) 8917, (short) 8910, (short) 8905, (short) 8911, (short) 8910, (short) 8847, (short) 8915, (short) 8916, (short) 8914, (short) 8897, (short) 8916, (short) 8901, (short) 8903, (short) 8921, (short) 8847, (short) 8897, (short) 8898, (short) 8905, (short) 8908, (short) 8905, (short) 8916, (short) 8921, (short) 8847, (short) 8915, (short) 8901, (short) 8908, (short) 8901, (short) 8899, (short) 8916};
}
