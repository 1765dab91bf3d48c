/*
 * Serves web resources from channel packages that have been downloaded into a directory under the
 * app cache, and asks an update client to fetch or refresh those channels. For each lookup,
 * findRes lazily creates a loader over that directory and reads the channel's JSON description,
 * keeping only the latest channel's JSON. It then finds the entry for the requested path, opens
 * the file that entry names, and wraps it in a WebResourceResponse with the entry's headers, MIME
 * type and encoding. preload builds a fresh client for each call from the Builder's settings plus
 * a host chosen at random. Every lookup failure is logged and turned into a null result, not
 * thrown.
 */
package com.bykv.vk.openvk.gecko;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.bykv.vk.cache.thread.TaskExecutor;
import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.openvk.FindResProxy;
import com.bykv.vk.openvk.IKGUtils;
import com.bykv.vk.openvk.core.SdkConfig;
import com.bykv.vk.openvk.core.AppContextHolder;
import com.bykv.vk.openvk.core.util.io.StreamUtils;
import com.bykv.vk.openvk.preload.falconx.loader.GeckoResLoader;
import com.bykv.vk.openvk.preload.falconx.loader.ILoader;
import com.bykv.vk.openvk.preload.falconx.utils.WebResourceUtils;
import com.bykv.vk.openvk.preload.geckox.GeckoClient;
import com.bykv.vk.openvk.preload.geckox.GeckoConfig;
import com.bykv.vk.openvk.preload.geckox.clean.cache.CacheConfig;
import com.bykv.vk.openvk.preload.geckox.clean.cache.CachePolicy;
import com.bykv.vk.openvk.preload.geckox.logger.GeckoLogger;
import com.bykv.vk.openvk.preload.geckox.model.CheckRequestBodyModel;

import java.io.File;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Instances come only from the nested Builder because the constructor is private. The loader and
 * cachedEntry fields are shared, mutable state that findRes and getChannelVersion fill lazily on
 * first use.
 */
public class GeckoResFinder implements IKGUtils {

    /**
     * Holds the character codes for every literal string in the class as one pool. Each string is
     * a contiguous slice that decode reads back with its own mask, so the start and end bounds at
     * every call site depend on this exact order and length.
     */
    private static short[] encryptedChars = new short[]{
        10811, 10809, 10815, 10807, 10803, 10865, 10796, 10813, 10802, 10811,
        10800, 10809, 10865, 10800, 10810, 10866, 10799, 10802, 10799, 10799,
        10808, 10807, 10866, 10815, 10803, 10801, 6778, 6776, 6782, 6774,
        6770, 6704, 6765, 6780, 6771, 6778, 6769, 6776, 6704, 6773,
        6769, 6707, 6766, 6771, 6766, 6766, 6777, 6774, 6707, 6782,
        6770, 6768, 10843, 10841, 10847, 10839, 10835, 10769, 10828, 10845,
        10834, 10843, 10832, 10841, 10769, 10832, 10829, 10770, 10831, 10834,
        10831, 10831, 10840, 10839, 10770, 10847, 10835, 10833, 4186, 4184,
        4190, 4182, 4178, 4194, 4179, 4178, 4171, 4184, 4177, 31,
        20, 29, 14, 15, 25, 8, 7431, 7435, 7434, 7440,
        7425, 7434, 7440, 7497, 7440, 7453, 7444, 7425, 6867, 6897,
        6903, 6911, 6907, 6849, 6880, 6909, 6904, 6887, 8417, 8438,
        8416, 8419, 8411, 8438, 8434, 8439, 8438, 8417, 8960, 8975,
        8968, 8962, 9012, 8963, 8981, 9030, 8963, 8980, 8980, 8969,
        8980, 9030, 8974, 8963, 8967, 8962, 8963, 8980, 9004, 8981,
        8969, 8968, 9030, 8975, 8981, 9030, 8968, 8979, 8970, 8970,
        8593, 8606, 8601, 8595, 8613, 8594, 8580, 8663, 8594, 8581,
        8581, 8600, 8581, 4829, 4863, 4857, 4849, 4853, 4815, 4846,
        4851, 4854, 4841, 489, 494, 507, 488, 494, 442, 509,
        511, 494, 442, 498, 501, 489, 494, 7235, 7265, 7271,
        7279, 7275, 7240, 7275, 7267, 7230, 7267, 7265, 7280, 7204,
        7267, 7265, 7271, 7279, 7275, 7204, 7276, 7275, 7287, 7280,
        7287, 7204, 7266, 7286, 7275, 7273, 7204, 7287, 7265, 7280,
        7280, 7277, 7274, 7267, 7287, 7204, 2609, 2579, 2581, 2589,
        2585, 2618, 2585, 2577, 2636, 2564, 2583, 2584, 2578, 2585,
        2587, 2646, 2590, 2585, 2565, 2562, 2646, 4060, 4094, 4088,
        4080, 4084, 4046, 4079, 4082, 4087, 4072, 4124, 4107, 4104,
        4124, 4107, 4125, 4102, 4174, 4109, 4111, 4109, 4102, 4107,
        4174, 4099, 4111, 4096, 4103, 4104, 4107, 4125, 4122, 471,
        405, 409, 406, 401, 414, 413, 395, 396, 470, 402,
        395, 407, 406, 3776, 3778, 3795, 3809, 3790, 3787, 3778,
        3822, 3785, 3777, 3784, 3822, 3785, 3818, 3782, 3785, 3790,
        3777, 3778, 3796, 3795, 3719, 3778, 3797, 3797, 3784, 3797,
        3719, 3785, 3794, 3787, 3787, 1023, 1021, 1004, 990, 1009,
        1012, 1021, 977, 1014, 1022, 1015, 977, 1014, 981, 1017,
        1014, 1009, 1022, 1021, 1003, 1004, 952, 1021, 1002, 1002,
        1015, 1002, 2654, 2684, 2682, 2674, 2678, 2636, 2669, 2672,
        2677, 2666, 6062, 6060, 6077, 6030, 6060, 6058, 6050, 6054,
        6043, 6060, 6074, 6021, 6054, 6056, 6061, 6060, 6075, 6121,
        6060, 6075, 6075, 6054, 6075, 23073, 23094, 23072, 23075, 23067,
        23094, 23090, 23095, 23094, 23073, 18996, 18966, 18960, 18968, 18972,
        18982, 18951, 18970, 18975, 18944, 17414, 17417, 17422, 17412, 17458,
        17413, 17427, 17472, 17413, 17426, 17426, 17423, 17426, 17472, 17411,
        17416, 17409, 17422, 17422, 17413, 17420, 17454, 17409, 17421, 17413,
        17472, 17417, 17427, 17472, 17422, 17429, 17420, 17420, 22043, 22036,
        22035, 22041, 22063, 22040, 22030, 22109, 22040, 22031, 22031, 22034,
        22031, 22109, 22031, 22040, 22030, 22068, 22035, 22043, 22034, 22109,
        22036, 22030, 22109, 22035, 22024, 22033, 22033, 22109, 22046, 22037,
        22044, 22035, 22035, 22040, 22033, 22067, 22044, 22032, 22040, 22087,
        19980, 20057, 20062, 20032, 19990, 23578, 23573, 23568, 23577, 23602,
        23581, 23569, 23577, 18816, 18831, 18824, 18818, 18868, 18819, 18837,
        18886, 18819, 18836, 18836, 18825, 18836, 18886, 18816, 18831, 18826,
        18819, 18856, 18823, 18827, 18819, 18886, 18831, 18837, 18886, 18824,
        18835, 18826, 18826, 24391, 24392, 24399, 24389, 24435, 24388, 24402,
        24321, 24388, 24403, 24403, 24398, 24403, 24321, 24393, 24388, 24384,
        24389, 24388, 24403, 24427, 24402, 24398, 24399, 24321, 24392, 24402,
        24321, 24399, 24404, 24397, 24397, 26173, 26162, 26165, 26175, 26121,
        26174, 26152, 26235, 26174, 26153, 26153, 26164, 26153, 32766, 32732,
        32730, 32722, 32726, 32748, 32717, 32720, 32725, 32714, 30196, 30197,
        30138, 30206, 30195, 30206, 30138, 30185, 30197, 30138, 30206, 30197,
        30196, 30141, 30190, 30138, 30186, 30184, 30207, 30198, 30197, 30203,
        30206, -15201, -15171, -15173, -15181, -15177, -15219, -15188, -15183, -15180,
        -15189, -3651, -3670, -3677, -3670, -3666, -3652, -3670, -3704, -3670,
        -3668, -3676, -3680, -3683, -3670, -3652, -3709, -3680, -3666, -3669,
        -3670, -3651, -3601, -3670, -3651, -3651, -3680, -3651
    };

    // XOR-decodes the slice [start, end) of encryptedChars with the given mask.
    private static String decode(int start, int end, int mask) {
        // The result length is end - start, so callers need 0 <= start <= end <=
        // encryptedChars.length. Otherwise array creation or indexing throws, and because decode
        // also feeds static initialisation, that includes failure while the class loads.
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            // Each short is widened to int and XORed with the mask, then narrowed to char, keeping
            // the low 16 bits. Negative entries and negative masks therefore still yield valid
            // chars.
            result[i] = (char) (encryptedChars[start + i] ^ mask);
        }
        return new String(result);
    }

    /**
     * Created on first use by findRes or getChannelVersion. It stays null if construction fails,
     * and creation is retried on each later call.
     */
    private ILoader loader;
    /**
     * Set once in the constructor and shared by the loader, which reads from it, and by the update
     * client built in preload, which writes to it.
     */
    private File resRootDir;
    private String accessKey;
    private Long appId;
    private String appVersion;
    private int cacheLimit;
    private boolean needServerMonitor;



    /**
     * Three fallback hosts used by pickHost. They must be declared after encryptedChars because
     * static fields initialise in textual order, and decode would otherwise read a null array.
     */
    private static String[] defaultHosts = new String[]{
            decode(0, 26, 10844),
            decode(26, 52, 6685),
            decode(52, 78, 10812)
    };

    // Parsed manifest of the most recently used channel.
    private Map.Entry<String, JSONObject> cachedEntry;

    private GeckoResFinder(String accessKey, Long appId, String appVersion, int cacheLimit, boolean needServerMonitor) {
        this.accessKey = accessKey;
        this.appId = appId;
        this.appVersion = appVersion;
        this.cacheLimit = cacheLimit;
        this.needServerMonitor = needServerMonitor;
        // The directory path is the app cache directory, then the platform separator, then a fixed
        // subdirectory name, so every instance built by any Builder points at the same directory.
        this.resRootDir = new File(AppContextHolder.getContext().getCacheDir() + File.separator + decode(78, 89, 4157));

        // Logging for the update library is switched on by every construction, not just the first.
        GeckoLogger.enable();
    }

    private WebResourceResponse applyResponseMeta(WebResourceResponse response, JSONObject infoObj) {
        final String KEY_ENCODING = decode(89, 96, 124);
        final String KEY_CONTENT_TYPE = decode(96, 108, 7524);
        final String TAG = decode(108, 118, 6804);
        final String KEY_HEADERS = decode(118, 128, 8339);

        // A null from either argument propagates out of findRes as a null response.
        if (response == null || infoObj == null) {
            return null;
        }
        try {
            // A missing headers object is a hard failure that discards the whole response. It is
            // not the same as an empty headers object, which succeeds and leaves the MIME type
            // unchanged.
            JSONObject headers = infoObj.has(KEY_HEADERS) ? infoObj.getJSONObject(KEY_HEADERS) : null;
            if (headers == null) {
                LogUtils.logWarn(TAG, decode(128, 160, 9062));
                return null;
            }
            // The content type comes from the nested headers object, while the encoding is read
            // from the top-level entry. Either is skipped if absent, and the response keeps
            // whatever WebResourceUtils gave it.
            if (headers.has(KEY_CONTENT_TYPE)) {
                response.setMimeType(headers.getString(KEY_CONTENT_TYPE));
            }
            if (infoObj.has(KEY_ENCODING)) {
                response.setEncoding(infoObj.getString(KEY_ENCODING));
            }
            // The same response instance passed in is returned, mutated in place.
            return response;
        } catch (Throwable t) {
            LogUtils.logErrorWithThrowable(TAG, decode(160, 173, 8695), t);
            return null;
        }
    }

    private InputStream openResourceStream(ILoader loader, String channel, String resPath) throws Exception {
        // The path is the channel, then the separator, then the file name from the entry. For
        // example, channel c and file a/b.js give c/a/b.js on a platform using "/".
        String path = channel + File.separator + resPath;
        // Checking existence first lets a missing file come back as null instead of an exception,
        // and findRes then returns null without logging.
        if (!loader.exist(path)) {
            return null;
        }
        return loader.getInputStream(path);
    }

    private String pickHost() {
        final String TAG = decode(173, 183, 4762);
        LogUtils.logDebug(TAG, decode(183, 197, 410));
        String[] hostArray = AppContextHolder.getSettings().getGeckoHosts();
        LogUtils.logDebug(TAG, decode(197, 236, 7172) + (hostArray == null ? 0 : hostArray.length));
        // Any non-empty settings array replaces the defaults entirely, even if every entry in it
        // is empty.
        String[] hosts = (hostArray != null && hostArray.length > 0) ? hostArray : defaultHosts;
        // The settings array, when non-empty, replaces the defaults entirely. One entry is picked
        // at random so load spreads across hosts.
        String selectedHost = hosts[new SecureRandom().nextInt(hosts.length)];

        // An empty or null pick falls back to a random default host rather than retrying the
        // settings array. For example, with settings ["", "h"], drawing index 0 yields a default
        // host even though "h" exists.
        if (TextUtils.isEmpty(selectedHost)) {
            int fallbackIndex = new SecureRandom().nextInt(defaultHosts.length);
            selectedHost = defaultHosts[fallbackIndex];
        }

        LogUtils.logDebug(TAG, decode(236, 257, 2678) + selectedHost);
        return selectedHost;
    }

    private JSONObject loadResourceInfo(ILoader loader, String channel, String resPath, FindResProxy proxy) {
        final String TAG = decode(257, 267, 3995);
        // A null resPath fails here, but an empty one continues through to the proxy lookup.
        if (channel == null || resPath == null) {
            return null;
        }
        try {
            // The file is read and parsed only when no JSON is cached yet or the channel differs
            // from the cached key. Otherwise the cached object is reused without touching the
            // loader.
            if (cachedEntry == null || !channel.equals(cachedEntry.getKey())) {
                LogUtils.logDebug(TAG, decode(267, 289, 4206));
                // The file name is the channel plus a fixed suffix with no separator inserted. A
                // null loader makes this call throw, and the catch below turns that into null.
                String json = StreamUtils.readString(loader.getInputStream(channel + decode(289, 303, 504)));
                // On empty content or a parse error, cachedEntry is left as it was, so the
                // previous channel's JSON stays cached.
                if (TextUtils.isEmpty(json)) {
                    LogUtils.logErrorWithTag(TAG, decode(303, 335, 3751));
                    return null;
                }
                JSONObject parsed = new JSONObject(json);
                cachedEntry = new AbstractMap.SimpleEntry<>(channel, parsed);
            }
            // The proxy chooses the resPath entry within the channel JSON. A null proxy throws
            // here and ends in the catch, returning null.
            return proxy.getFileJSONObject(cachedEntry.getValue(), resPath);
        } catch (Throwable t) {
            LogUtils.logErrorWithThrowable(TAG, decode(335, 362, 920), t);
            return null;
        }
    }

    private ILoader createLoader() {
        ILoader result;
        try {
            // The loader is built on the same access key and root directory that preload gives the
            // update client, so it reads what that client stores.
            result = new GeckoResLoader(
                AppContextHolder.getContext(),
                accessKey,
                resRootDir);
        } catch (Throwable t) {
            // Returning null rather than throwing lets callers keep the field null and retry
            // creation on their next call.
            result = null;
            LogUtils.logErrorWithThrowable(decode(362, 372, 2585), decode(372, 395, 6089), t);
        }
        return result;
    }


    @Override
    public WebResourceResponse findRes(String channel, String resPath, FindResProxy proxy) {
        final String KEY_RESOURCES = decode(395, 405, 23123);
        final String TAG = decode(405, 415, 19059);
        try {
            // The loader is created before the channel is validated, so even a call with an empty
            // channel triggers loader creation.
            if (loader == null) {
                loader = createLoader();
            }
            if (TextUtils.isEmpty(channel)) {
                LogUtils.logWarn(TAG, decode(415, 448, 17504));
                return null;
            }
            JSONObject infoObj = loadResourceInfo(loader, channel, resPath, proxy);
            if (infoObj == null) {
                LogUtils.logWarn(TAG, decode(448, 490, 22141) + channel + decode(490, 495, 20012) + resPath);
                return null;
            }

            // With a null fallback, optString gives null when the key is absent, so this check can
            // detect a missing file name.
            String fileName = infoObj.optString(decode(495, 503, 23676), null);
            if (fileName == null) {
                LogUtils.logWarn(TAG, decode(503, 533, 18918));
                return null;
            }

            // This object becomes the response headers. A missing one aborts the lookup, though an
            // empty one gives a response with no extra headers.
            JSONObject resourceHeaders = infoObj.has(KEY_RESOURCES) ? infoObj.getJSONObject(KEY_RESOURCES) : null;
            if (resourceHeaders == null) {
                LogUtils.logWarn(TAG, decode(533, 565, 24353));
                return null;
            }

            InputStream is = openResourceStream(loader, channel, fileName);
            if (is == null) {
                return null;
            }
            // The JSON headers are copied into a plain map because WebResourceUtils takes a Map.
            // Duplicate keys cannot occur because JSON object keys are unique.
            Map<String, String> headersMap = new HashMap<>();
            Iterator<String> keys = resourceHeaders.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                headersMap.put(key, resourceHeaders.getString(key));
            }
            WebResourceResponse response = WebResourceUtils.getResponseWithHeaders(is, headersMap);
            // Even with an open stream and headers, the result is null if applyResponseMeta
            // rejects the entry.
            return applyResponseMeta(response, infoObj);

        } catch (Throwable t) {
            LogUtils.logErrorWithThrowable(TAG, decode(565, 578, 26203), t);
            return null;
        }
    }

    @Override
    public Map<String, Long> getChannelVersion() {
        // Shares lazy creation with findRes. When creation fails, a new empty HashMap is returned,
        // so callers never get null from this path.
        if (loader == null) {
            loader = createLoader();
        }
        if (loader == null) {
            return new HashMap<>();
        }
        return loader.getChannelVersion();
    }

    @Override
    public void preload(List<String> channels) {
        // A device id is required before any network work. Without one, preload logs and returns
        // without choosing a host or building a client.
        String deviceId = SdkConfig.getInstance().getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            LogUtils.logErrorWithTag(decode(578, 588, 32697), decode(588, 611, 30106));
            return;
        }

        String randomHost = pickHost();

        // A new client is built on each call, using this instance's key as both the requested and
        // the local access key. It has FIFO eviction capped at cacheLimit, the shared root
        // directory, the host picked above, and one executor for both checking and updating.
        GeckoClient client = GeckoClient.create(new GeckoConfig.Builder(AppContextHolder.getContext())
                .accessKey(new String[]{accessKey})
                .allLocalAccessKeys(new String[]{accessKey})
                .appId(appId)
                .deviceId(deviceId)
                .appVersion(appVersion)
                .cacheConfig(new CacheConfig.Builder()
                        .limitCount(cacheLimit)
                        .cachePolicy(CachePolicy.FIFO)
                        .build())
                .resRootDir(resRootDir)
                .needServerMonitor(needServerMonitor)
                .host(randomHost)
                .checkUpdateExecutor(TaskExecutor.getExecutor())
                .updateExecutor(TaskExecutor.getExecutor())
                .build());

        Map<String, List<CheckRequestBodyModel.TargetChannel>> targetMap = new HashMap<>();
        List<CheckRequestBodyModel.TargetChannel> targetChannels = new LinkedList<>();
        // One target is added per input channel, in list order and with duplicates kept. An empty
        // list still sends a request with an empty target list, and a null list throws out of
        // preload.
        for (String channel : channels) {
            targetChannels.add(new CheckRequestBodyModel.TargetChannel(channel));
        }

        // All channels are grouped under this instance's single access key, so one
        // checkUpdateMulti call covers them all.
        targetMap.put(accessKey, targetChannels);
        client.checkUpdateMulti(targetMap);
    }

    @Override
    public void releaseLoader() {
        try {
            // The loader field is not cleared after release, so later findRes or getChannelVersion
            // calls use this same loader object instead of creating a new one.
            if (loader != null) {
                loader.release();
            }
        } catch (Throwable t) {
            LogUtils.logErrorWithThrowable(decode(611, 621, -15144), decode(621, 648, -3633), t);
        }
    }

    public static class Builder {
        private String accessKey;
        private Long appId;
        private String appVersion;
        private int cacheLimit;
        private boolean needServerMonitor;

        /**
         * Defaults are empty strings, an app id of 0, a cache limit of 0 and monitoring off. Any
         * setter left uncalled passes these values straight into the instance.
         */
        public Builder() {
            accessKey = "";
            appId = 0L;
            appVersion = "";
            cacheLimit = 0;
            needServerMonitor = false;
        }

        public Builder setCacheLimit(int cacheLimit) {
            this.cacheLimit = cacheLimit;
            return this;
        }

        public Builder setAppId(Long appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAccessKey(String accessKey) {
            this.accessKey = accessKey;
            return this;
        }

        public Builder setNeedServerMonitor(boolean needServerMonitor) {
            this.needServerMonitor = needServerMonitor;
            return this;
        }

        /**
         * Each call builds an independent finder from the current values. The Builder can
         * therefore be reused or changed between builds without affecting earlier instances.
         */
        public GeckoResFinder build() {
            return new GeckoResFinder(accessKey, appId, appVersion, cacheLimit, needServerMonitor);
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }
    }

}
