/*
 * Builds an ad request from device, app and slot data, sends it over HTTP, and turns the reply
 * into ad view objects handed to a caller's callback. loadAd creates the shared EventReporter once
 * and then runs requestAd on an executor. requestAd encodes the request message, compresses it at
 * 1024 bytes or more, posts it, reads and optionally decompresses the reply, decodes it into an
 * AdResponse and passes it to handleResponse. handleResponse checks the response code, filters ad
 * entries with filterInstalledAds and has buildAdItems interleave VideoAdView entries among
 * AdViewPresenter items. The singleton's sequence and retryCount are embedded in each request and
 * advanced by successful responses, and every tag, header, method and URL string comes from decode
 * over ENCODED.
 */
package com.ixtavio.mobad.ads;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.io.stream.StreamUtils;
import com.ixtavio.cmn.location.LocationHelper;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.sys.ConnectionHelper;
import com.ixtavio.cmn.an.sys.OsHelper;
import com.ixtavio.cmn.an.sys.RomHelper;
import com.ixtavio.cmn.an.sys.UserAgentHelper;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.cmn.an.util.net.NetworkUtils;
import com.ixtavio.cmn.an.h.operator.OperatorUtils;
import com.ixtavio.cmn.app.pkg.PackageUtils;
import com.ixtavio.cmn.app.AppNameHelper;
import com.ixtavio.cmn.biz.info.ExtraInfoProvider;
import com.ixtavio.cmn.biz.info.HeaderInfoProvider;
import com.ixtavio.cmn.codec.compress.CompressUtils;
import com.ixtavio.cmn.func.net.http.HeaderReader;
import com.ixtavio.cmn.func.net.http.HttpClient;
import com.ixtavio.cmn.func.net.http.HttpRequest;
import com.ixtavio.cmn.func.net.http.HttpResponse;
import com.ixtavio.cmn.stats.StatFacade;
import com.ixtavio.cmn.device.AppVersionHelper;
import com.ixtavio.cmn.device.DeviceIdHelper;
import com.ixtavio.mobad.api.BaseAd;
import com.ixtavio.mobad.ads.model.AdDataItem;
import com.ixtavio.mobad.ads.model.AdInfo;
import com.ixtavio.mobad.ads.model.AdMaterial;
import com.ixtavio.mobad.ads.model.AdRequestInfo;
import com.ixtavio.mobad.ads.model.AdRequestMessage;
import com.ixtavio.mobad.ads.model.AdResponse;
import com.ixtavio.mobad.ads.model.AppRequestInfo;
import com.ixtavio.mobad.ads.model.DeviceInfoRequest;
import com.ixtavio.mobad.ads.model.SlotInfo;
import com.ixtavio.mobad.model.data.SignatureInfo;
import com.ixtavio.mobad.service.identity.OpenIdManager;
import com.ixtavio.mobad.service.info.DeviceInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdRequester {

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object, which double-checked locking needs.
     */
    private static volatile AdRequester instance;
    /**
     * Each string is a slice of this table read by decode with its own key, and the slices sit
     * back to back, such as 0-4, 4-6, 6-8 in getNetworkType; inserting or removing a value shifts
     * every later slice and breaks all index pairs after it.
     */
    private static short[] ENCODED = {8052, 8042, 8037, 8042, 9223, 9300, 3075, 3159, 6279, 6354, 7915, 7925, 7930, 7925,
            2067, 2144, 6775, 6659, 4107, 4222, 46, 53, 48, 53, 52, 44, 4086, 5683, 5692, 5689, 5665, 5680, 5671, 5749,
            5684, 5681, 5743, 6873, 6901, 6900, 6894, 6911, 6900, 6894, 6875, 6910, 4019, 4024, 3973, 4018, 4004, 4007,
            4024, 4025, 4004, 4018, 4087, 4020, 4024, 4019, 4018, 4077, 8879, 8835, 8834, 8856, 8841, 8834, 8856, 8877,
            8840, 5881, 5858, 5863, 5858, 5859, 5883, 5858, 5804, 5865, 5886, 5886, 5859, 5886, 5794, 1614, 1625, 1615,
            1612, 1619, 1618, 1615, 1625, 1564, 1626, 1629, 1621, 1616, 1564, 1611, 1621, 1608, 1620, 1564, 1617, 1615,
            1627, 1542, 7434, 7453, 7435, 7432, 7447, 7446, 7435, 7453, 7512, 7451, 7447, 7446, 7436, 7453, 7446, 7436,
            7512, 7446, 7437, 7444, 7444, 8584, 6446, 6402, 6403, 6425, 6408, 6403, 6425, 6444, 6409, 8731, 8711, 8711,
            8707, 8797, 8722, 8724, 8726, 8733, 8711, 8862, 8860, 8845, 8876, 8842, 8860, 8843, 8888, 8862, 8860, 8855,
            8845, 8900, 8831, 8804, 8829, 8829, 8897, 8922, 8925, 8919, 8923, 8921, 8598, 8596, 8601, 8594, 8599, 8606,
            2675, 2658, 2667, 2658, 2660, 2664, 2666, 22243, 27703, -23198, -19156, 19683, 21555, 31541, 20582, 1733,
            1748, 1748, 1736, 1741, 1735, 1733, 1744, 1741, 1739, 1738, 1675, 1756, 1673, 1748, 1750, 1739, 1744, 1739,
            1734, 1745, 1730, 7215, 7218, 7201, 7224, 3134, 3109, 3104, 3109, 3108, 3132, 3109, 3179, 3118, 3129, 3129,
            3108, 3129, 3173, 4010, 3974, 3975, 3997, 3980, 3975, 3997, 4008, 3981, 8486, 8505, 8487, 8505, 8487, 6802,
            6874, 6802, 1506, 1533, 1507, 1196, 1152, 1153, 1179, 1162, 1153, 1179, 1198, 1163, 1231, 1181, 1162, 1182,
            1178, 1179, 1180, 1179, 1237, 9391, 9347, 9346, 9368, 9353, 9346, 9368, 9409, 9400, 9365, 9372, 9353, 7244,
            7278, 7278, 7272, 7293, 7289, 7200, 7240, 7267, 7278, 7266, 7273, 7268, 7267, 7274, 5320, 5354, 5354, 5356,
            5369, 5373, 7760, 7789, 7799, 7798, 7783, 7727, 7750, 7779, 7798, 7779, 537, 565, 564, 558, 575, 564, 558,
            631, 543, 564, 569, 565, 574, 563, 564, 573, 1739, 1742, 1755, 1742, 1665, 1731, 1738, 1729, 1736, 1755,
            1735, 1679, 1681, 1682, 1679, 1694, 1695, 1693, 1691, 1679, 1667, 1729, 1738, 1738, 1739, 1679, 1736, 1749,
            1734, 1759, 1679, 1740, 1728, 1730, 1759, 1757, 1738, 1756, 1756, 1665, 633, 614, 634, 637, 9613, 9617,
            9617, 9621, 9622, 9695, 9674, 9674, 9604, 9606, 9675, 9604, 9601, 9622, 9675, 9613, 9600, 9628, 9617, 9604,
            9621, 9608, 9610, 9607, 9612, 9675, 9606, 9610, 9608, 9674, 9621, 9616, 9609, 9609, 9674, 9604, 9606, 1199,
            1208, 1198, 1197, 1202, 1203, 1198, 1208, 1277, 1211, 1212, 1204, 1201, 8545, 8566, 8544, 8547, 8572, 8573,
            8544, 8566, 8499, 8565, 8562, 8570, 8575, 8499, 8548, 8570, 8551, 8571, 8499, 8570, 8573, 8547, 8550, 8551,
            8512, 8551, 8545, 8566, 8562, 8574, 8499, 8573, 8550, 8575, 8575, 4245, 4254, 4254, 4255, 4270, 4245, 4280,
            4244, 4246, 4235, 4233, 4254, 4232, 4232, 4294, 8439, 8416, 8438, 8437, 8426, 8427, 8438, 8416, 8357, 8416,
            8439, 8439, 8426, 8439, 7046, 7057, 7047, 7044, 7067, 7066, 7047, 7057, 7124, 7056, 7061, 7040, 7061, 7118,
            5498, 5485, 5499, 5496, 5479, 5478, 5499, 5485, 5416, 5486, 5481, 5473, 5476, 5416, 5503, 5473, 5500, 5472,
            5416, 5484, 5481, 5500, 5481, 5416, 5478, 5501, 5476, 5476, 6918, 6941, 6916, 6916, 7852, 7840, 7851, 7850,
            7925, 9598, 9577, 9597, 9593, 9577, 9599, 9592, 9516, 9578, 9581, 9573, 9568};
    /**
     * Created lazily by initReporter from the first call's context and scene and never replaced;
     * requestAd calls it without a null check, so it must exist before requestAd runs, which
     * loadAd ensures.
     */
    private EventReporter reporter;
    /**
     * Starts at 1 and goes into every request, presenter and report; handleResponse increments it
     * only on code 0 with items or on code 1, so a failed request is reported and retried with the
     * same value.
     */
    private long sequence = 1;
    /**
     * Counts successful responses to retry requests (reportType 1); a retry request sends this
     * value plus one so the count includes the attempt in flight.
     */
    private int retryCount = 0;

    // Decodes a string stored in ENCODED between the given indices with the given key.
    private static String decode(int start, int end, int key) {
        // The result length is end minus start, so end must not be below start or the array
        // allocation throws.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // Each short is XORed with the key and narrowed to a char; for decode(4, 6, 9267) the
            // result is the two chars ENCODED[4]^9267 and ENCODED[5]^9267.
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    private AdRequester() {}

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check stops two threads that both saw null from each building one.
     */
    public static AdRequester getInstance() {
        if (instance == null) {
            synchronized (AdRequester.class) {
                if (instance == null) {
                    instance = new AdRequester();
                }
            }
        }
        return instance;
    }

    /**
     * Maps the device's network type name to one of four short codes, and returns a fallback code
     * when the context is null or the name matches none of them.
     */
    public static String getNetworkType(Context context) {
        if (context != null) {
            // The name is used without a null check, so a null from getNetworkTypeName would throw
            // at hashCode.
            String networkType = NetworkUtils.getNetworkTypeName(context);
            int index = -1;
            // Hash codes are compared first and equals runs only on a hash match, so a different
            // name that shares a hash still falls through to index -1.
            int hashCode = networkType.hashCode();
            if (hashCode != 1653) {
                if (hashCode != 1684) {
                    if (hashCode != 1715) {
                        if (hashCode == 3649301 && networkType.equals(decode(0, 4, 7939))) {
                            index = 3;
                        }
                    } else if (networkType.equals(decode(4, 6, 9267))) {
                        index = 2;
                    }
                } else if (networkType.equals(decode(6, 8, 3120))) {
                    index = 1;
                }
            } else if (networkType.equals(decode(8, 10, 6325))) {
                index = 0;
            }
            // Index order does not follow table order: index 0 returns slice 18-20 while index 3
            // returns slice 10-14.
            if (index == 0) {
                return decode(18, 20, 4153);
            }
            if (index == 1) {
                return decode(16, 18, 6724);
            }
            if (index == 2) {
                return decode(14, 16, 2087);
            }
            if (index == 3) {
                return decode(10, 14, 7868);
            }
        }
        // Reached for a null context and for any name that set no index.
        return decode(20, 26, 123);
    }

    /**
     * Produces one AdViewPresenter per data item in order, and before item i inserts a VideoAdView
     * for the next AdInfo whenever the next priorities entry equals i. With three items, adInfos
     * [A, B] and priorities [0, 2] the list is A-video, P0, P1, B-video, P2.
     */
    private List<BaseAd> buildAdItems(Context context, String adScene, String adId,
                                      List<AdDataItem> adDataItems, List<AdInfo> adInfos,
                                      List<Integer> priorities, long groupPriority) {
        List<BaseAd> result = new ArrayList<>();
        // A null or empty item list yields an empty list, even when adInfos has entries.
        if (adDataItems == null || adDataItems.size() <= 0) {
            return result;
        }
        int priorityIndex = 0;
        int priorityCount = 0;
        // priorityCount stays 0 unless both lists are non-empty, which disables video entries; the
        // code 1 path in handleResponse relies on this by passing nulls.
        if (adInfos != null && adInfos.size() > 0 && priorities != null && priorities.size() > 0) {
            priorityCount = Math.min(adInfos.size(), priorities.size());
            priorityIndex = 0;
        }
        // Collects entries for placeholder ads, which are passed to cacheAdInfos after the loop.
        Set<SignatureInfo> signatureInfos = new HashSet<>();
        for (int i = 0; i < adDataItems.size(); i++) {
            AdDataItem item = adDataItems.get(i);
            AdViewPresenter presenter = new AdViewPresenter(item, adScene, adId, this.sequence, this.reporter);
            // priorities must be ascending, because one index walks both lists: with priorities
            // [1, 0], B waits for item 0, which has already passed, so B is never added.
            if (priorityIndex < priorityCount && priorities.get(priorityIndex).intValue() == i) {
                AdInfo adInfo = adInfos.get(priorityIndex);
                // Only the first material is read: its url is stored as the package name and used
                // for the app-name lookup, and its appName is stored as the signature, empty when
                // null.
                if (adInfo != null && isPlaceholder(adInfo) &&
                        adInfo.materials != null && adInfo.materials.size() > 0) {
                    AdMaterial material = adInfo.materials.get(0);
                    SignatureInfo sigInfo = new SignatureInfo();
                    sigInfo.setPackageName(material.url);
                    sigInfo.setSignature(material.appName != null ? material.appName : "");
                    sigInfo.setAppName(AppNameHelper.getAppName(context, material.url));
                    signatureInfos.add(sigInfo);
                }
                // The pre-increment advances to the next priority and also passes a 1-based
                // position, so A above gets 1 and B gets 2; a null adInfo still produces a
                // VideoAdView.
                result.add(new VideoAdView(context, adInfo, ++priorityIndex, adScene, adId,
                        groupPriority, this.sequence, this.reporter));
            }
            result.add(presenter);
        }
        // Runs even when the set is empty; cacheAdInfos then skips the cache update.
        cacheAdInfos(signatureInfos);
        return result;
    }

    /**
     * Returns the input itself, possibly null, when it is empty; otherwise it returns a new list
     * without the entries whose type equals a one-character code and whose non-empty packageName
     * is installed, logging each dropped entry.
     */
    private List<AdInfo> filterInstalledAds(Context context, List<AdInfo> adInfos) {
        if (adInfos == null || adInfos.size() <= 0) {
            return adInfos;
        }
        List<AdInfo> filtered = new ArrayList<>();
        // A null element would throw on its type field, since elements are not null-checked.
        for (AdInfo adInfo : adInfos) {
            String type = adInfo.type;
            if (decode(26, 27, 4036).equals(type) && !TextUtils.isEmpty(adInfo.packageName) &&
                    PackageUtils.isInstalled(context, adInfo.packageName)) {
                StringBuilder sb = new StringBuilder();
                sb.append(decode(27, 37, 5717));
                sb.append(adInfo);
                Logger.debug(decode(37, 46, 6810), sb.toString());
            } else {
                filtered.add(adInfo);
            }
        }
        return filtered;
    }

    /**
     * Only the first call builds the reporter, so later calls with another context or scene keep
     * using the first reporter.
     */
    private void initReporter(Context context, String adScene) {
        if (this.reporter != null) {
            return;
        }
        this.reporter = new EventReporter(context, adScene);
    }

    /**
     * Code 0 with items succeeds with the ad group's extra entries; code 0 with null items fails;
     * code 1 succeeds with plain items only; any other code, 99 included, logs the server message
     * and fails. response.data must be non-null for codes 0 and 1.
     */
    private void handleResponse(Context context, String adScene, String adId, boolean isRetry,
                                AdResponse response, Callback2 callback) {
        StringBuilder sb = new StringBuilder();
        sb.append(decode(46, 62, 4055));
        sb.append(response.code);
        String tag = decode(62, 71, 8940);
        Logger.debug(tag, sb.toString());
        // Unboxing a null code throws; requestAd calls this inside a try, so that ends in its
        // error callback.
        int code = response.code.intValue();
        String errorMessage = decode(71, 85, 5772);
        if (code != 0) {
            if (code == 1) {
                // The sequence is advanced before the callback runs, so a request made from within
                // the callback already sends the new value.
                this.sequence++;
                if (isRetry) {
                    this.retryCount++;
                }
                if (callback != null) {
                    // Passing null lists and group priority 0 means code 1 replies never produce
                    // VideoAdView entries.
                    callback.onSuccess(buildAdItems(context, adScene, adId, response.data.items,
                            null, null, 0), response.data.token);
                }
            } else {
                String serverErrorPrefix = decode(85, 108, 1596);
                if (code != 99) {
                    Logger.debug(tag, serverErrorPrefix + response.message);
                    if (callback != null) {
                        callback.onError(-1, errorMessage);
                    }
                } else {
                    Logger.debug(tag, serverErrorPrefix + response.message);
                    if (callback != null) {
                        callback.onError(-1, errorMessage);
                    }
                }
            }
        } else if (response.data.items == null) {
            Logger.debug(tag, decode(108, 129, 7544));
            if (callback != null) {
                callback.onError(-1, errorMessage);
            }
        } else {
            this.sequence++;
            if (isRetry) {
                this.retryCount++;
            }
            List<AdInfo> adInfos = null;
            List<Integer> priorities = null;
            long groupPriority = 0;
            // Without an ad group and ad list, only presenters are built; with them,
            // adGroup.priority must be non-null or unboxing throws.
            if (response.data.adGroup != null && response.data.adGroup.adList != null) {
                adInfos = filterInstalledAds(context, response.data.adGroup.adList.infos);
                priorities = response.data.priorities;
                groupPriority = response.data.adGroup.priority.intValue();
            }
            if (callback != null) {
                callback.onSuccess(buildAdItems(context, adScene, adId, response.data.items, adInfos,
                        priorities, groupPriority), response.data.token);
            }
        }
    }

    /**
     * Leaves the SignatureInfoCache untouched for a null or empty set.
     */
    private void cacheAdInfos(Set<SignatureInfo> signatureInfos) {
        if (signatureInfos != null && signatureInfos.size() > 0) {
            SignatureInfoCache.getInstance().update(signatureInfos);
        }
    }

    /**
     * True only when templateType equals a one-character code; only such ads add entries in
     * buildAdItems.
     */
    private boolean isPlaceholder(AdInfo adInfo) {
        return decode(129, 130, 8636).equals(adInfo.templateType);
    }

    /**
     * Reads a JVM system property and logs it; an exception leaves the empty string, while a
     * missing property logs fallback text but returns null, so callers may receive null.
     */
    public static String getSystemProperty() {
        String tag = decode(130, 139, 6509);
        String property = "";
        try {
            property = System.getProperty(decode(139, 149, 8819));
        } catch (Exception e) {
            Logger.info(tag, "", e);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(decode(149, 162, 8953));
        sb.append(property != null ? property : decode(162, 166, 8721));
        Logger.debug(tag, sb.toString());
        return property;
    }

    /**
     * Maps the carrier name to one of three short codes in the same hash-then-equals way as
     * getNetworkType, returning an empty string for a null context or an unmatched name; a null
     * carrier name would throw at hashCode.
     */
    public static String getNetworkSubtype(Context context) {
        if (context != null) {
            String carrier = OperatorUtils.getCarrierName(context);
            int index = -1;
            int hashCode = carrier.hashCode();
            if (hashCode != -1429363305) {
                if (hashCode != -1068855134) {
                    if (hashCode == -840542575 && carrier.equals(decode(166, 172, 8884))) {
                        index = 1;
                    }
                } else if (carrier.equals(decode(172, 178, 8699))) {
                    index = 0;
                }
            } else if (carrier.equals(decode(178, 185, 2567))) {
                index = 2;
            }
            if (index == 0) {
                return decode(189, 193, 718);
            }
            if (index == 1) {
                return decode(187, 189, 9526);
            }
            if (index == 2) {
                return decode(185, 187, 9174);
            }
        }
        return "";
    }

    /**
     * Runs on the executor thread and blocks on the HTTP call. slotId is passed on to
     * handleResponse as its adScene and adScene2 as its adId, and every failure path ends in
     * onError(-1, ...) with a report code of -2, except a failure in decoding or handling the
     * reply.
     */
    private void requestAd(final Context context, String posId, final String slotId,
                           final String adScene2, final String appKey, int reportType,
                           String pkgName, String extraInfo, final int position, String extraInfo2,
                           Callback2 callback) {
        String contentType = decode(193, 215, 1700);
        String encoding = decode(215, 219, 7240);
        String internalError = decode(219, 233, 3147);
        String logTag = decode(233, 242, 4073);
        // Index 1 is sent as latitude and index 0 as longitude, so the array needs at least two
        // elements.
        double[] location = LocationHelper.getInstance().getCoordinates();
        String uuid = DeviceIdHelper.generateUuid();
        // A reportType of 1 marks a retry, which changes the retryCount sent and lets a successful
        // reply increment it.
        boolean isRetry = reportType == 1;
        // The same header name is set on a compressed request and looked up in the reply to decide
        // on decompression.
        String encodingHeader = decode(314, 330, 602);
        HttpRequest httpRequest;
        try {
            // Any exception while gathering device data, building the message or compressing it
            // jumps to the catch below, so no request is sent.
            DeviceInfoRequest deviceInfo = new DeviceInfoRequest.Builder()
                    .deviceId(uuid)
                    .updateMark(OpenIdManager.getInstance().getCachedUpdateMark())
                    .secondId(OpenIdManager.getInstance().getSecondId())
                    .thirdId(OpenIdManager.getInstance().getThirdId())
                    .firstId(OpenIdManager.getInstance().getFirstId())
                    .enabled(OpenIdManager.getInstance().isInitialized())
                    .deviceInfo(StatFacade.getDeviceInfo(context))
                    .appInfo(StatFacade.getAppInfo(context))
                    .romVersion(RomHelper.getRomVersion())
                    .osName(OsHelper.getOsName())
                    .osVersion(OsHelper.getOsVersion())
                    .userAgent(UserAgentHelper.getUserAgent(context))
                    .brand(RomHelper.getBrand())
                    .networkType(getNetworkType(context))
                    .networkSubtype(getNetworkSubtype(context))
                    .versionCode(AppVersionHelper.getVersionCode(context))
                    .versionName(AppVersionHelper.getVersionName(context))
                    .secondaryImei(DeviceInfoManager.getInstance().getSecondaryImei())
                    .oaidSign(DeviceInfoManager.getInstance().getOaidSign())
                    .latitude(String.valueOf(location[1]))
                    .longitude(String.valueOf(location[0]))
                    .connectionType(ConnectionHelper.getConnectionType())
                    .screenHeight(DisplayUtils.getScreenHeight(context))
                    .screenWidth(DisplayUtils.getScreenWidth(context))
                    .rotation(DisplayUtils.getRotation(context))
                    .systemProperty(getSystemProperty())
                    .extra(ExtraInfoProvider.getExtra(context))
                    .timestamp(System.currentTimeMillis())
                    .maxCount(100)
                    .platform(decode(242, 247, 8471))
                    .build();

            AdRequestInfo requestInfo = new AdRequestInfo.Builder()
                    .posId(posId)
                    .extraInfo(extraInfo)
                    .position(String.valueOf(position))
                    .extra(extraInfo2)
                    .sequence(this.sequence)
                    .retryCount(isRetry ? this.retryCount + 1 : this.retryCount)
                    .slot(new SlotInfo.Builder()
                            .slotId(slotId)
                            .version(decode(247, 250, 6818))
                            .build())
                    .adInfo(new AppRequestInfo.Builder()
                            .appKey(appKey)
                            .pkgName(pkgName)
                            .adType(reportType)
                            .build())
                    .build();

            AdRequestMessage requestMessage = new AdRequestMessage.Builder()
                    .apiVersion(decode(250, 253, 1491))
                    .deviceInfo(deviceInfo)
                    .requestInfo(requestInfo)
                    .build();

            Logger.info(logTag, decode(253, 271, 1263), requestMessage);

            Map<String, String> headers = new HashMap<>();
            headers.put(decode(271, 283, 9452), contentType);
            headers.put(decode(283, 298, 7181), encoding);
            // The same content value goes under two header names.
            headers.put(decode(298, 304, 5257), contentType);
            headers.put(decode(304, 314, 7682), HeaderInfoProvider.getHeaderValue(context));

            byte[] requestData = requestMessage.encode();
            int dataSize = requestData.length;

            // At the threshold the body is compressed and the encoding header is added: a
            // 1500-byte message is sent compressed with the header, a 1023-byte one raw without
            // it.
            if (dataSize >= 1024) {
                Logger.debug(logTag, decode(330, 370, 1711));
                requestData = CompressUtils.compress(requestData);
                headers.put(encodingHeader, encoding);
            }

            httpRequest = new HttpRequest.Builder()
                    .method(decode(370, 374, 553))
                    .url(decode(374, 411, 9701))
                    .body(requestData)
                    .headers(headers)
                    .build();
        } catch (Exception e2) {
            // Build or encoding failures are logged and reported with code -2 under the current
            // sequence and the uuid made for this request.
            StringBuilder sb3 = new StringBuilder();
            sb3.append(decode(539, 551, 9484));
            sb3.append(e2);
            Logger.info(logTag, sb3.toString());
            this.reporter.reportWithExtra(slotId, this.sequence, uuid, -2);
            if (callback != null) {
                callback.onError(-1, internalError);
            }
            return;
        }

        HttpResponse httpResponse = HttpClient.getInstance().execute(context, httpRequest);
        String serverError = decode(411, 424, 1245);
        // A null response or any status other than 200 is logged with the status when one exists,
        // reported as -2, turned into an error, and the response is closed.
        if (httpResponse == null || httpResponse.statusCode != 200) {
            StringBuilder sb = new StringBuilder();
            sb.append(serverError);
            sb.append(httpResponse == null ? decode(530, 534, 7016) : decode(534, 539, 7887) + httpResponse.statusCode);
            Logger.info(logTag, sb.toString());
            this.reporter.reportWithExtra(slotId, this.sequence, uuid, -2);
            if (callback != null) {
                callback.onError(-1, internalError);
            }
            if (httpResponse != null) {
                httpResponse.close();
            }
        } else if (httpResponse.body == null) {
            Logger.info(logTag, decode(424, 459, 8467));
            this.reporter.reportWithExtra(slotId, this.sequence, uuid, -2);
            if (callback != null) {
                callback.onError(-1, internalError);
            }
            httpResponse.close();
        } else {
            HeaderReader responseHeaders = httpResponse.headers;
            // Decompression happens only when the reply header equals, ignoring case, the encoding
            // value used for compressing requests.
            boolean isGzip = false;
            if (responseHeaders != null) {
                String contentEncoding = responseHeaders.get(encodingHeader);
                if (contentEncoding != null) {
                    isGzip = encoding.equalsIgnoreCase(contentEncoding);
                }
            }
            byte[] data = null;
            try {
                data = StreamUtils.toByteArray(httpResponse.body);
                StringBuilder sb2 = new StringBuilder();
                sb2.append(decode(459, 474, 4347));
                sb2.append(isGzip);
                Logger.debug(logTag, sb2.toString());
                if (isGzip) {
                    data = CompressUtils.decompress(data);
                }
            } catch (Throwable th) {
                Logger.info(logTag, decode(474, 488, 8325), th);
            }
            if (data != null && data.length > 0) {
                try {
                    AdResponse adResponse = AdResponse.ADAPTER.decode(data);
                    // The server code is reported before handling, so the report uses the sequence
                    // from before handleResponse advances it.
                    this.reporter.reportWithExtra(slotId, this.sequence, uuid, adResponse.code.intValue());
                    Logger.info(logTag, decode(488, 502, 7156), adResponse);
                    handleResponse(context, slotId, adScene2, isRetry, adResponse, callback);
                } catch (Exception e) {
                    Logger.info(logTag, serverError, e);
                    httpResponse.close();
                    if (callback != null) {
                        callback.onError(-1, internalError);
                    }
                    return;
                }
            } else {
                // Null or zero-length data is reported as -2 and turned into an error.
                Logger.info(logTag, decode(502, 530, 5384));
                this.reporter.reportWithExtra(slotId, this.sequence, uuid, -2);
                if (callback != null) {
                    callback.onError(-1, internalError);
                }
            }
            // Closes the response after both the handled and the empty-data paths.
            if (httpResponse != null) {
                httpResponse.close();
            }
        }
    }

    /**
     * In this class onError always receives -1 with one of two messages, and both methods run on
     * the executor thread rather than the caller's.
     */
    public interface Callback2 {
        void onError(int errorCode, String message);

        void onSuccess(List<BaseAd> ads, String token);
    }

    /**
     * Returns at once; the reporter is created on the caller's thread before scheduling, with
     * posId as its scene, so it exists before requestAd runs.
     */
    public void loadAd(final Context context, final String posId, final String slotId,
                       final String adScene2, final String appKey, final int reportType,
                       final String pkgName, final String extraInfo, final int position,
                       final String extraInfo2, final Callback2 callback) {
        initReporter(context, posId);
        ExecutorHolder.executeOnPrimary(new Runnable() {
            @Override
            public void run() {
                requestAd(context, posId, slotId, adScene2, appKey, reportType,
                        pkgName, extraInfo, position, extraInfo2, callback);
            }
        });
    }
}
