/*
 * Builds analytics events about ad-driven app downloads and hands them to the configured event
 * logger. Public entry points resolve an AdEvent, which is either a native AdModel or a
 * DownloadModelBox found through DownloadModelManager by id or by DownloadInfo. They gather
 * event-specific fields into a JSONObject, and every sending path ends in the private six-argument
 * sendEvent. That method adds the common fields from buildEventJson, builds a DownloadEventModel
 * and passes it to dispatchEvent. JSON keys, labels and error texts come from decryptString slices
 * of one shared static table. A single instance is reached through getInstance, and some methods
 * also update and save the AdModel they report on.
 */
package com.ss.android.downloadlib.event;

import android.os.Build;
import android.support.annotation.NonNull;

import com.ss.android.download.api.model.DownloadOptions;
import com.ss.android.download.api.model.DownloadEventConfig;
import com.ss.android.download.api.model.DownloadRequest2;
import com.ss.android.download.api.model.DownloadEventModel;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdEvent;
import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.DownloadEventHandler;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.addownload.model.DownloadEventManager;
import com.ss.android.downloadlib.addownload.model.DownloadModelBox;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;
import com.ss.android.downloadlib.helper.DisplayUtils;
import com.ss.android.downloadlib.helper.DownloadReportJson;
import com.ss.android.downloadlib.monitor.ExceptionReporter;
import com.ss.android.socialbase.appdownloader.notification.NotificationHelper;
import com.ss.android.socialbase.appdownloader.rom.RomUtils;
import com.ss.android.socialbase.downloader.codeformat.DownloadUtils;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadEventSender {
    /**
     * Holds the characters of every key, label and error text used here, stored back to back as
     * XOR-masked values. Each decryptString call names a half-open slice and the key for that
     * slice. A start or end that does not fall exactly on one string's boundaries yields
     * meaningless text rather than an error.
     */
    private static short[] encodedData = {3307, 3296, 3320, 3297, 3299, 3296, 3310, 3307, 3280, 3322, 3325, 3299, 7049, 7064,
            7066, 7058, 7064, 7070, 7068, 7078, 7063, 7064, 7060, 7068, 2310, 2313, 2307, 2325, 2312, 2318, 2307, 2360,
            2318, 2313, 2323, 8185, 8164, 8166, 8148, 8165, 8170, 8166, 8174, 6155, 6166, 6164, 6182, 6159, 6172, 6155,
            6154, 6160, 6166, 6167, 175, 175, 191, 180, 172, 181, 183, 180, 186, 191, 190, 169, 3571, 3552, 3579, 3579,
            3568, 3577, 3530, 3553, 3564, 3557, 3568, 7163, 7161, 7144, 7134, 7165, 7151, 7161, 7126, 7151, 7155, 7154,
            3214, 3215, 3236, 3223, 3204, 3215, 3221, 3265, 3205, 3200, 3221, 3200, 3265, 3215, 3220, 3213, 3213, 496,
            497, 474, 489, 506, 497, 491, 447, 466, 496, 507, 506, 499, 477, 496, 487, 447, 497, 496, 491, 457, 510,
            499, 502, 507, 8967, 8975, 8960, 8967, 8966, 8967, 8966, 9021, 8963, 8966, 5369, 5368, 5331, 5344, 5363,
            5368, 5346, 5956, 5970, 5977, 5971, 6004, 5979, 5982, 5972, 5980, 6002, 5953, 5970, 5977, 5955, 5911, 6010,
            5976, 5971, 5970, 5979, 6005, 5976, 5967, 5911, 5977, 5976, 5955, 5985, 5974, 5979, 5982, 5971, 3464, 3463,
            3458, 3464, 3456, 1405, 1398, 1390, 1399, 1397, 1398, 1400, 1405, 1350, 1402, 1397, 1392, 1402, 1394, 1350,
            1389, 1376, 1385, 1404, 4297, 4316, 4299, 4308, 4304, 4298, 4298, 4304, 4310, 4311, 4326, 4311, 4310, 4301,
            4304, 4319, 4304, 4314, 4312, 4301, 4304, 4310, 4311, 1111, 1116, 1101, 1102, 1110, 1099, 1106, 1126, 1112,
            1103, 1112, 1104, 1109, 1112, 1115, 1109, 1116, 9381, 9395, 9400, 9394, 9363, 9376, 9395, 9400, 9378, 9462,
            9371, 9401, 9394, 9395, 9402, 9364, 9401, 9390, 9462, 9400, 9401, 9378, 9344, 9399, 9402, 9407, 9394, 3760,
            3771, 3747, 3770, 3768, 3771, 3765, 3760, 3723, 3751, 3767, 3761, 3770, 3761, 564, 571, 574, 564, 572, 520,
            574, 569, 548, 547, 566, 571, 571, 7463, 7464, 7469, 7463, 7471, 7451, 7463, 7467, 7466, 7472, 7469, 7466,
            7473, 7457, 2817, 2830, 2827, 2817, 2825, 2877, 2834, 2819, 2839, 2833, 2823, 9103, 9088, 9093, 9103, 9095,
            9139, 9119, 9112, 9101, 9118, 9112, 2296, 2303, 2276, 2297, 2282, 2284, 2286, 2260, 2287, 2286, 2277, 2290,
            6223, 6212, 6236, 6213, 6215, 6212, 6218, 6223, 6260, 6239, 6210, 6214, 6222, 8948, 8947, 8955, 8958, 8909,
            8929, 8934, 8947, 8934, 8935, 8929, 429, 426, 418, 423, 404, 422, 440, 428, 5576, 5571, 5595, 5570, 5568,
            5571, 5581, 5576, 5619, 5578, 5581, 5573, 5568, 5577, 5576, 1623, 1601, 1610, 1600, 1653, 1617, 1613, 1607,
            1615, 1637, 1620, 1620, 1633, 1618, 1601, 1610, 1616, 1540, 1641, 1611, 1600, 1601, 1608, 1638, 1611, 1628,
            1540, 1610, 1611, 1616, 1650, 1605, 1608, 1613, 1600, 3612, 3607, 3599, 3606, 3604, 3607, 3609, 3612, 3623,
            3611, 3604, 3601, 3611, 3603, 3623, 3596, 3585, 3592, 3613, 8240, 8241, 8241, 8228, 8248, 8253, 8250, 8255,
            8203, 8229, 8225, 8253, 8247, 8255, 8245, 8228, 8228, 8203, 8231, 8225, 8247, 8247, 8241, 8231, 8231, 7532,
            7533, 7533, 7544, 7524, 7521, 7526, 7523, 7511, 7545, 7549, 7521, 7531, 7523, 7529, 7544, 7544, 7511, 7534,
            7529, 7521, 7524, 7533, 7532, 6155, 6144, 6168, 6145, 6147, 6144, 6158, 6155, 6192, 6173, 6154, 6172, 6170,
            6146, 6154, 8311, 8304, 8312, 8317, 8270, 8290, 8293, 8304, 8293, 8292, 8290, 4799, 4792, 4784, 4789, 4742,
            4788, 4778, 4798, 9199, 9188, 9212, 9189, 9191, 9188, 9194, 9199, 9172, 9197, 9194, 9186, 9191, 9198, 9199,
            9172, 9215, 9186, 9190, 9198, 9208, 1023, 1012, 1004, 1013, 1015, 1012, 1018, 1023, 964, 1003, 1022, 1001,
            1016, 1022, 1013, 1007, 9906, 9913, 9889, 9912, 9914, 9913, 9911, 9906, 9865, 9893, 9890, 9911, 9890, 9891,
            9893, 982, 971, 975, 967, 1021, 964, 976, 973, 975, 1021, 977, 982, 963, 976, 982, 1021, 966, 973, 981, 972,
            974, 973, 963, 966, 6384, 6381, 6377, 6369, 6363, 6370, 6390, 6379, 6377, 6363, 6368, 6379, 6387, 6378,
            6376, 6379, 6373, 6368, 6363, 6390, 6369, 6391, 6385, 6377, 6369, 7817, 7827, 7871, 7829, 7824, 7812, 7809,
            7828, 7813, 7871, 7812, 7823, 7831, 7822, 7820, 7823, 7809, 7812, 668, 670, 657, 672, 652, 663, 656, 648,
            672, 657, 656, 651, 662, 665, 662, 668, 670, 651, 662, 656, 657, 5364, 5373, 5359, 5315, 5359, 5369, 5362,
            5368, 5315, 5368, 5363, 5355, 5362, 5360, 5363, 5373, 5368, 5315, 5370, 5373, 5365, 5360, 5369, 5368, 5315,
            5370, 5365, 5362, 5373, 5360, 5360, 5349, 2857, 2850, 2874, 2851, 2849, 2850, 2860, 2857, 2834, 2862, 2860,
            2851, 2862, 2856, 2849, 8800, 8822, 8829, 8823, 8774, 8829, 8826, 8807, 8810, 8790, 8805, 8822, 8829, 8807,
            8755, 8798, 8828, 8823, 8822, 8831, 8785, 8828, 8811, 8755, 8829, 8828, 8807, 8773, 8818, 8831, 8826, 8823,
            4871, 4892, 4891, 4870, 4875, 4909, 4894, 4883, 4880, 4887, 4894, 5247, 5239, 5240, 5247, 5246, 5247, 5246,
            5189, 5243, 5246, 2265, 2265, 2249, 2242, 2266, 2243, 2241, 2242, 2252, 2249, 2248, 2271, 2290, 2264, 2243,
            2244, 2265, 2260, 2379, 2380, 2385, 2390, 2371, 2382, 2382, 2429, 2372, 2379, 2380, 2379, 2385, 2378, 1463,
            1441, 1450, 1440, 1408, 1451, 1459, 1450, 1448, 1451, 1445, 1440, 1410, 1445, 1453, 1448, 1441, 1440, 1409,
            1458, 1441, 1450, 1456, 1508, 1450, 1445, 1456, 1453, 1458, 1441, 1417, 1451, 1440, 1441, 1448, 1508, 1450,
            1457, 1448, 1448, 2072, 2079, 2071, 2066, 2081, 2061, 2058, 2079, 2058, 2059, 2061, 9309, 9306, 9298, 9303,
            9316, 9302, 9288, 9308, 3396, 3407, 3415, 3406, 3404, 3407, 3393, 3396, 3455, 3398, 3393, 3401, 3404, 3397,
            3396, 3455, 3412, 3401, 3405, 3397, 3411, 5521, 5530, 5506, 5531, 5529, 5530, 5524, 5521, 5546, 5509, 5520,
            5511, 5526, 5520, 5531, 5505, 9532, 9525, 9511, 9483, 9511, 9521, 9530, 9520, 9483, 9520, 9531, 9507, 9530,
            9528, 9531, 9525, 9520, 9483, 9522, 9525, 9533, 9528, 9521, 9520, 9483, 9522, 9533, 9530, 9525, 9528, 9528,
            9517, 4942, 4948, 4984, 4946, 4951, 4931, 4934, 4947, 4930, 4984, 4931, 4936, 4944, 4937, 4939, 4936, 4934,
            4931, 7875, 7880, 7888, 7881, 7883, 7880, 7878, 7875, 7928, 7873, 7878, 7886, 7883, 7874, 7875};

    /**
     * Produces the fields common to every event. It copies the event's extra and settings JSON
     * into a fresh object, then adds the download URL, package name, Build.VERSION.SDK_INT, ROM
     * name and version, a constant 1 and the model type. Package version is added only for model
     * type 2.
     */
    private JSONObject buildEventJson(AdEvent adEvent) {
        JSONObject json = new JSONObject();
        try {
            // Both merges run before the fixed fields are written, so a fixed key put afterwards
            // replaces any same-named value copied in from the event.
            DisplayUtils.mergeJson(adEvent.getExtra(), json);
            DisplayUtils.mergeJson(adEvent.getSettingsJson(), json);
            // putOpt skips a null value, so a missing URL or package name simply leaves its key
            // out instead of failing.
            json.putOpt(DownloadEventSender.decryptString(0, 12, 3215), adEvent.getDownloadUrl());
            json.putOpt(DownloadEventSender.decryptString(12, 24, 7161), adEvent.getPackageName());
            json.putOpt(DownloadEventSender.decryptString(24, 35, 2407), Build.VERSION.SDK_INT);
            json.putOpt(DownloadEventSender.decryptString(35, 43, 8075), RomUtils.getRomName());
            json.putOpt(DownloadEventSender.decryptString(43, 54, 6265), RomUtils.getRomVersion());
            json.putOpt(DownloadEventSender.decryptString(54, 66, 219), 1);
            json.putOpt(DownloadEventSender.decryptString(66, 77, 3477), adEvent.getModelType());
            if (adEvent.getModelType() == 2) {
                DownloadReportJson.putPackageVersion(json, adEvent);
            }
        } catch (Exception e) {
            // Any exception is reported to the monitor, and the partly filled object is still
            // returned so that the event is sent anyway.
            AdConfig2.getMonitor().onException(e, DownloadEventSender.decryptString(77, 88, 7068));
        }
        return json;
    }

    // Decodes a string from the XOR-encoded table.
    private static String decryptString(int start, int end, int key) {
        // The result length is end minus start. For example, decryptString(0, 12, key) reads table
        // entries 0 through 11 and returns 12 characters, each being one entry XORed with the key.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedData[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * The JVM initializes this nested class only on the first getInstance call and does so once,
     * so the single instance is created lazily without explicit locking.
     */
    private static class Holder {
        private static DownloadEventSender instance = new DownloadEventSender();
    }

    private DownloadEventSender() {
    }

    public static DownloadEventSender getInstance() {
        return Holder.instance;
    }

    /**
     * Here the first argument is the tag, and the label is sent with no extra JSON. This differs
     * from the overload below, whose first argument is the label.
     */
    public void sendEvent(String tag, String label, AdEvent adEvent) {
        sendLabelEventWithExtra(tag, label, null, adEvent);
    }

    /**
     * Events are dropped quietly when no logger is configured. Otherwise the event's V3 flag
     * chooses between onV3Event and onEvent.
     */
    private void dispatchEvent(DownloadEventModel event) {
        if (AdConfig2.getEventLogger() == null) {
            return;
        }
        if (event.isV3()) {
            AdConfig2.getEventLogger().onV3Event(event);
        } else {
            AdConfig2.getEventLogger().onEvent(event);
        }
    }

    /**
     * Passes extValue 0 and eventSource 0, so the private sendEvent falls back to the event's own
     * extValue and to event source 2.
     */
    public void sendLabelEventWithExtra(String tag, String label, JSONObject extra, AdEvent adEvent) {
        sendEvent(tag, label, extra, 0L, 0, adEvent);
    }

    /**
     * A positive extValue here replaces the model box's own value. Zero or a negative value lets
     * the box's value be used instead.
     */
    public void sendEventWithId(String label, int extValue, DownloadModelBox modelBox) {
        sendEvent(null, label, null, extValue, 0, modelBox);
    }

    /**
     * A native AdModel registered under the id takes priority. Only when none exists is the model
     * box for the same id used.
     */
    public void sendEventById(String label, long id) {
        AdModel model = DownloadModelManager.getInstance().getNativeModel(id);
        if (model != null) {
            sendEventByTag(label, model);
        } else {
            sendEventByTag(label, DownloadModelManager.getInstance().getModelBox(id));
        }
    }

    /**
     * Resolves the event the same way as sendEventById. The model-box branch also reports an error
     * and sends nothing when the box is invalid.
     */
    public void sendExtraEventById(String value, JSONObject json, long id) {
        AdModel model = DownloadModelManager.getInstance().getNativeModel(id);
        if (model != null) {
            sendExtraEvent(value, json, model);
        } else {
            DownloadModelBox modelBox = DownloadModelManager.getInstance().getModelBox(id);
            if (modelBox.isInvalid()) {
                ExceptionReporter.getInstance().reportError(decryptString(716, 748, 8723));
            } else {
                sendExtraEvent(value, json, modelBox);
            }
        }
    }

    /**
     * Wraps the value under one key in its own object, then sends the result of merging the
     * caller's JSON with it, using a fixed tag and label.
     */
    public void sendExtraEvent(String value, JSONObject json, AdEvent adEvent) {
        JSONObject valueJson = new JSONObject();
        DisplayUtils.putSafely(valueJson, decryptString(748, 759, 4978), value);
        JSONObject merged = DisplayUtils.mergeJson(json, valueJson);
        sendLabelEventWithExtra(decryptString(759, 769, 5146), decryptString(769, 787, 2221), merged, adEvent);
    }

    /**
     * Uses the model's own event tag as the tag, together with a fixed label.
     */
    public void sendJsonModelEvent(JSONObject json, @NonNull AdModel model) {
        sendLabelEventWithExtra(model.getEventTag(), decryptString(787, 801, 2338), json, model);
    }

    /**
     * The null first argument together with a String second argument picks the three-argument
     * overload that takes a tag and a label, so this sends with no tag and no extra JSON.
     */
    public void sendEventByTag(String label, AdEvent adEvent) {
        sendEvent(null, label, adEvent);
    }

    /**
     * Reports an app-status click, but only for a valid model box whose event config enables V3
     * events. It encodes status, notification permission and network state as numeric flags.
     */
    public void sendAppStatusEvent(long id, int status) {
        DownloadModelBox modelBox = DownloadModelManager.getInstance().getModelBox(id);
        if (modelBox.isInvalid()) {
            ExceptionReporter.getInstance().reportError(decryptString(147, 179, 5943));
            return;
        }
        if (!modelBox.eventConfig.isEnableV3Event()) {
            return;
        }
        // A status of 1 selects the click-item tag. Any other status, including 0, selects the
        // click-button tag.
        String tag = status == 1 ? modelBox.eventConfig.getClickItemTag() : modelBox.eventConfig.getClickButtonTag();
        String[] parts = new String[2];
        parts[0] = modelBox.eventConfig.getClickLabel();
        // The fixed suffix is kept in its own variable so that it can be compared with the joined
        // label after sending.
        String suffix = parts[1] = decryptString(179, 184, 3563);
        String label = DisplayUtils.concat(parts);
        JSONObject json = new JSONObject();
        try {
            json.putOpt(decryptString(184, 203, 1305), status);
            // Notifications enabled gives 1 and disabled gives 2. On the next line network
            // availability uses the same 1/2 convention, with 2 meaning no network.
            json.putOpt(decryptString(203, 226, 4281), NotificationHelper.areNotificationsEnabled() ? 1 : 2);
            json.putOpt(decryptString(226, 243, 1081), !DownloadUtils.isNetworkAvailable(AdConfig2.getContext()) ? 2 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendLabelEventWithExtra(tag, label, json, modelBox);
        // The label equals the bare suffix only when the config has no label prefix
        if (suffix.equals(label) && modelBox.model != null) {
            InstallStatusTracker.getInstance().track(id, modelBox.model.getPackageName());
        }
    }

    /**
     * Does not check the model box itself. An invalid box is caught in the private sendEvent,
     * which reports an error instead of sending.
     */
    public void sendErrorEvent(long id, BaseException baseException) {
        DownloadModelBox modelBox = DownloadModelManager.getInstance().getModelBox(id);
        JSONObject json = new JSONObject();
        try {
            // This key is always set to 0. The error code and message are added only when an
            // exception is supplied.
            json.putOpt(decryptString(345, 358, 6187), 0);
            if (baseException != null) {
                json.putOpt(decryptString(358, 369, 8850), baseException.getErrorCode());
                json.putOpt(decryptString(369, 377, 459), baseException.getErrorMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendTaggedEvent(decryptString(377, 392, 5548), json, modelBox);
    }

    /**
     * Here the first argument is the label and the second is extra JSON, so the tag is always
     * null.
     */
    public void sendEvent(String label, JSONObject json, AdEvent adEvent) {
        sendTaggedEvent(label, json, adEvent);
    }

    public void sendTaggedEvent(String label, JSONObject json, AdEvent adEvent) {
        sendLabelEventWithExtra(null, label, json, adEvent);
    }

    /**
     * Sends one of two fixed labels depending on the enabled flag, with the given type in the
     * JSON. It does this only for a valid model box whose model has a deep link.
     */
    public void sendToggleEvent(long id, boolean enabled, int type) {
        DownloadModelBox modelBox = DownloadModelManager.getInstance().getModelBox(id);
        if (modelBox.isInvalid()) {
            ExceptionReporter.getInstance().reportError(decryptString(392, 427, 1572));
            return;
        }
        if (modelBox.model.getDeepLink() == null) {
            return;
        }
        // The funnel type is set to 3 only when the model is an AdDownloadModel. Other model types
        // are sent unchanged.
        if (modelBox.model instanceof AdDownloadModel) {
            ((AdDownloadModel) modelBox.model).setFunnelType(3);
        }
        JSONObject json = new JSONObject();
        try {
            json.putOpt(decryptString(427, 446, 3704), type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendTaggedEvent(enabled ? decryptString(446, 471, 8276) : decryptString(471, 495, 7432), json, modelBox);
    }

    public void sendActionEvent(long id, int type) {
        sendDownloadEvent(id, type, null);
    }

    /**
     * Wraps the request, event config and options in a new DownloadModelBox keyed by the request
     * id, then sends under the given label without looking anything up in DownloadModelManager.
     */
    public void sendDownloadRequestEvent(String label, @NonNull DownloadRequest2 downloadRequest,
            @NonNull DownloadEventConfig eventConfig, @NonNull DownloadOptions controller) {
        sendEventByTag(label, new DownloadModelBox(downloadRequest.getId(), downloadRequest, eventConfig, controller));
    }

    public void sendModelEvent(String value, AdEvent adEvent) {
        sendExtraEvent(value, (JSONObject) null, adEvent);
    }

    /**
     * A null event and an invalid DownloadModelBox both produce an error report and no event. Any
     * other event, including a non-box AdEvent, is built into a DownloadEventModel.
     */
    private void sendEvent(String tag, String label, JSONObject extra, long extValue, int eventSource, AdEvent adEvent) {
        if (adEvent == null) {
            ExceptionReporter.getInstance().reportError(decryptString(88, 105, 3297));
        } else if (!(adEvent instanceof DownloadModelBox) || !((DownloadModelBox) adEvent).isInvalid()) {
            try {
                // The tag joins the caller's tag, the event's own tag and a fixed part. Exceptions
                // thrown while building or dispatching are reported rather than passed to the
                // caller.
                dispatchEvent(new DownloadEventModel.Builder()
                        .setTag(DisplayUtils.concat(new String[]{tag, adEvent.getEventTag(), decryptString(130, 140, 9058)}))
                        .setLabel(label)
                        .setIsAd(adEvent.isAd())
                        .setAdId(adEvent.getId())
                        .setLogExtra(adEvent.getLogExtra())
                        .setExtValue(extValue <= 0L ? adEvent.getExtValue() : extValue)
                        .setRefer(adEvent.getRefer())
                        .setClickTrackUrl(adEvent.getClickTrackUrl())
                        .setExtJson(DisplayUtils.mergeJsons(new JSONObject[]{buildEventJson(adEvent), extra}))
                        .setParamsJson(adEvent.getParamsJson())
                        .setExtraObject(adEvent.getExtraObject())
                        .setEventSource(eventSource <= 0 ? 2 : eventSource)
                        .setV3(adEvent.isV3())
                        .build());
            } catch (Exception e) {
                ExceptionReporter.getInstance().reportException(e, decryptString(140, 147, 5270));
            }
        } else {
            ExceptionReporter.getInstance().reportError(decryptString(105, 130, 415));
        }
    }

    /**
     * Maps a user action type to a label built from the matching event-config label plus a fixed
     * suffix. Type 1 is start, 2 pause, 3 continue, 4 install and 5 open. Types 2 to 5 also add
     * download details from downloadInfo.
     */
    public void sendDownloadEvent(long id, int type, DownloadInfo downloadInfo) {
        String label = null;
        DownloadModelBox modelBox = DownloadModelManager.getInstance().getModelBox(id);
        if (modelBox.isInvalid()) {
            ExceptionReporter.getInstance().reportError(decryptString(243, 270, 9430));
            return;
        }
        JSONObject json = new JSONObject();
        Integer scene = modelBox.getScene();
        // The scene from the model box is added for every action type before the switch.
        DisplayUtils.putSafely(json, decryptString(270, 284, 3796), scene);
        switch (type) {
            case 1:
                label = DisplayUtils.concat(new String[]{modelBox.eventConfig.getClickStartLabel(), decryptString(333, 345, 2187)});
                break;
            case 2:
                label = DisplayUtils.concat(new String[]{modelBox.eventConfig.getClickPauseLabel(), decryptString(322, 333, 9196)});
                DownloadReportJson.putProgressInfo(downloadInfo, json);
                break;
            case 3:
                label = DisplayUtils.concat(new String[]{modelBox.eventConfig.getClickContinueLabel(), decryptString(311, 322, 2914)});
                DownloadReportJson.putDownloadStatus(downloadInfo, json);
                break;
            case 4:
                label = DisplayUtils.concat(new String[]{modelBox.eventConfig.getClickInstallLabel(), decryptString(297, 311, 7492)});
                DownloadReportJson.putDownloadInfo(downloadInfo, json);
                break;
            case 5:
                // The open action adds installed-app and download details only when downloadInfo
                // is present. Any throwable from these helpers is ignored, so the open event is
                // still sent.
                if (downloadInfo != null) {
                    try {
                        DownloadReportJson.putInstalledAppInfo(json, downloadInfo.getId());
                        DownloadEventHandler.appendDownloadInfo(json, downloadInfo);
                    } catch (Throwable th) {
                    }
                }
                label = DisplayUtils.concat(new String[]{modelBox.eventConfig.getClickOpenLabel(), decryptString(284, 297, 599)});
                break;
            // An unknown type leaves the label null, and the event is still sent with only the
            // scene in its JSON.
            default:
                break;
        }
        // Passes event source 1, unlike the other paths, which pass 0 and end up with 2.
        sendEvent(null, label, json, 0L, 1, modelBox);
    }

    /**
     * Does nothing unless downloadInfo matches a native AdModel. Any throwable during the process
     * is printed and not rethrown.
     */
    public void sendDownloadStartEvent(DownloadInfo downloadInfo) {
        AdModel model = DownloadModelManager.getInstance().findNativeModel(downloadInfo);
        if (model != null) {
            try {
                JSONObject json = new JSONObject();
                DownloadReportJson.putDownloadInfo(downloadInfo, json);
                // The start time is recorded before sending. Status events then report the time
                // elapsed since this moment.
                model.setStartTime(System.currentTimeMillis());
                sendLabelEventWithExtra(model.getEventTag(), decryptString(495, 510, 6255), json, model);
                // Hands the updated model, with its new start time, to DownloadEventManager after
                // the event is sent.
                DownloadEventManager.getInstance().saveModel(model);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Sends a status snapshot only when downloadInfo maps to a native AdModel whose finished flag
     * is not set. The exception argument is not read.
     */
    public void sendDownloadStatusEvent(DownloadInfo downloadInfo, BaseException baseException) {
        if (downloadInfo != null) {
            AdModel model = DownloadModelManager.getInstance().findNativeModel(downloadInfo);
            if (model != null && !model.finished.get()) {
                JSONObject json = new JSONObject();
                try {
                    DownloadEventHandler.appendSizeInfo(json, downloadInfo);
                    json.putOpt(decryptString(510, 521, 8209), model.getDownloadMode());
                    json.putOpt(decryptString(521, 529, 4825), model.getLinkMode());
                    json.put(decryptString(529, 550, 9099), model.getFailCount());
                    // The progress ratio is written only when the total is positive, because put
                    // rejects the NaN or infinity that dividing by zero would produce. For
                    // example, 250 of 1000 bytes gives 0.25.
                    if (downloadInfo.getTotalBytes() > 0L) {
                        json.put(decryptString(550, 566, 923), (double) downloadInfo.getCurBytes() / (double) downloadInfo.getTotalBytes());
                    }
                    json.put(decryptString(566, 581, 9942), downloadInfo.getRealStatus());
                    long currentTimeMillis = System.currentTimeMillis();
                    // Elapsed times are added only when the matching timestamp was recorded,
                    // meaning it is greater than 0. The value is the current time minus that
                    // timestamp, in milliseconds.
                    if (model.getResumeTime() > 0L) {
                        json.put(decryptString(581, 605, 930), currentTimeMillis - model.getResumeTime());
                    }
                    if (model.getStartTime() > 0L) {
                        json.put(decryptString(605, 630, 6276), currentTimeMillis - model.getStartTime());
                    }
                    // The flags here use 1 for true and 2 for false. For example, the last flag is
                    // 1 once the model's resumed flag is set.
                    json.put(decryptString(630, 648, 7904), model.isAutoInstall() ? 1 : 2);
                    json.put(decryptString(648, 669, 767), NotificationHelper.areNotificationsEnabled() ? 1 : 2);
                    json.put(decryptString(669, 701, 5276), !model.resumed.get() ? 2 : 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendLabelEventWithExtra(model.getEventTag(), decryptString(701, 716, 2893), json, model);
            }
        }
    }

    /**
     * Reports an error when no native AdModel matches downloadInfo. It sends nothing when the
     * model is already finished.
     */
    public void sendDownloadFailEvent(DownloadInfo downloadInfo, BaseException baseException) {
        if (downloadInfo != null) {
            AdModel model = DownloadModelManager.getInstance().findNativeModel(downloadInfo);
            if (model == null) {
                ExceptionReporter.getInstance().reportError(decryptString(801, 841, 1476));
            } else if (!model.finished.get()) {
                JSONObject json = new JSONObject();
                try {
                    DownloadReportJson.putDownloadInfo(downloadInfo, json);
                    DownloadEventHandler.appendSizeInfo(json, downloadInfo);
                    if (baseException != null) {
                        json.putOpt(decryptString(841, 852, 2174), baseException.getErrorCode());
                        json.putOpt(decryptString(852, 860, 9275), baseException.getErrorMessage());
                        // The error code and message are also stored on the model, so the saved
                        // model keeps the latest failure.
                        model.setErrorCode(baseException.getErrorCode());
                        model.setErrorMessage(baseException.getErrorMessage());
                    }
                    // The count is increased before it is written, so the event includes this
                    // failure. For example, a model with 2 earlier failures reports 3.
                    model.increaseFailCount();
                    json.put(decryptString(860, 881, 3360), model.getFailCount());
                    if (downloadInfo.getTotalBytes() > 0L) {
                        json.put(decryptString(881, 897, 5621), (double) downloadInfo.getCurBytes() / (double) downloadInfo.getTotalBytes());
                    }
                    json.put(decryptString(897, 929, 9556), model.resumed.get() ? 1 : 2);
                    DownloadReportJson.putModelState(model, json);
                    // Auto-install on gives 1 and off gives 2.
                    json.put(decryptString(929, 947, 4903), !model.isAutoInstall() ? 2 : 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendLabelEventWithExtra(model.getEventTag(), decryptString(947, 962, 7847), json, model);
                // The model is handed to DownloadEventManager after sending, carrying the raised
                // fail count and any error details.
                DownloadEventManager.getInstance().saveModel(model);
            }
        }
    }
}
