/*
 * Loads ads for one position through the base class's data source, turns the returned data into ad
 * items and relays results, errors and open events to the base class's ad source. loadAd runs a
 * chain of checks (initialized, not destroyed, service started, request interval, cache limit)
 * before startRequest, and the data source answers through onResult. Install callbacks, onOpened
 * and tryShow feed into an open check that stores the last open time per key. The base-class ready
 * flag, set only by destroy, makes later results and events return early, and all callback work is
 * posted to the main thread.
 */
package com.ixtavio.mobad.ad3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.str.StringUtils;
import com.ixtavio.cmn.base.time.TimeHelper;
import com.ixtavio.cmn.device.DeviceIdHelper;
import com.ixtavio.mobad.ad3.item.AdItemImpl;
import com.ixtavio.mobad.model.data.AdError2;
import com.ixtavio.mobad.api.nativead.AdFactory;
import com.ixtavio.mobad.api.nativead.AdItem;
import com.ixtavio.mobad.api.ad.AdListener;
import com.ixtavio.mobad.api.splash.AdRequest;
import com.ixtavio.mobad.cmn.jump.AdActionHandler;
import com.ixtavio.mobad.cmn.report.AdUtils;
import com.ixtavio.mobad.cmn.report.ClickType;
import com.ixtavio.mobad.cmn.service.pkginstall.PkgInstallManager;
import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.data.PageInfo;
import com.ixtavio.mobad.service.AdService;
import com.ixtavio.mobad.service.cache.PosIdCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loader for one ad position that receives data-source results, material callbacks and install
 * events. The ready flag gates almost everything: loadAd, onResult, handleMaterial and
 * onOpened all return early once it is true, and only destroy sets it.
 */
public class AdRequestLoader extends BaseNativeAdProvider implements AdListener, PkgInstallManager.InstallCallback {

    /**
     * Bound to the main looper, so work posted from result, install and open callbacks runs on the
     * main thread whatever thread delivered the callback.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * sourceType picks the branch used later: 1 drives the open check from onOpened keyed by file
     * path, 2 drives it from handleMaterial keyed by package name, and show maps them to show
     * types 2 and 4.
     */
    public AdRequestLoader(Context context, String posId, int sourceType, AdActionHandler actionHandler, AdFactory factory) {
        super(context, posId, sourceType, actionHandler,factory);
    }

    /**
     * Leaves sourceType to the base class.
     */
    public AdRequestLoader(Context context, String posId, AdActionHandler actionHandler, AdFactory factory) {
        super(context, posId, actionHandler,factory);
    }

    /**
     * 构造AD条目接口对象列表
     *
     * @param data 广告数据
     * @return 返回AD条目列表
     */
    private List<AdItem> buildAdItems(AdData data) {
        // Returns null rather than an empty list when data is null or has no items, so callers
        // must handle null; null entries are skipped, so the result can be shorter than the input
        // list.
        List<AdItem> adItems = null;
        if (data != null) {
            List<AdItemData> ads = data.getAdItemList();
            if (ads != null && ads.size() > 0) {
                adItems = new ArrayList<AdItem>();
                for (AdItemData adItem : ads) {
                    if (adItem != null) {
                        // Each item gets this loader as its owner, which lets it call back into
                        // show, tryShow and reportAd.
                        adItems.add(new AdItemImpl(context, this, adItem));
                    }
                }
            }
        }
        Object[] results = {deor(0,27,9007), adItems};
        Logger.debug(deor(27,40,6914), results);
        return adItems;
    }

    /**
     * 处理物料
     *
     * @param material 物料数据
     */
    private void handleMaterial(final MaterialData material) {
        // Checked before posting, so a call that arrives after destroy posts nothing; the check is
        // not repeated inside the posted task.
        if (!ready) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Only sourceType 2 uses the package name as the open-check key; for other
                    // types the posted task does nothing.
                    if (material != null && 2 == sourceType) {
                        String msg = deor(0,31,-17832) + material.getOpenInterval();
                        Logger.debug(deor(31,44,-23752), msg);
                        // On expiry the open is reported and the current time is stored under the
                        // package name, which restarts the interval; otherwise the skip is
                        // reported with reason 1.
                        if (isExpired(material.getPkgName(), material.getOpenInterval())) {
                            getNativeAdSource().notifyOpened(new Object[]{material.getPkgName()});
                            AdUtils.putLongValue(context, material.getPkgName(), TimeHelper.getCurrentTime());
                        } else {
                            getNativeAdSource().notifyOpenSkipped(material.getPkgName(), 1);
                        }
                    }
                }

                // Builds a string by XOR-ing each value in encryptedStrings from start up to end,
                // exclusive, with key and appending it as a char.
                private static String deor(int start, int end, int key) {
                    String result = "";
                    for (; start < end; start++) {
                        result += (char) (encryptedStrings[start] ^ key);
                    }
                    return result;
                }

                private static short[] encryptedStrings = {-17866, -17865, -17876, -17871, -17858, -17887, -17910,
                        -17859, -17873, -17863, -17878, -17860, -17903, -17858, -17898, -17859, -17859, -17860, -17800,
                        -17880, -17869, -17857, -17898, -17863, -17867, -17859, -17908, -17871, -17867, -17859, -17819,
                        -23695, -23722, -23732, -23715, -23734, -23690, -23719, -23732, -23727, -23730, -23715, -23687,
                        -23716};
            });
        }
    }

    /**
     * 开始加载广告
     */
    private void startRequest(AdRequest request) {
        Logger.debug(deor(40,53,5366), deor(53,66,570));
        // A fresh id is made for every request and passed into createAd, so the page info sent
        // with the request carries it.
        requestId = DeviceIdHelper.generateUuid();
        //设置超时时间
        long timeOut = request != null ? request.timeout : 30000L;
        // This loader is the listener, so the outcome comes back through onResult; the timeout
        // defaults to 30000 ms when request is null.
        dataSource.request(posId, createAd(requestId), this, timeOut, false);
    }

    /**
     * Same scheme as the inner helpers: values in [start, end) are XOR-ed with key and appended as
     * chars; each caller selects its own slice and key.
     */
    private static String deor(int start, int end, int key) {
        String result = "";
        for (; start < end; start++) {
            result += (char) (encryptedStrings[start] ^ key);
        }
        return result;
    }

    /**
     * Shared by every deor call in this outer class; the start/end pairs at the call sites index
     * into it.
     */
    private static short[] encryptedStrings = {9038, 9035, 9067, 9038, 9051, 9038, 9083, 9024, 9062, 9057, 9038,
            9051, 9030, 9049, 9034, 9070, 9035, 9067, 9038, 9051, 9038, 9059, 9030, 9052, 9051, 8975, 8978, 6987,
            7020, 7030, 7015, 7024, 6988, 7011, 7030, 7019, 7028, 7015, 6979, 7014, 5311, 5272, 5250, 5267, 5252,
            5304, 5271, 5250, 5279, 5248, 5267, 5303, 5266, 604, 607, 590, 601, 594, 628, 603, 590, 595, 588, 607,
            635, 606, 7677, 7642, 7616, 7633, 7622, 7674, 7637, 7616, 7645, 7618, 7633, 7669, 7632, 3855, 3854, 3864,
            3871, 3865, 3844, 3858, 3882, 3855, 3594, 3595, 3639, 3584, 3606, 3600, 3593, 3601, 3653, 3588, 3585,
            3617, 3588, 3601, 3588, 3672, 348, 379, 353, 368, 359, 347, 372, 353, 380, 355, 368, 340, 369, 8984, 8987,
            8981, 8976, 9013, 8976, 9044, 8986, 8981, 8960, 8989, 8962, 8977, 9013, 8976, 8996, 8981, 8966, 8981,
            8985, 8967, 9033, 6330, 6301, 6279, 6294, 6273, 6333, 6290, 6279, 6298, 6277, 6294, 6322, 6295, 9747,
            9748, 9742, 9759, 9736, 9818, 9759, 9736, 9736, 9749, 9736, 9818, 9736, 9759, 9739, 9743, 9759, 9737,
            9742, 981, 963, 985, 908, 965, 962, 986, 963, 967, 969, 908, 960, 963, 973, 968, 1005, 968, 908, 961, 969,
            984, 964, 963, 968, 908, 984, 963, 908, 963, 970, 984, 969, 962, 909, 909, 909, 988, 960, 969, 973, 991,
            969, 908, 965, 962, 986, 963, 967, 969, 908, 973, 970, 984, 969, 990, 908, 6497, 6444, 6440, 6445, 6445,
            6440, 6450, 6436, 6434, 6446, 6447, 6437, 6496, 6445, 6410, 6416, 6401, 6422, 6442, 6405, 6416, 6413,
            6418, 6401, 6437, 6400, 8146, 8147, 8136, 8149, 8154, 8133, 8181, 8146, 8143, 8136, 8157, 8144, 8144,
            8191, 8147, 8145, 8140, 8144, 8153, 8136, 8153, 8152, 8185, 8138, 8153, 8146, 8136, 8092, 8140, 8151,
            8155, 8178, 8157, 8145, 8153, 8065, 119, 80, 74, 91, 76, 112, 95, 74, 87, 72, 91, 127, 90, 6377, 6372,
            6384, 6379, 6374, 6381, 6340, 6389, 6389, 6309, 6389, 6382, 6370, 6347, 6372, 6376, 6368, 6328, 9442,
            9465, 9440, 9440, 9011, 9069, 9082, 9068, 9066, 9075, 9067, 8994, 399, 424, 434, 419, 436, 392, 423, 434,
            431, 432, 419, 391, 418, 3037, 3039, 3024, 3052, 3035, 3017, 3039, 3020, 3034, 2974, 3022, 3029, 3033,
            3056, 3039, 3027, 3035, 2947, 7937, 8031, 8008, 8030, 8024, 8001, 8025, 7952, 8140, 8141, 8150, 8139,
            8132, 8155, 8174, 8131, 8151, 8140, 8129, 8138, 8167, 8148, 8135, 8140, 8150, 8066, 8146, 8137, 8133,
            8172, 8131, 8143, 8135, 8088, 6249, 6222, 6228, 6213, 6226, 6254, 6209, 6228, 6217, 6230, 6213, 6241,
            6212, 6551, 6550, 6541, 6544, 6559, 6528, 6581, 6552, 6540, 6551, 6554, 6545, 6588, 6543, 6556, 6551,
            6541, 6591, 6539, 6550, 6548, 6574, 6556, 6555, 6617, 6537, 6546, 6558, 6583, 6552, 6548, 6556, 6595,
            9733, 9762, 9784, 9769, 9790, 9730, 9773, 9784, 9765, 9786, 9769, 9741, 9768};

    /**
     * Besides answering, records posId in PosIdCache when the service has not started for it.
     */
    private boolean isServiceReady() {
        boolean startSuccess = AdService.getInstance().isStarted(posId);
        if (!startSuccess) {
            PosIdCache.getInstance().add(posId);
        }
        return startSuccess;
    }

    @Override
    protected PageInfo createAd(String requestId) {
        // Page type 4 with the given request id; status 1 is set only when building succeeded, and
        // null is passed through.
        PageInfo pageInfo=AdUtils.buildAdInfo(context, posId, 4, requestId);
        if(pageInfo != null){
            pageInfo.setStatus(1);
        }
        return pageInfo;
    }


    @Override
    public void destroy() {
        Logger.debug(deor(66,79,7604),deor(79,88,3947));
        // Does nothing until initialized. The ready check makes dismiss fire at most once, and
        // adSource is cleared before the install callback is registered.
        if(AdUtils.checkInitialized()){
            if(ready){
                return;
            }
            adSource = null;
            // The install callback is registered here at teardown, and the listener's dismiss
            // fires before ready is set.
            PkgInstallManager.getInstance(context).register(context);
            if(listener!=null){
                listener.dismiss();
            }
            ready=true;
        }
    }

    @Override
    public void onResult(final int code, final String message, final AdData adData, final Object... extra) {

        // Logging happens before the ready check, so results after destroy are still logged but
        // otherwise ignored.
        Object[] results = {deor(88,104,3685), adData};
        Logger.debug(deor(104,117,277), results);
        if (ready) {
            return;
        }
        // The ready flag is read here, not again in the posted task, so a destroy between post and
        // run does not stop it.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                String TAG= deor(0,13,-16816);
                // Only code 10000 with non-null data counts as success; any other code, or 10000
                // with null data, goes to handleError with the given code and message.
                if (10000 == code && adData != null) {
                    // This early return also skips saveExpireTime at the end of the task.
                    if (!isServiceReady()) {
                        getAdSource().onError(new AdError2(-1,deor(13,32,-23716)));
                        return;
                    }
                    // Compares wall-clock millis with the data's expire time, so a response
                    // already past it becomes error 10003 instead of being turned into items.
                    if (System.currentTimeMillis() > adData.getExpireTime()) {
                        String msg = deor(32,61,-21408);
                        Logger.warn(TAG, msg);
                        handleError(new AdError2(10003, msg));
                    } else {
                        onAdListLoaded(adData, buildAdItems(adData));
                    }
                } else {
                    Logger.error(TAG, deor(61,66,-24798) + code + deor(66,71,-24942) + ((message == null) ? "" : message));
                    handleError(new AdError2(code, message));
                }
                // Runs after both the success and error branches, with whatever code and data
                // arrived.
                saveExpireTime(code,adData);
            }

            private static String deor(int start, int end, int key) {
                String result = "";
                for (; start < end; start++) {
                    result += (char) (encryptedStrings[start] ^ key);
                }
                return result;
            }

            private static short[] encryptedStrings = {-16871, -16834, -16860, -16843, -16862, -16866, -16847,
                    -16860, -16839, -16858, -16843, -16879, -16844, -23755, -23758, -23768, -23751, -23762, -23684,
                    -23751, -23762, -23762, -23757, -23762, -23684, -23762, -23751, -23763, -23767, -23751, -23761,
                    -23768, -21490, -21489, -21481, -21440, -21484, -21495, -21491, -21499, -21440, -21489, -21482,
                    -21499, -21486, -21440, -21503, -21500, -21440, -21499, -21480, -21488, -21495, -21486, -21499,
                    -21440, -21484, -21495, -21491, -21499, -21426, -24767, -24755, -24762, -24761, -24801, -24898,
                    -24833, -24863, -24843, -24913};
        });

    }

    @Override
    public void loadAd(AdRequest request) {
        Object[] aDObject = {deor(117,139,9076), request};
        String TAG=deor(139,152,6387);
        Logger.debug(TAG, aDObject);
        // Checks run in a fixed order and the first failure ends the call: not initialized gives
        // 11005, destroyed returns silently, service not started gives -1, too soon gives 11003, a
        // cache limit gives that limit's code.
        if (AdUtils.checkInitialized()) {
            if (ready) {
                return;
            }
            if (!isServiceReady()) {
                this.getAdSource().onError(new AdError2(-1,deor(152,171,9850)));
                return;
            }

            long now = SystemClock.elapsedRealtime();
            // Uses elapsedRealtime, so device clock changes do not affect the interval check.
            if (!canRequest(now)) {
                Logger.info(TAG, deor(171,227,940) + getMinInterval() + deor(227,240,6465));
                this.getAdSource().onError(new AdError2(11003, getErrorMessage(11003)));
                return;
            }
            // A non-zero value is itself the error code passed to handleError; zero means loading
            // may go ahead.
            int isCount = getCacheLimit(4);
            if (isCount != 0) {
                handleError(new AdError2(isCount, getErrorMessage(isCount)));
                return;
            }
            startRequest(request);
            // The time is recorded only after a request was actually started, so rejected calls do
            // not push back the next allowed request.
            setLastRequestTime(now);
        } else {
            this.getAdSource().onError(new AdError2(11005, getErrorMessage(11005)));
        }
    }

    @Override
    public void onInstallFailed(AdItemData item, String packageName) {

        if (item != null && item.getMaterialList() != null) {
            // Only the first material is passed on; the install-failed and installed paths behave
            // the same apart from their log text.
            handleMaterial(item.getMaterialList().get(0));
        }
        String msg= deor(371,397,8098) + packageName;
        Logger.debug(deor(397,410,6176), msg);
    }

    @Override
    public void onInstalled(AdItemData item, String packageName) {

        if (item != null && item.getMaterialList() != null) {
            handleMaterial(item.getMaterialList().get(0));
        }
        String msg= deor(410,443,6649) + packageName;
        Logger.debug(deor(443,456,9804), msg);
    }

    /**
     * Returns the same flag that destroy sets.
     */
    public boolean isReleased() {
        return ready;
    }

    @Override
    public void onOpened(final AdItemData item, final String absolutePath) {
        String TAG= deor(240,253,6500);
        try {
            // Needs both an item and a non-empty path; otherwise the call only returns, and any
            // exception in the outer part is caught and logged.
            if (item != null && !StringUtils.isEmpty(absolutePath)) {
                Logger.debug(TAG, deor(253,289,8124) + absolutePath);
                // The path is logged before the ready check, so opens after destroy are logged but
                // not acted on.
                if (ready) {
                    return;
                }
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        String msg = deor(0,31,-21127) + absolutePath;
                        String tag = deor(31,44,-26091);
                        Logger.debug(tag, msg);
                        try {
                            // The resource-ready notice goes out for every source type; only
                            // sourceType 1 then runs the open check keyed by the path with the
                            // first material's interval.
                            getNativeAdSource().notifyResourceReady(absolutePath);

                            if (1 == sourceType) {
                                if (isExpired(absolutePath, item.getMaterialList().get(0).getOpenInterval())) {
                                    getNativeAdSource().notifyOpened(new Object[]{absolutePath});
                                    AdUtils.putLongValue(context, absolutePath, TimeHelper.getCurrentTime());
                                } else {
                                    getNativeAdSource().notifyOpenSkipped(absolutePath, 1);
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions in the posted task are logged and swallowed, so they do
                            // not propagate out of the main-thread task.
                            Logger.error(tag, "", e);
                        }
                    }

                    private static String deor(int start, int end, int key) {
                        String result = "";
                        for (; start < end; start++) {
                            result += (char) (encryptedStrings[start] ^ key);
                        }
                        return result;
                    }

                    private static short[] encryptedStrings = {-21225, -21226, -21235, -21232, -21217, -21248,
                            -21200, -21225, -21238, -21235, -21224, -21227, -21227, -21190, -21226, -21228, -21239,
                            -21227, -21220, -21235, -21220, -21219, -21159, -21239, -21230, -21218, -21193, -21224,
                            -21228, -21220, -21180, -26020, -25989, -26015, -26000, -26009, -26021, -25996, -26015,
                            -25988, -26013, -26000, -26028, -25999};
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }

    public void show(AdItemData itemData,boolean isLandingPage, int[] size, Map<String, String> reportParam, ClickType clktp, View view) {
        // Source types other than 1 and 2 leave the item's show type as it was before delegating.
        if (1 == sourceType) {
            itemData.setShowType(2);
        } else if (2 == sourceType) {
            itemData.setShowType(4);
        }
        // This loader is passed along so the click handling can refer back to it.
        adLoader.handleClickWithView(itemData, isLandingPage, size, reportParam, clktp, view, this, null);
    }


    public boolean tryShow(AdItemData item, MaterialData material) {
        String TAG= deor(289,302,62);
        boolean result = false;
        try {
            // Opening is attempted only with an item, a material and a non-empty package name;
            // otherwise, or on an exception, the result stays false.
            if (item != null && material != null && !StringUtils.isEmpty(material.getPkgName())) {
                result = AdUtils.openAdTarget(context, item, material, null);
                // Only a successful open runs handleMaterial, which for sourceType 2 may report
                // the open and store its time.
                if (result) {
                    handleMaterial(material);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
        Logger.debug(TAG, deor(302,320,6277) + ((material != null) ? material.getPkgName() : deor(320,324,9356)) + deor(324,332,8991) + result);

        return result;
    }


    /**
     * True when no time is stored for the key (stored value 0) or the interval in minutes has
     * passed; e.g. stored 1,000,000 with interval 5 gives a threshold of 1,000,000 + 300,000 =
     * 1,300,000, so a current time of 1,299,999 gives false and 1,300,000 gives true. An exception
     * leaves false.
     */
    public boolean isExpired(String absolutePath, int expireTime) {
        String TAG= deor(332,345,454);
        boolean result = false;
        try {
            // expireTime 以分钟为单位
            if (0 == AdUtils.getLongValue(context, absolutePath) || (TimeHelper.getCurrentTime() >= AdUtils.getLongValue(context, absolutePath) + expireTime * 60 * 1000)) {
                result = true;
            }
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
        Logger.debug(TAG, deor(345,363,3006) + absolutePath + deor(363,371,7981) + result);
        return result;
    }

    public void reportAd(AdItemData itemData) {
        // Only delegates to the base class's loader for the item's launch action.
        adLoader.preloadLaunchAction(itemData);
    }
}
