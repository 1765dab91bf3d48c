/*
 * Turns an ad server response into the data a caller shows, and drives the later stages of loading
 * on top of LoaderBase's state machine. A subclass fetches a response and passes it to
 * handleResponse. handleResponse runs buildAdData to pick up to the planned number of valid ads
 * and to collect file and material signatures, and on success stores these results inside
 * readyWhen, which moves the loader to ready. start in the base class then calls prepare, which
 * preloads the files on a background executor and ends in completeLoad or an error. saveAds later
 * caches bundles from the stored response, and reportPending releases materials once loading has
 * completed.
 */
package com.ixtavio.mobad.model.loader;

import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.mobad.api.ErrorMessages;
import com.ixtavio.mobad.proto.msg.AdBundle;
import com.ixtavio.mobad.proto.msg.AdInfo2;
import com.ixtavio.mobad.proto.msg.AdSource;
import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.CustomInfoData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.data.MaterialFileData;
import com.ixtavio.mobad.model.data.AdResponse;
import com.ixtavio.mobad.model.data.PageInfo;
import com.ixtavio.mobad.model.data.SignatureInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * 广告加载器基类
 */
public abstract class BaseAdLoader extends LoaderBase {
    /**
     * Character data for the static decode helper; each message is a slice of this array read with
     * its own key, so the start, end and key at each call site must stay in step with it.
     */
    private static short[] ENCODED = {6514, 6521, 6504, 6460, 6510, 6521, 6511, 6508, 6515, 6514, 6511, 6521, 6460, 6517,
            6511, 6460, 6514, 6505, 6512, 6512, 6450, 3980, 3977, 4004, 3993, 3976, 3968, 4001, 3972, 3998, 3993, 4045,
            3972, 3998, 4045, 3971, 3992, 3969, 3969, 4035, 2876, 2872, 2941, 1132, 1147, 1133, 1134, 1137, 1136, 1133,
            1147, 1086, 1151, 1146, 1086, 1138, 1143, 1133, 1130, 1086, 1143, 1133, 1086, 1136, 1131, 1138, 1138, 1072,
            6060, 6049, 6018, 6028, 6025, 6024, 6047, 8265, 8274, 8279, 8274, 8275, 8267, 8274, 8220, 8281, 8270, 8270,
            8275, 8270, 8210, 3085, 3087, 3096, 3085, 3100, 3087, 3096, 3165, 3082, 3096, 3103, 2156, 2145, 2114, 2124,
            2121, 2120, 2143, 1069, 1056, 1027, 1037, 1032, 1033, 1054, 825, 803, 880, 820, 831, 807, 830, 828, 831,
            817, 820, 821, 802, 880, 829, 817, 804, 7552, 7578, 7625, 7552, 7559, 7583, 7560, 7557, 7552, 7565, 7625,
            7565, 7558, 7582, 7559, 7557, 7558, 7560, 7565, 7564, 7579, 7625, 7556, 7560, 7581, 4097, 4123, 4168, 4102,
            4103, 4124, 4168, 4108, 4103, 4127, 4102, 4100, 4103, 4105, 4108, 4109, 4122, 4168, 4101, 4105, 4124, 5782,
            5787, 5816, 5814, 5811, 5810, 5797, 8165, 8178, 8164, 8184, 8162, 8165, 8180, 8178, 8119, 8182, 8161, 8182,
            8190, 8187, 8182, 8181, 8187, 8178, 7019, 7016, 7014, 7011, 6951, 7011, 7014, 7027, 7014, 6973, 7343, 7330,
            7297, 7311, 7306, 7307, 7324, 7314, 7389, 7391, 7389, 7382, 7387, 7300, 1891, 1902, 1869, 1859, 1862, 1863,
            1872, 8664, 8655, 8665, 8645, 8671, 8664, 8649, 8655, 8586, 8665, 8643, 8656, 8655, 8592, 4810, 4807, 4836,
            4842, 4847, 4846, 4857};
    private Context context;
    private String posId;
    private PageInfo pageInfo;
    private AdResponse response;
    private AdData adData;
    /**
     * Passed negated to buildAdData as its allowVideo argument; setEnableCache changes it after
     * construction.
     */
    private boolean preload;
    /**
     * Ids of ads accepted by buildAdData; saveAds with filtering on skips these so ads already
     * delivered are not cached again, and nothing in this class clears the set.
     */
    private Set<String> adIds = new HashSet<String>();
    /**
     * Shared with subclasses; stages are marked in the order sent, received, then parsed or done,
     * and exposure, clicks and error codes are reported through it.
     */
    protected ReportTimer reportTimer;
    /**
     * Taken from the set handleResponse passed to buildAdData, and only after a successful build;
     * prepare and isEmpty read it to decide whether files must be preloaded first.
     */
    private Set<SignatureInfo> fileSignatures;
    /**
     * Stored the same way as fileSignatures; preloadPending preloads these after completion
     * without waiting on the result.
     */
    private Set<SignatureInfo> materialSignatures;
    private Preloader preloader;

    /**
     * Builds a string of end minus start chars by XOR-ing each array element in that range with
     * key; an end below start or past the array throws.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    public BaseAdLoader(Context context, String posId, PageInfo pageInfo, boolean preload,
            ReportTimer reportTimer, Listener listener) {
        super(pageInfo, listener);
        this.context = context;
        this.posId = posId;
        this.pageInfo = pageInfo;
        this.preload = preload;
        this.reportTimer = reportTimer;
        // Each loader owns its own preloader, used by prepare for files and by preloadPending for
        // materials.
        this.preloader = new MaterialPreloader(this.context);
    }

    /**
     * Returns an AdData in every case instead of throwing; its code tells the outcome, with 10000
     * for success, and the caller stores results only for that code.
     */
    private AdData buildAdData(PageInfo pageInfo, AdResponse response, boolean allowVideo, ReportCollector collector, Set<SignatureInfo> fileSignatures, Set<SignatureInfo> materialSignatures) {
        try{
            // Failure codes in checking order: no response 10001, a non-zero server code passed
            // through as is, no bundles 10002, an expire time at or before now 10003, no usable
            // bundle 10004, and any exception -1.
            if (response == null) {
                return new AdData(10001, decode(0, 21, 6428));
            } else if (response.getCode() != 0) {
                return new AdData(response.getCode(), response.getRequestId(), response.getPriority(), response.getTimeout());
            }
            List<AdBundle> adList = response.getAdList();
            if (adList == null || adList.size() <= 0) {
                return new AdData(10002, decode(43, 68, 1054), response.getPriority(), response.getTimeout());
            } else if (response.getExpireTime() <= System.currentTimeMillis()) {
                return new AdData(10003, ErrorMessages.getMessage(10003), response.getPriority(), response.getTimeout());
            }
            // The response state is the number of ads wanted, with zero or less treated as one.
            // For example, with state 2 and five bundles where the first is invalid, the loop
            // skips index 0, accepts indexes 1 and 2, and stops with count 2.
            int planSize = response.getState();
            if (planSize <= 0) {
                planSize = 1;
            }
            int index = 0;
            int count = 0;
            List<AdItemData> adItemDataList = new ArrayList<AdItemData>();
            CustomInfoData customInfoData = new CustomInfoData(response.getLandingUrl());
            // Every path through the body must advance index, or the loop would spin on the same
            // bundle.
            while (index < adList.size() && count < planSize) {
                AdBundle adBundle = adList.get(index);
                if (adBundle == null) {
                    index++;
                    continue; // 此条广告为NULL
                }
                List<AdInfo2> adInfoList = adBundle.adInfos;
                if (adInfoList == null || adInfoList.size() <= 0) {
                    index++;
                    continue; // 此条广告没有anInfo
                }
                // Only the first AdInfo2 of a bundle is examined; any others are ignored.
                AdInfo2 adInfo = adInfoList.get(0);
                if (adInfo == null) {
                    index++;
                    continue; // 此条广告的anInfo为NULL
                } else if (!isAdValid(pageInfo.getWidth(), adBundle, adInfo, false, collector)) {
                    index++;
                    continue; // 此条广告不符合要求
                }
                // For each accepted ad, the id is recorded, and the file and material data are
                // built through MaterialHelper with the signature sets passed in.
                adIds.add(adInfo.adId);
                collector.addEntry(adInfo, adBundle.source);
                MaterialFileData materialFileData = MaterialHelper.buildFileData(context, adBundle, fileSignatures, allowVideo, collector);
                List<MaterialData> materialDataList = MaterialHelper.buildMaterialData(context, adInfo, fileSignatures, materialSignatures, allowVideo, collector);
                AdItemData item = new AdItemData(adBundle, materialDataList, materialFileData, response.getExtraInfo(), response.getExpireTime(), response.getSessionId(), pageInfo.getContent(), customInfoData, pageInfo.getWidth());
                // For a custom list every item is marked to play automatically.
                if(response.isCustomList()) {
                    item.markAutoPlay();
                }
                adItemDataList.add(item);
                count++;
                index++;
            }
            if (adItemDataList.size() <= 0) {
                return new AdData(10004, decode(21, 40, 4077), response.getPriority(), response.getTimeout());
            }
            // Built with the server code, which is zero at this point, then switched by setCode to
            // 10000, the value handleResponse checks for.
            AdData adData = new AdData(response.getCode(), response.getRequestId(), response.getPriority(), response.getTimeout());
            adData.setExpireTime(response.getExpireTime());
            adData.setClosable(response.isClosable());
            adData.setMode(response.getMode());
            adData.setAdList(adItemDataList);
            adData.setCode(10000);
            adData.setSessionId(decode(40, 43, 2899));
            return adData;
        }catch(Exception e){
            Logger.e(decode(68, 75, 6125), "", e);
            return new AdData(-1, decode(75, 89, 8252));
        }
    }

    /**
     * Releases through MaterialCleaner the material behind the first entry of each item; items
     * with no materials or a null first material are skipped, and a null or empty list does
     * nothing.
     */
    private void releaseMaterials(List<AdItemData> adItemDataSet) {
        Logger.d(decode(100, 107, 2093), decode(89, 100, 3197) + adItemDataSet);
        if (adItemDataSet == null || adItemDataSet.size() <= 0) {
            return;
        }
        for (AdItemData item : adItemDataSet) {
            List<MaterialData> materialDataSet = item.getMaterials();
            if (materialDataSet == null || materialDataSet.size() <= 0) {
                continue;
            }
            MaterialData material = materialDataSet.get(0);
            if (material == null) {
                continue;
            }
            MaterialCleaner.release(context, material.url, material.cached);
        }
    }

    /**
     * Checks run in a fixed order, and each failure returns false after recording its stage in the
     * collector, which may be null. The order is display rules, ad type, then sources, bundle kind
     * and material readiness for types MaterialHelper supports, or the presence of images, videos
     * or icons for other types.
     */
    private boolean isAdValid(int width, AdBundle bundle, AdInfo2 adInfo, boolean cacheMode, ReportCollector collector) {
        if (!MaterialHelper.shouldDisplay(context, adInfo, collector)) {
            return false;
        }
        // 是否类型有效
        if (!checkAdType(adInfo)) {
            if (collector != null) {
                collector.addStageTwo(adInfo);
            }
            return false;
        }
        if (MaterialHelper.isSupportedType(adInfo)) {
            // 广告原料是否存在
            List<AdSource> sources = adInfo.sources;
            if (sources == null || sources.size() <= 0) {
                if (collector != null) {
                    collector.addStageThree(adInfo);
                }
                return false;
            }
            // With a width value of 3 or 6, a bundle whose type is set and differs from Kind is
            // rejected; a null bundle type passes.
            if (width == 3 || width == 6) {
                if (bundle.bundleType != null && AdBundle.BundleType.Kind.getCode() != bundle.bundleType.getCode()) {
                    if (collector != null) {
                        collector.addStageSix(adInfo);
                    }
                    return false;
                }
            }
            // 是否原料下载完毕
            if (!MaterialHelper.isMaterialReady(context, bundle, sources)) {
                if (collector != null) {
                    collector.addStageFour(adInfo);
                }
                // Cache mode, used by saveAds, accepts an ad whose materials are not ready yet;
                // live mode rejects it.
                if (!cacheMode) {
                    onAdRejected(adInfo);
                    return false;
                } else {
                    return true; // 缓存模式
                }
            } else {
                return true;
            }
        } else {
            // Other types pass if any one of the three lists has an entry.
            if ((adInfo.images == null || adInfo.images.size() <= 0)
                    && (adInfo.videos == null || adInfo.videos.size() <= 0)
                    && (adInfo.icons == null || adInfo.icons.size() <= 0)){
                if (collector != null) {
                    collector.addStageTwo(adInfo);
                }
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Logs one of two messages, chosen by whether hasSpecialType holds and the ad type is DEFAULT,
     * then returns true.
     */
    private static boolean checkAdType(AdInfo2 ad) {
        boolean special = hasSpecialType(ad);
        final String TAG = decode(107, 114, 1132);
        String message;
        if (special && ad.adType == AdInfo2.AdType.DEFAULT) {
            if (ad.adType != AdInfo2.AdType.DEFAULT) {
                Logger.d(TAG, decode(131, 156, 7657));
                return false;
            }
            message = decode(114, 131, 848);
        } else {
            message = decode(156, 177, 4200);
        }
        Logger.d(TAG, message);
        return true;
    }

    /**
     * True when at least one of the five action types equals DEFAULT.
     */
    private static boolean hasSpecialType(AdInfo2 ad) {
        return ad.interactionType == AdInfo2.ActionType.DEFAULT ||
                ad.clickType == AdInfo2.ActionType.DEFAULT ||
                ad.openType == AdInfo2.ActionType.DEFAULT ||
                ad.deepLinkType == AdInfo2.ActionType.DEFAULT ||
                ad.installType == AdInfo2.ActionType.DEFAULT;
    }

    /**
     * The click is reported first, listeners then hear of completion, and only after that does
     * material preloading begin, so listeners are told before it starts.
     */
    private void completeLoad() {
        reportTimer.reportClick(context);
        // 广告加载完成
        notifyCompleted(adData);
        // 预加载相关
        preloadPending();
    }

    /**
     * Runs on the primary executor with no timer, so its outcome does not affect the load result.
     */
    private void preloadPending() {
        if (materialSignatures != null && materialSignatures.size() > 0) {
            ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
                @Override
                public void run() {
                    preloader.preload(materialSignatures, null);
                }
            });
        }
    }

    /**
     * Called by LoaderBase.start after the move to started. With no files to fetch it completes at
     * once on the caller's thread; otherwise the file preload runs on the primary executor, and
     * its result decides between completion and error 10011.
     */
    @Override
    public void prepare() {
        if (fileSignatures == null || fileSignatures.size() <= 0) {
            Logger.d(decode(177, 184, 5847), decode(184, 202, 8087));
            reportTimer.markDone();
            completeLoad();
            return;
        }
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            // This anonymous class has its own array and decode, which shadow the outer ones
            // inside run.
            private final short[] ENCODED = {-25107, -25114, -25090, -25113, -25115, -25114, -25112, -25107, -25175,
                    -25116, -25112, -25091, -25108, -25093, -25120, -25112, -25115, -25175, -25105, -25112, -25120,
                    -25115, -25108, -25107};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                // Starts as true, so a file set that is null or empty here still counts as
                // success.
                boolean result = true;
                String landingUrl = response.getLandingUrl();
                CustomInfoData customInfoData = new CustomInfoData(landingUrl);
                if (fileSignatures != null && fileSignatures.size() > 0){
                    result = preloader.preload(fileSignatures, reportTimer, customInfoData);
                }
                // Marked before the outcome is known, so both the success path and the error path
                // record it.
                reportTimer.markParsed();
                if (!result) {
                    // The error keeps the priority and timeout of the data built in
                    // handleResponse.
                    int priority = adData.getPriority();
                    int timeout = adData.getTimeout();
                    AdData error = new AdData(10011, decode(0, 24, -25207), priority, timeout);
                    reportTimer.reportWithCode(context, error.getCode());
                    notifyError(error);
                } else {
                    completeLoad();
                }
            }
        });
    }

    protected abstract void onAdRejected(AdInfo2 adInfo2);

    /**
     * Entry point for subclasses once a response arrives, which may be null. On code 10000 the
     * fields are written inside readyWhen, so they are set as part of the move to ready; any other
     * result reports its code, or -1 for a null AdData, and goes to notifyFailed.
     */
    protected final void handleResponse(final AdResponse response) {
        reportTimer.markSent();
        // Fresh sets for each response, kept only when the build succeeds.
        Set<SignatureInfo> fileSet = new HashSet<SignatureInfo>();
        Set<SignatureInfo> materialSet = new HashSet<SignatureInfo>();
        final AdData adData = buildAdData(pageInfo, response, !preload, reportTimer, fileSet, materialSet);
        reportTimer.markReceived();
        Logger.d(decode(212, 219, 7406), decode(202, 212, 6919) + adData);
        if (adData != null && adData.getCode() == 10000) {
            readyWhen(new Callable<Boolean>() {
                public Boolean call() {
                    fileSignatures = fileSet;
                    materialSignatures = materialSet;
                    BaseAdLoader.this.adData = adData;
                    BaseAdLoader.this.response = response;
                    return true;
                }
            });
            // When the loader is already closed at this check, exposure is reported here.
            if (currentState() == 8) {
                reportTimer.reportExposure(context);
            }
        } else {
            reportTimer.reportWithCode(context, adData == null ? -1 : adData.getCode());
            notifyFailed(adData);
        }
    }

    /**
     * Called through close; reports exposure only while the loader is in the ready state.
     */
    @Override
    protected void onExposed() {
        if (currentState() == 3) {
            reportTimer.reportExposure(context);
        }
    }

    /**
     * Materials are released only in the completed state and only when data was built.
     */
    public void reportPending() {
        if (currentState() == 6) {
            if (adData != null) {
                releaseMaterials(adData.getAdList());
            }
        }
    }

    /**
     * Caches bundles of the stored response for later use. It does nothing until handleResponse
     * has stored a response, or when the response has no bundles or a retry count of zero or less;
     * the filtering runs on the primary executor.
     */
    public void saveAds(final boolean filtering) {
        Logger.d(decode(226, 233, 1826), this + decode(219, 226, 7358) + filtering);
        if (this.response == null) {
            return;
        }
        final List<AdBundle> bundles = this.response.getAdList();
        if (bundles == null || bundles.size() <= 0 || this.response.getRetryCount() <= 0) {
            return;
        }
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private final short[] ENCODED = {-19265, -19278, -19311, -19297, -19302, -19301, -19316, -24383, -24381,
                    -24383, -24374, -24377, -24446, -24370, -24373, -24367, -24362};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                Logger.d(decode(0, 7, -19202), decode(7, 17, -24414));
                List<AdBundle> filteredBundle = new ArrayList<AdBundle>();
                // Keeps bundles whose first AdInfo2 passes isAdValid in cache mode with no
                // collector, skips ids already delivered when filtering is on, and stops at the
                // retry count. For example, with a retry count of 2 and five valid new bundles,
                // only the first two are saved.
                for (AdBundle item : bundles) {
                    if (item.adInfos == null || item.adInfos.size() <= 0) {
                        continue;
                    }
                    AdInfo2 adInfo = item.adInfos.get(0);
                    if (adInfo == null) {
                        continue;
                    } else if (filtering && adIds.contains(adInfo.adId)) {
                        continue;
                    } else if (!isAdValid(pageInfo.getWidth(), item, adInfo, true, null)) {
                        continue;
                    }
                    filteredBundle.add(item);
                    if (filteredBundle.size() >= response.getRetryCount()) {
                        break;
                    }
                }
                // Called even when no bundle passed, with an empty list.
                AdCacheManager.getInstance(context).saveAd(posId, response, filteredBundle);
            }
        });
    }

    /**
     * With the cache enabled, live loads accept ads whose materials are not downloaded yet.
     */
    public void setEnableCache(boolean enableCache) {
        // handleResponse negates this flag into buildAdData's allowVideo argument.
        this.preload = enableCache;
    }

    /**
     * True until a successful response has supplied file signatures, and also when it supplied
     * none.
     */
    public boolean isEmpty() {
        Logger.d(decode(247, 254, 4747), decode(233, 247, 8618) + (fileSignatures == null ? 0 : fileSignatures.size()));
        return fileSignatures == null || fileSignatures.size() <= 0;
    }
}
