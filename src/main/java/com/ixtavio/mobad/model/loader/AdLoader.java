/*
 * Loads ads for one placement by starting from a cached AdResponse and asking a remote endpoint
 * which of its ads may be shown. loadPage hands off to startLoad, which runs on ExecutorHolder.
 * That task checks ControlManager, loads the cached response for posId from AdCacheManager,
 * rejects a missing or expired one, and passes the rest to fetchAds, whose result goes to
 * handleResponse. fetchAds drops bundles whose materials are not ready, sends the remaining ad ids
 * as JSON, and keeps only the bundles whose ids the server returns. cachedResult is written by
 * fetchAds when a request fails and is read by persistResult, which saves it back through
 * AdCacheManager.
 */
package com.ixtavio.mobad.model.loader;

import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.func.net.http.HttpClient;
import com.ixtavio.cmn.func.net.http.HttpRequest;
import com.ixtavio.cmn.func.net.http.HttpResponse;
import com.ixtavio.mobad.proto.msg.AdBundle;
import com.ixtavio.mobad.proto.msg.AdInfo2;
import com.ixtavio.mobad.proto.msg.AdSource;
import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.data.AdError2;
import com.ixtavio.mobad.model.data.AdResponse;
import com.ixtavio.mobad.model.data.PageInfo;
import com.ixtavio.mobad.model.support.AdPreloader;
import com.ixtavio.mobad.service.config.ControlManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告加载
 */
public class AdLoader extends BaseAdLoader {
    /**
     * Source for every literal in this class. decode copies a slice of it and XORs each entry with
     * a key given at the call site, so inserting or removing an entry shifts the text of every
     * later slice.
     */
    private static short[] ENCODED = {4672, 4706, 4679, 4719, 4684, 4674, 4679, 4678, 4689, 1725, 1720, 1685, 1704,
            1721, 1713, 1680, 1717, 1711, 1704, 1788, 1717, 1711, 1788, 1714, 1705, 1712, 1712, 1778, 6994, 6999, 7034,
            6999, 4966, 4963, 4948, 4968, 4978, 4981, 4964, 4962, 6953, 6946, 6961, 6943, 6969, 6954, 6952, 6958, 6914,
            6959, 1790, 1761, 1789, 1735, 1770, 1277, 1272, 1261, 1272, 1209, 1258, 1264, 1251, 1276, 1187, 6483, 6486,
            6496, 6487, 6467, 6523, 6492, 6484, 6493, 6526, 6491, 6465, 6470, 3890, 3870, 3871, 3845, 3860, 3871, 3845,
            3932, 3877, 3848, 3841, 3860, 8337, 8320, 8320, 8348, 8345, 8339, 8337, 8324, 8345, 8351, 8350, 8415, 8346,
            8323, 8351, 8350, 607, 610, 632, 633, 616, 544, 585, 620, 633, 620, 7755, 7764, 7752, 7759, 6467, 6495,
            6495, 6491, 6488, 6417, 6404, 6404, 6494, 6474, 6491, 6466, 6405, 6474, 6479, 6488, 6405, 6467, 6478, 6482,
            6495, 6474, 6491, 6470, 6468, 6473, 6466, 6405, 6472, 6468, 6470, 6404, 6494, 6469, 6466, 6468, 6469, 6404,
            6474, 6479, 6488, 6404, 6474, 6479, 6493, 6478, 6489, 6495, 6404, 6474, 6468, 6471, 785, 794, 791, 785, 793,
            850, 785, 797, 790, 791, 840, 2532, 2559, 2554, 2559, 2558, 2534, 2559, 2481, 2548, 2531, 2531, 2558, 2531,
            2495, 12, 13, 31, 116, 97, 6625, 6634, 6631, 6625, 6633, 6562, 6640, 6631, 6641, 6647, 6638, 6646, 6584,
            2044, 2032, 2043, 2042, 5349, 5347, 5360, 5362, 5364, 5336, 5365, 5341, 5368, 5346, 5349, 2980, 2991, 2976,
            2979, 2989, 2980, 3041, 2994, 2984, 3003, 2980, 3067, 3627, 3616, 3629, 3627, 3619, 3688, 3630, 3625, 3617,
            3620, 8289, 8259, 8294, 8270, 8301, 8291, 8294, 8295, 8304, 5917, 5919, 5917, 5910, 5915, 5982, 5905, 5900,
            5911, 5913, 5911, 5904, 5982, 5917, 5919, 5917, 5910, 5915};

    private Context context;
    private String token;
    private String posId;
    /**
     * Set only when the HTTP call returns no response or a non-200 code, to the cached response
     * being checked. It is never cleared here, so a later successful load leaves the earlier value
     * in place.
     */
    private AdResponse cachedResult;

    /**
     * Builds a string of end minus start chars, each being ENCODED[start + i] XOR key narrowed to
     * a char. end below start, or end past ENCODED.length, throws.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * A new ReportTimer with reporting on is handed to the base class, which exposes it as
     * reportTimer; fetchAds both marks steps on it and records stage reports to it.
     */
    public AdLoader(Context context, String posId, String token, PageInfo pageInfo, boolean enableCache, IdProvider.Listener listener) {
        super(context, posId, pageInfo, enableCache, new ReportTimer(posId, token, true), listener);
        this.context = context;
        this.posId = posId;
        this.token = token;
    }

    @Override
    protected void loadPage(PageInfo pageInfo) {
        // The PageInfo argument is unused; every load is keyed only by the posId and token given
        // to the constructor.
        startLoad(posId, token);
    }

    @Override
    public void setEnableCache(boolean enableCache) {
        super.setEnableCache(enableCache);
    }

    /**
     * Saves cachedResult, with its full ad list, under posId only when the base state equals 4 and
     * a failed request has left a value; otherwise it does nothing.
     */
    public void persistResult() {
        if (currentState() == 4 && cachedResult != null) {
            Logger.debug(decode(252, 261, 8194), decode(261, 279, 6014));
            AdCacheManager.getInstance(context).saveAd(posId, cachedResult, cachedResult.getAdList());
        }
    }

    @Override
    protected void onAdRejected(AdInfo2 adInfo) {
    }

    /**
     * Returns a filtered AdResponse or an AdError2: code 10004 when nothing is left to show, and
     * -1 when the request fails or the server status is nonzero. Only the first AdInfo2 of each
     * bundle is checked and sent.
     */
    private AdResponse fetchAds(AdResponse response, ReportCollector reportCollector) {
        final String TAG = decode(0, 9, 4643);
        HttpResponse netResp = null;
        try {
            List<AdBundle> adList = response.getAdList();
            String errorMsg = decode(9, 28, 1756);
            // A null or empty list ends here before any network work.
            if (adList == null || adList.size() <= 0) {
                return new AdError2(10004, errorMsg);
            }

            JSONArray assets = new JSONArray();

            for (AdBundle bundle : adList) {
                // Bundles with a null or empty adInfos list are not sent, and the second pass
                // skips them as well.
                if (bundle.adInfos != null && bundle.adInfos.size() > 0) {
                    AdInfo2 node = bundle.adInfos.get(0);
                    // A filtered-out ad skips both the material check and the request;
                    // shouldDisplay gets the collector so it can record the outcome.
                    if (!MaterialHelper.shouldDisplay(context, node, reportCollector)) {
                        continue;
                    }

                    // Only supported types need materials; other types are sent without checking
                    // sources.
                    if (MaterialHelper.isSupportedType(node)) {
                        List<AdSource> materials = node.sources;
                        if (materials != null && materials.size() > 0) {
                            // Missing materials are reported under stage four and a preload is
                            // started, so a later load may find them ready; this bundle is left
                            // out of the request.
                            if (!MaterialHelper.isMaterialReady(context, bundle, materials)) {
                                reportCollector.addStageFour(node);
                                AdPreloader.preloadAds(context, node);
                                continue;
                            }
                        } else {
                            // A supported ad with no sources at all is reported under stage three
                            // and dropped.
                            reportCollector.addStageThree(node);
                            continue;
                        }
                    }

                    // Each asset carries the bundle key, data and extra plus the ad id, and the
                    // server's reply is matched against that id.
                    JSONObject asset = new JSONObject();
                    asset.put(decode(28, 32, 6963), bundle.bundleKey);
                    asset.put(decode(32, 40, 4871), bundle.bundleData);
                    asset.put(decode(40, 50, 6987), node.adId);
                    asset.put(decode(50, 55, 1678), bundle.bundleExtra);
                    assets.put(asset);
                }
            }

            Logger.debug(TAG, decode(55, 65, 1177) + assets.length());
            // If every bundle was filtered out, no request is sent and the same 10004 error is
            // returned.
            if (assets.length() <= 0) {
                return new AdError2(10004, errorMsg);
            }

            JSONObject payload = new JSONObject();
            payload.put(decode(65, 78, 6450), assets);

            // The recorded delta covers the time since the timer's previous mark or its creation.
            reportTimer.markStart();
            Map<String, String> headers = new HashMap<>();
            headers.put(decode(78, 90, 3953), decode(90, 106, 8432));
            headers.put(decode(106, 116, 525), com.ixtavio.cmn.biz.info.ClientInfoTool.getHeaderValue(context));

            HttpRequest request = new HttpRequest.Builder()
                    .setData(payload.toString().getBytes())
                    .setHeaderMap(headers)
                    .setHttpMethod(decode(116, 120, 7707))
                    .setUrl(decode(120, 172, 6443)).build();

            netResp = HttpClient.getInstance().execute(context, request);
            Logger.debug(TAG, decode(172, 183, 882) + (netResp == null ? null : netResp.code));
            String unknownMsg = decode(183, 197, 2449);

            // A missing response or any code other than 200 keeps the checked response in
            // cachedResult so persistResult can save it again.
            if (netResp == null || 200 != netResp.code) {
                cachedResult = response;
                return new AdError2(-1, unknownMsg);
            }

            try (BufferedInputStream inStream = new BufferedInputStream(netResp.inputStream)) {
                byte[] buf = new byte[1024];
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                int readLen;
                // Copies the whole body into memory in 1024-byte chunks until read returns -1; a
                // zero-length read writes nothing and the loop goes on.
                while ((readLen = inStream.read(buf)) != -1) {
                    if (readLen > 0) {
                        os.write(buf, 0, readLen);
                    }
                }
                String jsonStr = new String(os.toByteArray(), Charset.forName(decode(197, 202, 89)));
                Logger.debug(TAG, decode(202, 215, 6530) + jsonStr);

                JSONObject respJson = new JSONObject(jsonStr);
                // getInt throws if the status key is absent, which ends in the catch block. A
                // status of 0 reads the allowed ids, and any other value gives the -1 error.
                if (respJson.getInt(decode(215, 219, 1951)) == 0) {
                    JSONArray allowedList = respJson.optJSONArray(decode(219, 230, 5265));
                    // A missing or empty allowed list is treated as no ads left and returns 10004.
                    if (allowedList != null && allowedList.length() > 0) {
                        // Ids go into a HashSet, so duplicates in the reply collapse into one
                        // entry.
                        Set<String> allowedIds = new HashSet<>(allowedList.length());
                        for (int m = 0; m < allowedList.length(); m++) {
                            allowedIds.add(allowedList.getString(m));
                        }

                        List<AdBundle> finalAds = new ArrayList<>();
                        // This pass walks the original adList, not the sent assets, so a bundle
                        // skipped earlier is kept if the server names its id. Each kept ad is
                        // recorded for tracking, and each rejected one under stage ten.
                        for (AdBundle bundle : adList) {
                            if (bundle.adInfos != null && bundle.adInfos.size() > 0) {
                                AdInfo2 node = bundle.adInfos.get(0);
                                if (allowedIds.contains(node.adId)) {
                                    reportCollector.addTracking(node);
                                    finalAds.add(bundle);
                                } else {
                                    reportCollector.addStageTen(node);
                                }
                            }
                        }

                        Logger.info(TAG, decode(230, 242, 3009) + finalAds.size());
                        if (finalAds.size() <= 0) {
                            return new AdError2(10004, errorMsg);
                        } else {
                            // Keeps the raw response and expiry time of the cached response and
                            // replaces only its ad list, in the original order.
                            return new AdResponse(response.getRawResponse(), finalAds, response.getExpireTime());
                        }
                    } else {
                        return new AdError2(10004, errorMsg);
                    }
                } else {
                    return new AdError2(-1, unknownMsg);
                }
            }
        } catch (Throwable t) {
            // Any throwable, including JSON and stream errors, is logged and turned into a null
            // result.
            Logger.debug(TAG, decode(242, 252, 3656), t);
            return null;
        } finally {
            // Closes the network response on every path once it exists, including early returns
            // and exceptions; the try-with-resources above closes only the buffered stream.
            if (netResp != null) {
                netResp.close();
            }
        }
    }

    private void startLoad(final String posId, final String token) {
        // Runs on the shared executor, so handleResponse is called off the caller's thread.
        ExecutorHolder.execute(new Runnable() {
            // This Runnable's own literals. Its decode shadows the outer one and reads this array,
            // so slices here do not depend on the outer ENCODED.
            private static short[] ENCODED = {-22763, -22754, -22769, -22693, -22775, -22754, -22776, -22773, -22764,
                    -22763, -22776, -22754, -22693, -22766, -22776, -22693, -22763, -22770, -22761, -22761, -22699,
                    -21372, -21338, -21373, -21333, -21368, -21370, -21373, -21374, -21355, -25436, -25434, -25436,
                    -25425, -25438, -25369, -25437, -25426, -25420, -25434, -25435, -25429, -25438, -20611, -20609,
                    -20611, -20618, -20613, -20674, -20624, -20629, -20622, -20622, -17883, -17884, -17860, -17813,
                    -17857, -17886, -17882, -17874, -17813, -17884, -17859, -17874, -17863, -17813, -17878, -17873,
                    -17813, -17874, -17869, -17861, -17886, -17863, -17874, -17813, -17857, -17886, -17882, -17874,
                    -17819, -16994, -16996, -16994, -17003, -17000, -16931, -16999, -16996, -17015, -16996, -16953,
                    -18806, -18801, -18782, -18785, -18802, -18810, -18777, -18814, -18792, -18785, -18741, -18814,
                    -18792, -18741, -18811, -18786, -18809, -18809, -18747, -21890, -21895, -21903, -21900, -21960,
                    -21893, -21895, -21893, -21904, -21891, -21414, -21439, -21436, -21439, -21440, -21416, -21439,
                    -21489, -21430, -21411, -21411, -21440, -21411, -21503};

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (ENCODED[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                // When ControlManager disables the feature, the load ends with 10001 without
                // touching the cache or the network.
                boolean allowed = ControlManager.getInstance().isBannerEnabled();
                final String errorMsg = decode(0, 21, -22661);
                final String TAG = decode(21, 30, -21273);
                if (!allowed) {
                    Logger.debug(TAG, decode(30, 43, -25401));
                    handleResponse(new AdError2(10001, errorMsg));
                    return;
                }
                AdResponse cachedResponse;
                try {
                    // The load works only from what AdCacheManager holds for posId. Nothing cached
                    // gives 10001, and an expiry time at or before the current wall-clock time
                    // gives 10003.
                    cachedResponse = AdCacheManager.getInstance(context).loadAd(posId);
                    if (cachedResponse == null) {
                        Logger.debug(TAG, decode(43, 53, -20706));
                        handleResponse(new AdError2(10001, errorMsg));
                        return;
                    } else if (System.currentTimeMillis() >= cachedResponse.getExpireTime()) {
                        handleResponse(new AdError2(10003, decode(53, 82, -17845)));
                        return;
                    }

                } catch (Exception e) {
                    // Failures while reading the cache become error -1.
                    Logger.debug(TAG, decode(112, 122, -21992), e);
                    handleResponse(new AdError2(-1, decode(122, 136, -21457)));
                    return;
                }
                Logger.debug(TAG, decode(82, 93, -16899), cachedResponse);
                // cachedResponse is non-null here, so this test only separates a response with ads
                // from one whose list is null or empty, which gets 10004.
                if (cachedResponse != null && cachedResponse.getAdList() != null && cachedResponse.getAdList().size() > 0) {
                    // The ReportTimer serves as the ReportCollector, so stage reports and step
                    // times go to one object. handleResponse receives null when fetchAds throws.
                    AdResponse result = fetchAds(cachedResponse, AdLoader.this.reportTimer);
                    handleResponse(result);
                } else {
                    handleResponse(new AdError2(10004, decode(93, 112, -18709)));
                }
            }
        });
    }
}
