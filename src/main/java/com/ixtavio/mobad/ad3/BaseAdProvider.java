/*
 * Base for ad providers on a placement id: it sets up the click handler, data source and install
 * tracking, and throttles ad requests per placement. Throttling uses two static maps keyed by
 * posId, so every provider instance in the process shares them. saveExpireTime records the
 * interval each response asks for. setLastRequestTime stamps a request. canRequest compares the
 * current time against both, using getLastRequestTime and getMinInterval. The reporting methods
 * use only the first material of an ad item and log any exception instead of throwing it.
 */
package com.ixtavio.mobad.ad3;

import android.content.Context;
import android.view.View;

import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.cmn.an.tag.TagHelper;
import com.ixtavio.mobad.cmn.jump.AdActionHandler;
import com.ixtavio.mobad.cmn.jump.AdClickHandler;
import com.ixtavio.mobad.cmn.report.AdStatReporter;
import com.ixtavio.mobad.cmn.report.AdUtils;
import com.ixtavio.mobad.cmn.service.ServiceRegistry;
import com.ixtavio.mobad.cmn.service.pkginstall.PkgInstallManager;
import com.ixtavio.mobad.model.callback.AdCallback;
import com.ixtavio.mobad.model.loader.AdDataSource;
import com.ixtavio.mobad.model.loader.DefaultAdDataSource;
import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.data.PageInfo;
import com.ixtavio.mobad.service.monitor.MonitorReporter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseAdProvider implements AdCallback {
    private static short[] $ = {10462, 10383, 10494, 10443, 10462, 10381, 10373, 10381, 10462, 10449, 10448, 10442,
            10462, 10448, 10373, 10380, 10462, 10382, 10440, 10448, 10462, 10454, 10380, 10369, 8658, 8693, 8687, 8702,
            8681, 8665, 8698, 8680, 8702, 8666, 8703, 8845, 8859, 8842, 8876, 8859, 8847, 8895, 8858, 8887, 8848, 8842,
            8859, 8844, 8840, 8863, 8850, 8899, 8377, 8350, 8324, 8341, 8322, 8370, 8337, 8323, 8341, 8369, 8340, 5475,
            5444, 5470, 5455, 5464, 5480, 5451, 5465, 5455, 5483, 5454, 9839, 9831, 9831, 9846, 9806, 9835, 9839, 9835,
            9846, 9796, 9840, 9831, 9843, 9847, 9831, 9836, 9825, 9851, 9762, 9825, 9847, 9840, 9840, 9831, 9836, 9846,
            9814, 9835, 9839, 9831, 9791, 2916, 2852, 2857, 2875, 2876, 2844, 2849, 2853, 2861, 2933, 4234, 4308, 4291,
            4309, 4307, 4298, 4306, 4251, 8276, 8307, 8297, 8312, 8303, 8287, 8316, 8302, 8312, 8284, 8313, 6041, 6078,
            6052, 6069, 6050, 6034, 6065, 6051, 6069, 6033, 6068, 8896, 8898, 8915, 8939, 8902, 8916, 8915, 8949, 8898,
            8918, 8934, 8899, 8947, 8910, 8906, 8898, 8858, 6150, 6147, 6164, 6215, 6154, 6162, 6164, 6163, 6215, 6147,
            6158, 6164, 6167, 6155, 6150, 6174, 6215, 6152, 6153, 6215, 6150, 6153, 6147, 6165, 6152, 6158, 6147, 6215,
            6161, 6146, 6165, 6164, 6158, 6152, 6153, 6215, 6150, 6145, 6163, 6146, 6165, 6230, 6238, 4678, 4688, 4682,
            4639, 4685, 4698, 4686, 4682, 4698, 4684, 4683, 4639, 4702, 4699, 4639, 4683, 4688, 4688, 4639, 4688, 4697,
            4683, 4698, 4689, 4625, 8415, 8410, 8350, 8406, 8415, 8397, 8350, 8410, 8411, 8397, 8394, 8396, 8401, 8391,
            8411, 8410, 8336, 4771, 4774, 4834, 4778, 4771, 4785, 4834, 4785, 4778, 4781, 4789, 4775, 4774, 4846, 4834,
            4786, 4782, 4775, 4771, 4785, 4775, 4834, 4784, 4775, 4782, 4781, 4771, 4774, 4834, 4771, 4774, 3443, 3412,
            3406, 3423, 3400, 3448, 3419, 3401, 3423, 3451, 3422, 2058, 2076, 2061, 2101, 2072, 2058, 2061, 2091, 2076,
            2056, 2104, 2077, 2093, 2064, 2068, 2076, 2116, 6572, 6539, 6545, 6528, 6551, 6567, 6532, 6550, 6528, 6564,
            6529, 6884, 6886, 6903, 6865, 6886, 6898, 6850, 6887, 6858, 6893, 6903, 6886, 6897, 6901, 6882, 6895, 6819,
            6881, 6886, 6885, 6892, 6897, 6886, 6846, 2702, 2700, 2717, 2747, 2700, 2712, 2728, 2701, 2720, 2695, 2717,
            2700, 2715, 2719, 2696, 2693, 2761, 2696, 2703, 2717, 2700, 2715, 2772};
    private static final String TAG = TagHelper.build($(0, 24, 10428));
    /**
     * Time of the last request for each posId, in milliseconds, written only by
     * setLastRequestTime. Being static, it is shared across all provider instances.
     */
    private static Map<String, Long> lastShowTimes = new ConcurrentHashMap<>();
    /**
     * Minimum request spacing in milliseconds for each posId, filled from server responses by
     * saveExpireTime.
     */
    private static Map<String, Long> intervalMap = new ConcurrentHashMap<>();
    protected Context context;
    protected AdClickHandler adLoader;
    protected boolean ready;
    protected AdDataSource dataSource;
    protected String posId;
    protected AdClickHandler.ConfirmListenerHolder listener;
    /**
     * Floor for the request spacing, in milliseconds. Any posId without a stored interval, or with
     * a shorter one, gets this value.
     */
    private long defaultInterval = 1500L;
    protected long lastLoadTime = 0L;
    protected long lastShowTime = 0L;

    // XOR-decodes a slice of the string table.
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    public BaseAdProvider(Context context, String posId, AdActionHandler actionHandler) {
        // Keeps the application-level context as returned by AdServiceHelper, which the data
        // source, click handler and install manager below are built with.
        this.context = com.ixtavio.mobad.service.AdServiceHelper.getAppContext(context);
        this.posId = posId;
        this.dataSource = new DefaultAdDataSource(this.context, ServiceRegistry.getInstance().getWebViewConfig());
        this.adLoader = new AdClickHandler(this.context, posId, actionHandler);
        // The callback is created from the context argument as passed in, and is attached to the
        // click handler on the next line.
        this.listener = AdUtils.createCallback(context, (View) null);
        this.adLoader.setListener(this.listener);
        this.registerInstallReceiver();
    }

    private void registerInstallReceiver() {
        // Initialises the shared install manager with the application context each time a provider
        // is constructed.
        PkgInstallManager.getInstance().init(this.context);
    }

    /**
     * Returns 0 for every count; subclasses override this to allow caching.
     */
    protected int getCacheLimit(int count) {
        return 0;
    }

    /**
     * Subclasses build the page data for the given id.
     */
    protected abstract PageInfo createAd(String id);

    protected void saveExpireTime(int code, AdData adData) {
        String tag = $(24, 35, 8603);
        try {
            // Only a positive interval is stored, so a response without one keeps the previous or
            // default spacing for this posId.
            if(adData != null && adData.getRequestInterval() > 0) {
                // The response gives seconds and the map holds milliseconds. For example, 5
                // becomes 5000. A value of 1 becomes 1000, which getMinInterval later raises to
                // 1500.
                long interval = adData.getRequestInterval() * 1000;
                LogTool.d(tag, $(35, 52, 8958) + interval);
                BaseAdProvider.intervalMap.put(this.posId, Long.valueOf(interval));
            }
        }
        catch(Exception e) {
            LogTool.w(tag, "", e);
        }
    }

    public void notifyMaterialReport(AdItemData adItemData) {
        if(adItemData == null) {
            return;
        }

        try {
            // Only the first material is used. An empty or null list throws here, and the catch
            // below logs it.
            MaterialData materialData = adItemData.getMaterialDataList().get(0);
            if((materialData == null) || (materialData.getMonitorList() == null) || (materialData.getMonitorList().size() <= 0)) {
                return;
            }

            MonitorReporter.report(this.context, materialData.getMonitorList());
        }
        catch(Exception e) {
            LogTool.w($(52, 63, 8432), "", e);
        }
    }

    public void reportAdEvent(AdItemData adItemData, boolean flag, Map<String, String> extras) {
        if(adItemData == null) {
            return;
        }

        try {
            MaterialData materialData = adItemData.getMaterialDataList().get(0);
            if(materialData == null) {
                return;
            }

            // The click handler's service is started before the stat event is sent, and only when
            // a first material exists.
            this.adLoader.startActivatingService(adItemData);
            AdStatReporter.reportAdEventWithFlag(this.context, this.posId, adItemData, materialData, flag, extras);
        }
        catch(Exception e) {
            LogTool.w($(63, 74, 5418), "", e);
        }
    }

    protected boolean canRequest(long currentTime) {
        long lastRequestTime = this.getLastRequestTime();
        // Example: last request at 10000 and now 11000 with the default 1500 gives 1000 < 1500, so
        // the request is refused. With no stored time the last time is 0, so any current time of
        // at least the interval passes.
        boolean result = currentTime - lastRequestTime >= this.getMinInterval();
        LogTool.d($(123, 134, 8221), $(74, 105, 9730) + currentTime + $(105, 115, 2888) + lastRequestTime + $(115, 123, 4262) + result);
        return result;
    }

    protected long getLastRequestTime() {
        String tag = $(134, 145, 6096);
        long time = 0;
        try {
            // If the posId has no entry, the time stays 0, which lets the first request through.
            if(BaseAdProvider.lastShowTimes.containsKey(this.posId)) {
                time = BaseAdProvider.lastShowTimes.get(this.posId).longValue();
            }
        }
        catch(Exception e) {
            LogTool.w(tag, "", e);
        }

        LogTool.d(tag, $(145, 162, 8871) + time);
        return time;
    }

    protected String getErrorMessage(int code) {
        // Only these four codes have a message; any other code gets an empty string.
        switch(code) {
            case 10008: {
                return $(247, 278, 4802);
            }
            case 11001: {
                return $(230, 247, 8382);
            }
            case 11003: {
                return $(205, 230, 4671);
            }
            case 11005: {
                return $(162, 205, 6247);
            }
        }

        return "";
    }

    protected void setLastRequestTime(long time) {
        String tag = $(278, 289, 3386);
        try {
            LogTool.d(tag, $(289, 306, 2169) + time);
            // Overwrites any earlier time for this posId, for all instances sharing the map.
            BaseAdProvider.lastShowTimes.put(this.posId, Long.valueOf(time));
        }
        catch(Exception e) {
            LogTool.w(tag, "", e);
        }
    }

    protected long getMinInterval() {
        String tag = $(306, 317, 6629);
        long interval = this.defaultInterval;
        try {
            if(BaseAdProvider.intervalMap.containsKey(this.posId)) {
                interval = BaseAdProvider.intervalMap.get(this.posId).longValue();
            }
        }
        catch(Exception e) {
            LogTool.w(tag, "", e);
        }

        LogTool.d(tag, $(317, 341, 6787) + interval);
        // A stored interval below the default is raised to the default, so requests for a posId
        // are never spaced closer than 1500 ms.
        if(interval < this.defaultInterval) {
            interval = this.defaultInterval;
        }

        LogTool.d(tag, $(341, 364, 2793) + interval);
        return interval;
    }
}
