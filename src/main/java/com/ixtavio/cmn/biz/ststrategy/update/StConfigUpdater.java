/*
 * Fetches a package's strategy configuration from a remote endpoint and stores it through
 * StConfigCache and StConfigPrefs. updateConfigAsync queues doUpdate on a lazily built one-thread
 * pool, and updateConfig runs a forced refresh on ExecutorHolder's primary pool. Both claim a
 * per-package AtomicBoolean in the static updatingFlags map, so a second request for the same
 * package from either entry point gets onNotNeedUpdate until the first finishes. Each path first
 * decides whether to fetch, then calls requestRemoteConfig, which calls its callback on the same
 * thread; a result code of 0 refreshes the cache. The forced path records fetch time and config
 * version, and the async path records rejection times when the server returns -3.
 */
package com.ixtavio.cmn.biz.ststrategy.update;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.env.SystemInfo;
import com.ixtavio.cmn.an.sys.OsInfo;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.pool.TaskThreadPool;
import com.ixtavio.cmn.an.info.AppInfoUtils;
import com.ixtavio.cmn.an.sys.UserAgentHelper;
import com.ixtavio.cmn.sdk.SdkInfo;
import com.ixtavio.cmn.biz.requeststatistic.RequestStatisticManager;
import com.ixtavio.cmn.biz.requeststatistic.StatisticEvent;
import com.ixtavio.cmn.biz.ststrategy.StStrategyManager;
import com.ixtavio.cmn.biz.ststrategy.UpdateParams;
import com.ixtavio.cmn.biz.ststrategy.cache.StConfigCache;
import com.ixtavio.cmn.biz.ststrategy.cache.StConfigConstants;
import com.ixtavio.cmn.biz.ststrategy.cache.StConfigPrefs;
import com.ixtavio.cmn.biz.ststrategy.cache.StConfigUtils;
import com.ixtavio.cmn.biz.ststrategy.entity.STConfigEntity;
import com.ixtavio.cmn.biz.ststrategy.listener.UpdateCallback;
import com.ixtavio.cmn.biz.ststrategy.listener.UpdateSTConfigListener;
import com.ixtavio.cmn.biz.ststrategy.service.StStrategyService;
import com.ixtavio.cmn.deviceinfo.DeviceInfoProxy;
import com.ixtavio.cmn.func.net.http.HttpClient;
import com.ixtavio.cmn.func.net.http.HttpRequest;
import com.ixtavio.cmn.func.net.http.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置更新器
 */
public class StConfigUpdater implements StStrategyService {

    //编码后的字符串常量表
    private static short[] encodedChars = {};

    private static final String TAG = StConfigUpdater.class.getSimpleName();

    /**
     * Static, so every instance shares one flag per package name; a flag is true while an update
     * for that package is running, and the shown code never removes entries.
     */
    private static ConcurrentHashMap<String, AtomicBoolean> updatingFlags = new ConcurrentHashMap<>();
    private Context context;
    /**
     * Built on first use by ensureExecutor and shared by all instances; it has one thread, so
     * updateConfigAsync requests run one after another.
     */
    private static TaskThreadPool executor = null;
    /**
     * Lock object used only for the double-checked creation of executor.
     */
    private static final byte[] executorLock = new byte[1];

    public StConfigUpdater(Context context) {
        // Every helper reads prefs and cache through this context; the helpers that check for null
        // return their default result when it is null.
        this.context = context;
    }

    /**
     * 从常量表中解码字符串
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * 更新策略配置
     *
     * @param pkgName  需要查询的包名
     * @param listener 监听回调
     */
    @Override
    public void updateConfigAsync(final String pkgName,
                                  final UpdateSTConfigListener listener) {
        // The pool must exist before execute; if execute throws, the error is only logged and the
        // listener gets no callback.
        ensureExecutor();
        if (executor != null) {
            try {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        doUpdate(pkgName, listener);
                    }
                });
            } catch (Exception e) {
                Logger.warn(decode(925, 939, 5216), decode(939, 956, 818), e);
            }
        }
    }

    /**
     * Forced refresh: it uses the primary pool instead of the single-thread executor, checks
     * staleness with needsRefresh, and passes isForceUpdate as true, which changes the request
     * body in buildRequestBody.
     */
    @Override
    public void updateConfig(final UpdateParams params, final UpdateSTConfigListener listener) {

        Logger.debug(TAG, decode(801, 828, 5370));
        // A null params or an empty package name is reported as onFail, before any flag is
        // claimed.
        if (params == null) {
            Logger.debug(TAG, decode(828, 849, 2560));
            notifyFail(listener);
            return;
        }
        if (TextUtils.isEmpty(params.pkgName)) {
            Logger.debug(TAG, decode(849, 878, 951));
            notifyFail(listener);
            return;
        }

        // compareAndSet from false to true lets only one caller hold the flag; a caller that finds
        // it already true is told no update is needed.
        final AtomicBoolean flag = getUpdateFlag(params.pkgName);
        if (flag == null || !flag.compareAndSet(false, true)) {
            Logger.debug(TAG, decode(900, 925, 7190));
            notifyNotNeedUpdate(listener);
            return;
        }

        Logger.debug(TAG, decode(878, 900, 5134));
        ExecutorHolder.getPrimaryPool().execute(new Runnable() {
            private static short[] encodedChars = {};

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedChars[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                // The try starts inside run, so the flag is released on the pool thread after the
                // fetch and its callback have finished.
                try {
                    if (needsRefresh(params.pkgName)) {
                        // requestRemoteConfig calls the callback before it returns, so the finally
                        // below runs only after onResponse or onFail is done.
                        requestRemoteConfig(params.pkgName, true, new UpdateCallback() {
                            private static short[] encodedChars = {};

                            private static String decode(int start, int end, int key) {
                                char[] chars = new char[end - start];
                                for (int i = 0; i < end - start; i++) {
                                    chars[i] = (char) (encodedChars[start + i] ^ key);
                                }
                                return new String(chars);
                            }

                            @Override
                            public void onFail() {
                                notifyFail(listener);
                            }

                            @Override
                            public void onResponse(HttpResponse response) {

                                // The fetch time is stored for any 200 response, before the body
                                // is parsed, so a body that fails to parse still delays the next
                                // refresh by the fetch interval.
                                long time = System.currentTimeMillis();
                                StConfigPrefs.setLastFetchTime(context, params.pkgName, time);
                                Logger.debug(TAG, decode(0, 12, 7544)
                                        + params.pkgName + decode(12, 22, 9235) + time);
                                JSONObject result = StConfigCache.parseConfigStream(context, response);
                                int resultCode = parseResultCode(result);
                                // Success needs both a result code of 0 and
                                // StConfigCache.updateConfig returning true; any other outcome
                                // falls through to onFail.
                                if (resultCode == 0) {
                                    if (StConfigCache.updateConfig(context, result)) {
                                        StConfigPrefs.markUpdated(context);
                                        // The stored version is the one buildRequestBody sends on
                                        // the next forced request while the identity is unchanged.
                                        StConfigPrefs.saveConfigVersion(context, params.pkgName,
                                                StConfigCache.getConfigInt(context, result));
                                        notifySuccess(listener);
                                        return;
                                    }
                                }
                                notifyFail(listener);
                            }
                        });
                    } else {
                        Logger.debug(TAG, decode(0, 29, -20987));
                        notifyNotNeedUpdate(listener);
                    }
                } finally {
                    // Clearing the flag on every path, including exceptions, lets later requests
                    // for this package run.
                    flag.set(false);
                }
            }
        });
    }

    /**
     * 获取当前配置值
     */
    @Override
    public STConfigEntity getConfigEntity() {
        // Reads the stored configuration through StConfigCache on each call.
        return StConfigCache.loadConfig(context);
    }

    /**
     * 包名没有对应的 MetaEntity，且 isExpired、isRecentlyFailed 均不成立时返回 true
     */
    private boolean isUpdateNeeded(Context context, String pkgName) {
        // Any exception in the checks leaves the result false, so a failing check blocks the
        // fetch.
        boolean needUpdate = false;
        try {
            if (context != null && !TextUtils.isEmpty(pkgName)) {
                // Example: no meta entry for the package, first rejection not yet past the expire
                // window, and no rejection within the reject interval gives true; any one of these
                // failing gives false.
                if (!hasMetaEntity(context, pkgName)
                        && !isExpired(context, pkgName)
                        && !isRecentlyFailed(context, pkgName)) {
                    needUpdate = true;
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, "", e);
        }
        Logger.debug(TAG, decode(133, 145, 5350) + needUpdate + decode(145, 156, 2773) + pkgName);
        return needUpdate;
    }

    private boolean isRecentlyFailed(Context context, String pkgName) {
        boolean result = false;
        if (context != null && !TextUtils.isEmpty(pkgName)) {
            // Zero means no rejection has been recorded, and then the package is never treated as
            // recently failed.
            long lastRejectTime = StConfigPrefs.getLastRejectTime(context, pkgName);
            // Example: with a reject interval of 30 minutes, 1,800,000 ms, a rejection 10 minutes
            // ago gives true and one 40 minutes ago gives false.
            if (0 != lastRejectTime &&
                    System.currentTimeMillis() - lastRejectTime < StConfigPrefs.getRejectIntervalMinutes(context) * 60000L) {
                result = true;
            }

            Logger.debug(TAG, decode(732, 767, 5725) + lastRejectTime + decode(767, 777, 9541) + result);
        }
        return result;
    }

    private boolean isNeverUpdated(Context context, String pkgName) {
        boolean result = false;
        if (context != null && !TextUtils.isEmpty(pkgName)) {
            // A first reject time of zero means doUpdate has not yet recorded any rejection for
            // this package; doUpdate uses this to set the first reject time only once.
            long firstRejectTime = StConfigPrefs.getFirstRejectTime(context, pkgName);
            if (0 == firstRejectTime) {
                result = true;
            }
        }
        Logger.debug(TAG, decode(777, 801, 8162) + result);
        return result;
    }

    private boolean isExpired(Context context, String pkgName) {
        boolean result = false;
        if (context != null && !TextUtils.isEmpty(pkgName)) {
            // The first rejection time is written once and not moved later, so this window counts
            // from the earliest recorded rejection.
            long firstRejectTime = StConfigPrefs.getFirstRejectTime(context, pkgName);
            // Example: with an expire window of 1440 minutes, a first rejection 25 hours ago gives
            // true, and isUpdateNeeded then stops requests for this package.
            if (0 != firstRejectTime &&
                    System.currentTimeMillis() - firstRejectTime > StConfigPrefs.getRejectExpireMinutes(context) * 60000L) {
                result = true;
            }

        }
        Logger.debug(TAG, decode(687, 702, 9402) + result + decode(702, 713, 9530) + pkgName);
        return result;
    }


    private boolean needsRefresh(String pkgName) {
        // Defaults to true, so a fetch happens unless every condition below holds.
        boolean result = true;
        long lastFetchTime = StConfigPrefs.getLastFetchTime(context, pkgName);
        long interval = StConfigPrefs.getFetchIntervalMinutes(context);
        boolean isEnabled = StConfigPrefs.isConfigValid(context);
        boolean isEnableCache = StConfigCache.configFileExists(context);
        Logger.debug(TAG, decode(156, 171, 3208) + isEnableCache + decode(171, 180, 878) + interval + decode(180, 190, 211)
                + lastFetchTime + decode(190, 199, 1685) + System.currentTimeMillis());
        // The fetch is skipped only when a cached config file exists, a fetch time is recorded,
        // the interval has not passed, the identity matches and the config is valid; example:
        // interval 60, last fetch 30 minutes ago, all others true gives false.
        if (isEnableCache && 0 != lastFetchTime &&
                System.currentTimeMillis() < lastFetchTime + interval * 60 * 1000 &&
                StConfigUtils.isSameIdentity(context) &&
                isEnabled) {
            result = false;
        }
        Logger.debug(TAG, decode(199, 219, 4912) + result + decode(219, 229, 5030) + pkgName);
        return result;
    }

    private boolean hasMetaEntity(Context context, String pkgName) {
        boolean result = false;
        if (context != null && !TextUtils.isEmpty(pkgName)) {
            // Checks the in-memory cached config rather than loading it, so it is false when
            // nothing has been loaded yet.
            STConfigEntity configEntity = StConfigCache.getCachedConfig();
            if ((configEntity != null) && (configEntity.dataEntity != null)
                    && (configEntity.dataEntity.metaEntityMap != null)) {
                if (configEntity.dataEntity.metaEntityMap.containsKey(pkgName)) {
                    result = true;
                }
            }
        }
        Logger.debug(TAG, decode(568, 578, 3205) + pkgName + decode(578, 610, 8064) + result);
        return result;

    }

    /**
     * 请求远程配置文件
     */
    private void requestRemoteConfig(String pkgName,
                                     boolean isForceUpdate,
                                     UpdateCallback callback) {
        Logger.debug(TAG, decode(60, 80, 7696));
        // Set only on a 200 response; it decides whether onFail is called at the end.
        boolean success = false;
        if (context != null && pkgName != null) {
            HttpResponse response = null;
            try {
                String configUrl = StConfigUtils.getConfigUrl(context);
                // buildRequest returns null if the builder throws.
                HttpRequest request = buildRequest(pkgName, configUrl, isForceUpdate);
                try {
                    long startTs = System.currentTimeMillis();
                    try {
                        response = HttpClient.getInstance().execute(context, request);
                        // Only a 200 status counts as success; any other status, or no response,
                        // is reported to RequestStatisticManager.
                        if (response != null && 200 == response.code) {
                            success = true;
                            if (callback != null) {
                                // The callback reads the response while it is still open; the
                                // finally below closes it only after the callback returns.
                                callback.onResponse(response);
                            }
                        } else {
                            // Return code -2 marks a null response; otherwise the HTTP status is
                            // reported.
                            long returnCode = (response == null) ? -2 : response.code;
                            long endTime = System.currentTimeMillis();
                            StatisticEvent event = new StatisticEvent.Builder(
                                    decode(80, 83, 2602), configUrl, returnCode, endTime - startTs, endTime - startTs, decode(83, 84, 7163))
                                    .setCurrentTime(System.currentTimeMillis())
                                    .setSdkVersion("" + StStrategyManager.getStVerCode()).build();
                            RequestStatisticManager.getInstance().report(event);

                            Logger.debug(TAG, decode(84, 129, 2739));
                        }
                    } catch (Exception e) {
                        Logger.warn(TAG, "", e);
                        long endTime = System.currentTimeMillis();
                        StatisticEvent event = new StatisticEvent.Builder(
                                decode(129, 132, 8262), configUrl, -1, endTime - startTs, endTime - startTs, decode(132, 133, 9880))
                                .setExt(e.getMessage())
                                .setCurrentTime(System.currentTimeMillis())
                                .setSdkVersion("" + StStrategyManager.getStVerCode()).build();
                        RequestStatisticManager.getInstance().report(event);
                    }
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }

            } catch (Exception e) {
                Logger.warn(TAG, "", e);
            }
        }
        // When no 200 response reached the callback, it gets onFail, whether there was a bad
        // status, an exception, a null context or a null package name.
        if (!success && callback != null) {
            callback.onFail();
        }

    }

    /**
     * 通知失败
     */
    private void notifyFail(UpdateSTConfigListener listener) {
        if (listener != null) {
            listener.onFail();
        }
    }

    /**
     * 通知成功
     */
    private void notifySuccess(UpdateSTConfigListener listener) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * 通知无需更新
     */
    private void notifyNotNeedUpdate(UpdateSTConfigListener listener) {
        if (listener != null) {
            listener.onNotNeedUpdate();
        }
    }

    /**
     * 解析返回码
     */
    private int parseResultCode(JSONObject result) {
        // Only 0 and -3 pass through; a missing or null key, a non-integer value or any other code
        // gives -1, so a server code of 5 becomes -1.
        int code = -1;
        if (result != null) {
            String key = decode(0, 4, 8322);
            if (result.has(key) && !result.isNull(key)) {
                try {
                    int rightCode = result.getInt(key);
                    if (0 == rightCode) {
                        code = 0;
                    } else if (-3 == rightCode) {
                        code = -3;
                    }
                } catch (JSONException e) {
                    Logger.warn(TAG, "", e);
                }

            }
        }
        Logger.debug(TAG, decode(4,30,3591) + (code == 0));
        return code;
    }

    /**
     * 构建请求主体
     */
    private HttpRequest buildRequest(String pkgName, String configUrl, boolean isForce) {
        Map<String, String> headers = buildHeaders();
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setUrl(configUrl)
                .setHeaders(headers)
                .setMethod(decode(30, 34, 2410))
                .setBody(buildRequestBody(pkgName, isForce));
        // Stays null when build throws; the exception is only logged.
        HttpRequest request = null;
        try {
            request = builder.build();
        } catch (Exception e) {
            Logger.warn(TAG, decode(34,60,7489), e);
        }
        return request;
    }

    /**
     * 构建请求头
     */
    private Map<String, String> buildHeaders() {
        // A new map per request: three fixed header pairs plus the user agent from
        // UserAgentHelper.
        Map<String, String> headers = new HashMap<>();
        headers.put(decode(610, 622, 5524), decode(622, 638, 9577));
        headers.put(decode(638, 652, 2824), decode(652, 657, 8873));
        headers.put(decode(657, 667, 1815), decode(667, 677, 3083));
        String userAgent = UserAgentHelper.getUserAgent(context);
        headers.put(decode(677, 687, 2124), userAgent);
        return headers;
    }

    /**
     * 构建请求的主体部分
     */
    private byte[] buildRequestBody(String pkgName, boolean isForceUpdate) {
        Logger.debug(TAG, decode(229, 248, 8426));
        // Stays null when context is null, the package name is empty, or JSON building or encoding
        // throws.
        byte[] buf = null;
        if (context != null && !TextUtils.isEmpty(pkgName)) {
            JSONObject body = new JSONObject();
            try {
                JSONObject dInfo = new JSONObject();
                dInfo.put(decode(248, 253, 4160), SystemInfo.get());
                dInfo.put(decode(253, 262, 7429), OsInfo.getOsVersion());
                dInfo.put(decode(262, 268, 6860), StStrategyManager.getStVerCode());
                dInfo.put(decode(268, 274, 9686), SdkInfo.getVersion());
                dInfo.put(decode(274, 279, 9944), AppInfoUtils.get(context));
                // The open id is added only when StConfigUtils.isEnabled is true; the other device
                // fields are always added.
                if (StConfigUtils.isEnabled(context)) {
                    dInfo.put(decode(279, 283, 7685), DeviceInfoProxy.getOpenId(context));
                }
                dInfo.put(decode(283, 287, 5437), DeviceInfoProxy.getSecondDeviceId(context));
                dInfo.put(decode(287, 291, 6879), DeviceInfoProxy.getFirstDeviceId(context));
                dInfo.put(decode(291, 301, 2831), DeviceInfoProxy.refreshDeviceInfo(context));
                dInfo.put(decode(301, 305, 9960), decode(305, 311, 4778));
                JSONObject data = new JSONObject();
                // A non-forced request sends the package name as given under one key; a forced
                // request uses a different key and maps the alias, the special name and one more
                // literal to other target names.
                if (!isForceUpdate) {
                    data.put(decode(353, 361, 337), pkgName);
                } else {
                    if (StConfigConstants.ALIAS_PKG_NAME.equals(pkgName)) {
                        data.put(decode(311, 318, 3434), StConfigConstants.TARGET_PKG_NAME);
                    } else if (StConfigConstants.SPECIAL_PKG_NAME.equals(pkgName)) {
                        data.put(decode(311, 318, 3434), decode(318, 337, 3678));
                    } else if (decode(337, 353, 392).equals(pkgName)) {
                        data.put(decode(311, 318, 3434), StConfigConstants.TARGET_PKG_NAME);
                    } else {
                        data.put(decode(311, 318, 3434), pkgName);
                    }
                }
                // A forced request with an unchanged identity sends the version saved after the
                // last forced success; any other case sends 0.
                if (StConfigUtils.isSameIdentity(context) && isForceUpdate) {
                    int configVersion = 0;
                    if (isForceUpdate) {
                        configVersion = StConfigPrefs.getConfigVersion(context, pkgName);
                    }
                    data.put(decode(361, 369, 2681), configVersion);
                } else {
                    data.put(decode(361, 369, 2681), 0);
                }

                // The body holds two objects, device info and request data, and is sent as bytes
                // encoded with the named charset.
                body.put(decode(369, 373, 2478), dInfo);
                body.put(decode(373, 377, 928), data);

                buf = body.toString().getBytes(decode(377, 382, 1421));
                Logger.debug(TAG, decode(382, 404, 6873) + body.toString());

            } catch (JSONException | UnsupportedEncodingException e) {
                Logger.warn(TAG, "", e);
            }
        }
        return buf;
    }

    /**
     * 获取包名对应的更新标记，不存在时创建
     */
    private AtomicBoolean getUpdateFlag(String pkgName) {
        // Returns null for an empty name, otherwise the stored flag for the name, creating one set
        // to false on first use, so repeated calls return the same AtomicBoolean.
        synchronized (this) {
            if (TextUtils.isEmpty(pkgName)) {
                return null;
            }
            if (updatingFlags.containsKey(pkgName)) {
                return updatingFlags.get(pkgName);
            } else {
                AtomicBoolean flag = new AtomicBoolean(false);
                updatingFlags.put(pkgName, flag);
                return flag;
            }
        }
    }

    /**
     * Double-checked creation of a pool with one core thread and one max thread, so
     * updateConfigAsync requests run in order.
     */
    private void ensureExecutor() {
        if (executor == null) {
            synchronized (executorLock) {
                if (executor == null) {
                    executor = new TaskThreadPool.Builder()
                            .setCorePoolSize(1)
                            .setMaxPoolSize(1)
                            .setThreadName(decode(713, 732, 7230)).build();
                }
            }
        }
    }

    /**
     * Runs on the executor thread; unlike updateConfig, it uses isUpdateNeeded and reports onFail,
     * not onNotNeedUpdate, when no fetch is needed.
     */
    private void doUpdate(final String pkgName, final UpdateSTConfigListener listener) {
        Logger.debug(TAG, decode(404, 439, 6088) + pkgName);
        if (TextUtils.isEmpty(pkgName)) {
            Logger.debug(TAG, decode(439, 488, 3700));
            notifyFail(listener);
            return;
        }
        final AtomicBoolean flag = getUpdateFlag(pkgName);
        // Same per-package flag as updateConfig, so the forced and non-forced paths never fetch
        // the same package at once.
        if (flag != null && flag.compareAndSet(false, true)) {
            Logger.debug(TAG, decode(488, 510, 7811));
            try {
                if (isUpdateNeeded(context, pkgName)) {
                    requestRemoteConfig(pkgName, false, new UpdateCallback() {
                        private static short[] encodedChars = {};

                        private static String decode(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int i = 0; i < end - start; i++) {
                                chars[i] = (char) (encodedChars[start + i] ^ key);
                            }
                            return new String(chars);
                        }

                        @Override
                        public void onFail() {
                            notifyFail(listener);
                        }

                        @Override
                        public void onResponse(HttpResponse response) {
                            // This path does not record fetch time or config version, so
                            // needsRefresh on the forced path is unaffected by it.
                            JSONObject result = StConfigCache.parseConfigStream(context, response);
                            int resultCode = parseResultCode(result);
                            if (resultCode == 0) {
                                if (StConfigCache.updateConfig(context, result)) {
                                    notifySuccess(listener);
                                    return;
                                }
                            } else if (resultCode == -3) {
                                long currentTs = System.currentTimeMillis();
                                if (isNeverUpdated(context, pkgName)) {
                                    Logger.debug(TAG, decode(0, 23, 3647)
                                            + pkgName + decode(23, 33, 5408) + currentTs);
                                    StConfigPrefs.setFirstRejectTime(context, pkgName, currentTs);
                                }
                                StConfigPrefs.setLastRejectTime(context, pkgName, currentTs);

                            }
                            // Reached for codes other than 0, for -3 after recording the
                            // rejection, and when updateConfig returns false.
                            notifyFail(listener);
                        }
                    });

                } else {
                    notifyFail(listener);
                }
            } finally {
                // Released after the synchronous callback, so the next queued request for the
                // package can claim the flag.
                flag.set(false);
            }
        } else {
            //该pkgName 的请求流程还在或即将进入 requestRemoteConfig(pkgName)
            //不可以再调用
            Logger.debug(TAG, decode(510, 535, 6150));
            notifyNotNeedUpdate(listener);
        }
        // Logged on every path except the early return for an empty package name.
        Logger.debug(TAG, decode(535, 568, 8249) + pkgName);
    }

}
