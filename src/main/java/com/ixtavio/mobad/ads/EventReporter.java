/*
 * Builds analytics records for one ad and sends them in the background, and forwards monitor
 * events to tracking URLs chosen by type. Each record starts from a base JSON object holding the
 * ad id and the host app's version name, then the reporting method adds its own fields. postReport
 * hands the JSON string to a StatisticSender on a shared executor. Methods that take an AdInfo
 * also build a MonitorEvent and pass it to MonitorReporter, but only when the ad's tracking list
 * has URLs for the matching type. Errors while building records are caught and logged, so callers
 * never see them.
 */
package com.ixtavio.mobad.ads;

import android.content.Context;

import com.ixtavio.cmn.app.pkg.PackageUtils;
import com.ixtavio.cmn.biz.monitor.MonitorEvent;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.module.ModuleInfo;
import com.ixtavio.mobad.ads.model.AdDataItem;
import com.ixtavio.mobad.ads.model.AdInfo;
import com.ixtavio.mobad.ads.model.TrackingConfig;
import com.ixtavio.mobad.provider.statistic.StatisticModelIdentify;
import com.ixtavio.mobad.provider.statistic.StatisticSender;
import com.ixtavio.mobad.service.monitor.MonitorReporter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {

    private StatisticSender statistics;
    private String adId;
    private Context context;

    /**
     * 构造函数
     */
    public EventReporter(Context ct, String _adId) {
        context = ct;
        adId = _adId;
        // The sender is tagged with the module id and version from ModuleInfo.
        this.statistics = new StatisticSender(context, new StatisticModelIdentify(ModuleInfo.getModuleId(), ModuleInfo.getModuleVersion()));
    }

    /**
     * Returns the URL list of the first config whose type equals the given type, or null when the
     * list is null, empty or has no match; later configs with the same type are ignored.
     */
    private List<String> getUrlsByType(List<TrackingConfig> trackings, int type) {
        List<String> urls = null;
        if (trackings != null && trackings.size() > 0) {
            for (TrackingConfig config : trackings) {
                if (config.type.intValue() == type) {
                    urls = config.urls;
                    break;
                }
            }
        }
        return urls;
    }

    /**
     * Every record starts with the ad id and the version name of the package the context belongs
     * to.
     */
    private JSONObject buildBaseJson() throws JSONException {
        JSONObject sendJson = new JSONObject();
        sendJson.put(decrypt(0, 5, 8625), adId);
        String versionName = PackageUtils.getVersionName(context, context.getPackageName());
        sendJson.put(decrypt(5, 15, 2402), versionName);
        return sendJson;
    }

    private void reportMonitor(Context context, List<String> urls, MonitorEvent event) {
        MonitorReporter.reportWithEvent(context, urls, event);
    }

    /**
     * Sending runs on the primary executor, so the caller's thread never waits on it; a failure in
     * send is logged at debug level and dropped.
     */
    private void postReport(final Context context, final JSONObject json) {
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private static short[] strings = {-18149, -18148, -18156, -18159};

            private static String decrypt(int start, int end, int key) {
                char[] chars = new char[end-start];
                    for (int i = 0; i < end-start; i++) {
                        chars[i] = (char) (strings[start+i] ^ key);
                    }
                return new String(chars);
            }

            @Override
            public void run () {
                try {
                    statistics.send("", json.toString());
                }catch (Exception e) {
                    Logger.debug("", decrypt(0, 4, -18051), e);
                }
            }
        });

    }


    /**
     * Sends one progress record for a data item, with the percentage mapped to a quartile bucket.
     */
    public void reportPlayProgress(String sessionId, long duration, int per, AdDataItem adItem) {
        int progress = per;
        try {
            JSONObject sendJson = buildBaseJson();
            sendJson.put(decrypt(15, 23, 537), decrypt(23, 39, 8005));
            sendJson.put(decrypt(39, 44, 4821), adItem.itemId);
            sendJson.put(decrypt(44, 49, 6132), sessionId);
            sendJson.put(decrypt(49, 55, 6510), adItem.itemExtra);
            sendJson.put(decrypt(55, 65, 3708), duration);
            // A fixed 100 is written under this key in each record built here.
            sendJson.put(decrypt(65, 71, 9928), 100);
            // Buckets: below 25 gives 1, below 50 gives 2, below 75 gives 3, below 100 gives 4,
            // and 100 or more gives 5; e.g. 60 gives 3 and any negative value gives 1.
            if (progress < 25) {
                progress = 1;
            } else if (progress < 50) {
                progress = 2;
            } else if (progress < 75) {
                progress = 3;
            } else if (progress < 100) {
                progress = 4;
            } else {
                progress = 5;
            }
            sendJson.put(decrypt(71, 82, 1145), progress);
            postReport(context, sendJson);
        }catch (Exception e) {
            Logger.error("", decrypt(82, 86, 1386), e);
        }
    }

    /**
     * Tracking types for progress URLs; each band maps to the quartile it is heading toward, so
     * below 25 percent uses 101 and 100 percent or more uses 105.
     */
    private static final int EVENT_PROGRESS_25 = 101;
    private static final int EVENT_PROGRESS_50 = 102;
    private static final int EVENT_PROGRESS_75 = 103;
    private static final int EVENT_PROGRESS_100 = 104;
    private static final int EVENT_PROGRESS_END = 105;

    /**
     * Tracking types for state change and exposure URLs.
     */
    private static final int EVENT_TYPE_STATE_CHANGE = 1;
    private static final int EVENT_TYPE_EXPOSURE = 2;

    /**
     * Derives the percentage from position and total, sends a bucketed record, then notifies the
     * progress tracking URLs for that band.
     */
    public void reportProgressMonitor(String sessionId, long duration, AdInfo adInfo, final int monitorIndex, final long pos, long all) {
        // Example: pos 30000 and all 120000 give 25, so bucket 2 and code 102; all must be
        // nonzero, since a zero total throws ArithmeticException here, outside the try.
        int per = (int) (100L * pos / all);
        int progress = per;
        int monitorCode = EVENT_PROGRESS_25;
        if (progress < 25) {
            progress = 1;
            monitorCode = EVENT_PROGRESS_25;
        } else if (progress < 50) {
            progress = 2;
            monitorCode = EVENT_PROGRESS_50;
        } else if (progress < 75) {
            progress = 3;
            monitorCode = EVENT_PROGRESS_75;
        } else if (progress < 100) {
            progress = 4;
            monitorCode = EVENT_PROGRESS_100;
        } else {
            progress = 5;
            monitorCode = EVENT_PROGRESS_END;
        }
        try {
            JSONObject sendJson = buildBaseJson();
            sendJson.put(decrypt(86, 94, 9582), decrypt(94, 110, 3825));
            sendJson.put(decrypt(110, 115, 2854), sessionId);
            sendJson.put(decrypt(115, 125, 1245), duration);
            sendJson.put(decrypt(125, 131, 4706), 100);
            sendJson.put(decrypt(131, 135, 8673), adInfo.infoId);
            sendJson.put(decrypt(135, 146, 908), progress);
            postReport(context, sendJson);
        } catch (Exception e) {
            Logger.error("", decrypt(146, 150, 9953), e);
        }

        // The position is narrowed to int for the monitor event.
        final MonitorEvent moriEvt = new MonitorEvent.Builder().setIndex(monitorIndex).setPosition((int) pos).build();
        // Progress URLs are matched by the quartile code, not by the state change or exposure
        // types.
        List<String> urls = getUrlsByType(adInfo.trackings, monitorCode);
        if (urls != null && urls.size() > 0) {
            reportMonitor(context, urls, moriEvt);
        }
    }


    /**
     * Only notifies the exposure tracking URLs; no analytics record is sent here.
     */
    public void reportExposureWithMonitor(String sessionId, long duration, AdInfo adInfo,
        int monitorIndex, MonitorEvent.VideoAction videoAction, int extraValue, int width, int height, int x, int y, boolean autoInvoke) {
        final MonitorEvent moriEvt = new MonitorEvent.Builder().setIndex(monitorIndex).setVideoAction(videoAction)
                .setClickInfo(width, height, x, y).setExtra("" + extraValue).build();
        List<String>urls = getUrlsByType(adInfo.trackings, EVENT_TYPE_EXPOSURE);
        if (urls != null && urls.size() > 0) {
            reportMonitor(context, urls, moriEvt);
        }
    }

    /**
     * Sends a record that includes the auto flag, then notifies the exposure-type URLs with the
     * click size and position.
     */
    public void reportEventWithMonitor(String sessionId, long duration, AdInfo adInfo,
        int monitorIndex, MonitorEvent.VideoAction videoAction, int width, int height, int x, int y, boolean auto) {
        boolean autoInvoke = auto;
        try {
            JSONObject sendJson = buildBaseJson();
            sendJson.put(decrypt(150, 158, 6580), decrypt(158, 173, 5407));
            sendJson.put(decrypt(173, 178, 9507), sessionId);
            sendJson.put(decrypt(178, 188, 127), duration);
            sendJson.put(decrypt(188, 194, 6964), 100);
            sendJson.put(decrypt(194, 198, 5874), adInfo.infoId);
            sendJson.put(decrypt(198, 208, 9334), autoInvoke);
            postReport(context, sendJson);
        }catch (Exception e) {
            Logger.error("", decrypt(208, 212, 8280), e);
        }

        final MonitorEvent moriEvt = new MonitorEvent.Builder().setIndex(monitorIndex).setVideoAction(videoAction)
                .setClickInfo(width, height, x, y).build();

        List<String>urls = getUrlsByType(adInfo.trackings, EVENT_TYPE_EXPOSURE);
        if (urls != null && urls.size() > 0) {
            reportMonitor(context, urls, moriEvt);
        }
    }

    /**
     * Sends a record for the ad info, then notifies the state-change URLs with an event holding
     * only the index.
     */
    public void reportStateChange(String sessionId, long duration, AdInfo adInfo, int monitorIndex, boolean autoInvoke) {
        try {
            JSONObject sendJson = buildBaseJson();
            sendJson.put(decrypt(212, 220, 4175), decrypt(220, 235, 7536));
            sendJson.put(decrypt(235, 240, 3411), sessionId);
            sendJson.put(decrypt(240, 250, 289), duration);
            sendJson.put(decrypt(250, 256, 6636), 100);
            sendJson.put(decrypt(256, 260, 4254), adInfo.infoId);
            postReport(context, sendJson);
        }catch (Exception e) {
            Logger.error("", decrypt(260, 264, 1088), e);
        }

        final MonitorEvent moriEvt = new MonitorEvent.Builder().setIndex(monitorIndex).build();

        List<String>urls = getUrlsByType(adInfo.trackings, EVENT_TYPE_STATE_CHANGE);
        if (urls != null && urls.size() > 0) {
            reportMonitor(context, urls, moriEvt);
        }
    }

    /**
     * Sends a record for a data item with its id and extra; no tracking URLs are notified.
     */
    public void reportDownloadResult(String sessionId, long duration, AdDataItem adItem) {
        try {
            JSONObject sendJson = buildBaseJson();
            sendJson.put(decrypt(264, 272, 5471), decrypt(272, 287, 8751));
            sendJson.put(decrypt(287, 292, 5776), adItem.itemId);
            sendJson.put(decrypt(292, 297, 1519), sessionId);
            sendJson.put(decrypt(297, 303, 8223), adItem.itemExtra);
            sendJson.put(decrypt(303, 313, 3445), duration);
            sendJson.put(decrypt(313, 319, 5334), 100);
            postReport(context, sendJson);
        }catch (Exception e) {
            Logger.error("", decrypt(319, 323, 4377), e);
        }
    }

    /**
     * Sends a record holding the tag and error code; no ad data is attached besides the base
     * fields.
     */
    public void reportWithExtra(String sessionId, long duration, String ctrTag, int errCode) {
        try {
            JSONObject sendJson = buildBaseJson();
            sendJson.put(decrypt(323, 331, 9275), decrypt(331, 346, 368));
            sendJson.put(decrypt(346, 351, 9046), sessionId);
            sendJson.put(decrypt(351, 361, 382), duration);
            sendJson.put(decrypt(361, 367, 4022), 100);
            sendJson.put(decrypt(367, 372, 778), ctrTag);
            sendJson.put(decrypt(372, 381, 4251), errCode);
            postReport(context, sendJson);
        }catch (Exception e) {
            Logger.error("", decrypt(381, 385, 2634), e);
        }
    }

    /**
     * Sends a start record for a data item with the same fields as reportDownloadResult, under its
     * own type value.
     */
    public void reportStart(String sessionId, long duration, AdDataItem adItem) {
        try {
            JSONObject sendJson = buildBaseJson();
            sendJson.put(decrypt(385, 393, 5003), decrypt(393, 408, 2576));
            sendJson.put(decrypt(408, 413, 5019), adItem.itemId);
            sendJson.put(decrypt(413, 418, 5339), sessionId);
            sendJson.put(decrypt(418, 424, 7), adItem.itemExtra);
            sendJson.put(decrypt(424, 434, 7662), duration);
            sendJson.put(decrypt(434, 440, 7330), 100);
            postReport(context, sendJson);
        }catch (Exception e) {
            Logger.error("", decrypt(440, 444, 6822), e);
        }
    }

    private static short[] strings = {8656, 8641, 8641, 8696, 8661, 2307, 2322, 2322, 2356, 2311, 2320, 2321, 2315, 2317,
            2316, 637, 632, 621, 632, 589, 608, 617, 636, 7972, 7969, 7974, 7978, 7979, 7985, 7968, 7979, 7985, 8040,
            7974, 8040, 7989, 7977, 7972, 7996, 4790, 4794, 4795, 4764, 4785, 6020, 6043, 6023, 6077, 6032, 6429, 6401,
            6427, 6428, 6413, 6411, 3595, 3604, 3609, 3609, 3600, 3646, 3598, 3593, 3599, 3604, 9917, 9915, 9900, 9891,
            9918, 9899, 1033, 1045, 1048, 1024, 1065, 1035, 1046, 1050, 1052, 1034, 1034, 1292, 1291, 1283, 1286, 9482,
            9487, 9498, 9487, 9530, 9495, 9502, 9483, 3728, 3733, 3730, 3742, 3743, 3717, 3732, 3743, 3717, 3804, 3728,
            3804, 3713, 3741, 3728, 3720, 2902, 2889, 2901, 2927, 2882, 1194, 1205, 1208, 1208, 1201, 1183, 1199, 1192,
            1198, 1205, 4631, 4625, 4614, 4617, 4628, 4609, 8576, 8581, 8616, 8581, 1020, 992, 1005, 1013, 988, 1022,
            995, 1007, 1001, 1023, 1023, 9863, 9856, 9864, 9869, 6608, 6613, 6592, 6613, 6624, 6605, 6596, 6609, 5502,
            5499, 5500, 5488, 5489, 5483, 5498, 5489, 5483, 5426, 5502, 5426, 5500, 5491, 5492, 9555, 9548, 9552, 9578,
            9543, 8, 23, 26, 26, 19, 61, 13, 10, 12, 23, 6977, 6983, 6992, 7007, 6978, 6999, 5779, 5782, 5819, 5782,
            9247, 9221, 9252, 9235, 9222, 9235, 9239, 9218, 9235, 9234, 8254, 8249, 8241, 8244, 4139, 4142, 4155, 4142,
            4123, 4150, 4159, 4138, 7441, 7444, 7443, 7455, 7454, 7428, 7445, 7454, 7428, 7517, 7441, 7517, 7445, 7432,
            7424, 3363, 3388, 3360, 3354, 3383, 342, 329, 324, 324, 333, 355, 339, 340, 338, 329, 6553, 6559, 6536,
            6535, 6554, 6543, 4351, 4346, 4311, 4346, 1062, 1057, 1065, 1068, 5435, 5438, 5419, 5438, 5387, 5414, 5423,
            5434, 8782, 8779, 8780, 8768, 8769, 8795, 8778, 8769, 8795, 8706, 8780, 8706, 8778, 8791, 8799, 5875, 5887,
            5886, 5849, 5876, 1439, 1408, 1436, 1446, 1419, 8300, 8304, 8298, 8301, 8316, 8314, 3330, 3357, 3344, 3344,
            3353, 3383, 3335, 3328, 3334, 3357, 5283, 5285, 5298, 5309, 5280, 5301, 4479, 4472, 4464, 4469, 9311, 9306,
            9295, 9306, 9327, 9282, 9291, 9310, 273, 276, 275, 287, 286, 260, 277, 286, 260, 349, 258, 277, 257, 349,
            275, 8998, 9017, 8997, 8991, 9010, 265, 278, 283, 283, 274, 316, 268, 267, 269, 278, 4035, 4037, 4050, 4061,
            4032, 4053, 888, 879, 891, 835, 878, 4329, 4350, 4330, 4297, 4350, 4328, 4334, 4343, 4335, 2604, 2603, 2595,
            2598, 5103, 5098, 5119, 5098, 5087, 5106, 5115, 5102, 2673, 2676, 2675, 2687, 2686, 2660, 2677, 2686, 2660,
            2621, 2675, 2621, 2675, 2684, 2683, 5112, 5108, 5109, 5074, 5119, 5291, 5300, 5288, 5266, 5311, 116, 104,
            114, 117, 100, 98, 7577, 7558, 7563, 7563, 7554, 7596, 7580, 7579, 7581, 7558, 7383, 7377, 7366, 7369, 7380,
            7361, 6848, 6855, 6863, 6858};
    /**
     * Builds a string of end minus start chars, each the stored value at start plus i XORed with
     * key; every range used by this class must lie inside the table.
     */
    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end-start];
            for (int i = 0; i < end-start; i++) {
                chars[i] = (char) (strings[start+i] ^ key);
            }
        return new String(chars);
    }
}
