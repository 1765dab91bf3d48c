/*
 * Queues reporting events on the app-wide EventQueue, which later calls create() on each queued
 * RequestProvider to get the request to send. Most public methods wrap their input in an anonymous
 * provider that fills a RequestBuilder with an event name, a JSON body and sometimes a timestamp.
 * Event names and JSON keys come from short tables that a local decode method XORs with a key. The
 * instance itself holds no per-call state; the status method keeps a persisted bit flag in
 * CacheStore to skip repeats. One path builds a compressed, encrypted body on a background task
 * and saves it to the event cache, and another re-sends cached events after a delay.
 */
package com.bykv.vk.openvk.core.network;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.bykv.vk.cache.crypto.Encryptor;
import com.bykv.vk.cache.thread.NamedTask;
import com.bykv.vk.cache.thread.TaskExecutor;
import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.cache.utils.NetworkUtils;
import com.bykv.vk.openvk.TTCustomController;
import com.bykv.vk.openvk.core.AppContextHolder;
import com.bykv.vk.openvk.core.CacheStore;
import com.bykv.vk.openvk.core.DeviceIdUtils;
import com.bykv.vk.openvk.core.EncryptionKeys;
import com.bykv.vk.openvk.core.GlobalConfig;
import com.bykv.vk.openvk.core.device.AdUtils;
import com.bykv.vk.openvk.core.device.CommonParams;
import com.bykv.vk.openvk.core.model.AdInfo;
import com.bykv.vk.openvk.core.model.ReportItem;
import com.bykv.vk.openvk.core.network.queue.EventQueue;
import com.bykv.vk.openvk.core.network.request.EventRequest;
import com.bykv.vk.openvk.core.network.request.RequestBuilder;
import com.bykv.vk.openvk.report.ReportUtils;
import com.bykv.vk.openvk.tracking.provider.RequestProvider;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报
 */
public class EventReporter {
    /**
     * 单例模式
     */
    private EventReporter() {
    }

    /**
     * volatile 确保多线程下对象的可见性和禁止指令重排
     */
    private static volatile EventReporter instance;

    /**
     * Shared table for the outer decode. Callers slice it by consecutive [start, end) ranges from
     * 0 up to 356, each with its own key, so new entries must be appended and their ranges added
     * without shifting existing ones.
     */
    private static short[] encodedStrings = {9902, 9907, 9919, 9913, 9898, 9876, 9890, 9893, 9901, 9892, 3591, 3588,
            3596, 3636, 3598, 3603, 3615, 3609, 3594, 9579, 9568, 9585, 9586, 9578, 9591, 9582, 9562, 9585, 9596, 9589,
            9568, 4900, 4921, 4925, 4917, 4899, 4900, 4913, 4925, 4896, 1873, 1883, 1878, 7934, 7906, 7919, 7930, 7912,
            7905, 7932, 7907, 5830, 5865, 5859, 5877, 5864, 5870, 5859, 1371, 1354, 1354, 4954, 4955, 4936, 4951, 4957,
            4955, 4961, 4951, 4954, 3696, 3681, 3687, 3685, 3699, 417, 418, 416, 424, 483, 422, 443, 439, 433, 418, 483,
            426, 429, 421, 428, 505, 4452, 4456, 4457, 4467, 4450, 4457, 4467, 7997, 7962, 7951, 7962, 7965, 7970, 7937,
            7945, 7971, 7951, 7936, 7951, 7945, 7947, 7964, 5909, 5897, 5904, 5905, 5981, 5918, 5906, 5907, 5897, 5912,
            5907, 5897, 5959, 4071, 4068, 4074, 4079, 4052, 4066, 4072, 4068, 4069, 4052, 4078, 4089, 4089, 4068, 4089,
            7850, 7855, 7827, 7856, 7870, 7867, 7831, 7851, 7858, 7859, 7830, 7857, 7865, 7856, 1407, 1381, 1380, 1397,
            1378, 1359, 1395, 1393, 1404, 1404, 2008, 1998, 1993, 1993, 2014, 2005, 1999, 2020, 1997, 2014, 1993, 1992,
            2002, 2004, 2005, 9105, 9099, 9109, 9099, 9109, 9099, 9117, 6466, 6494, 6514, 6476, 6493, 6468, 7586, 7591,
            7611, 7608, 7606, 7603, 7560, 7586, 7609, 7614, 7609, 7588, 7587, 7606, 7611, 7611, 7560, 7614, 7609, 7601,
            7608, 9652, 9646, 9647, 9662, 9641, 9604, 9656, 9658, 9655, 9655, 9604, 9640, 9662, 9653, 9663, 3050, 3056,
            3057, 3040, 3063, 3034, 3046, 3044, 3049, 3049, 3034, 3051, 3050, 3034, 3063, 3062, 3061, 9598, 9597, 9587,
            9590, 9549, 9587, 9590, 9549, 9590, 9575, 9568, 9587, 9574, 9595, 9597, 9596, 9549, 9596, 9597, 9549, 9587,
            9590, 6336, 6339, 6349, 6344, 6387, 6351, 6366, 6345, 6349, 6360, 6341, 6362, 6345, 6387, 6345, 6366, 6366,
            6339, 6366, 3074, 3073, 3087, 3082, 3121, 3098, 3079, 3075, 3083, 3073, 3099, 3098, 5721, 5700, 5708, 5710,
            5721, 5711, 5711, 5731, 5725, 5720, 5731, 5710, 5721, 5714, 5720, 5721, 5710, 8270, 8277, 8274, 8266, 8290,
            8287, 8284, 8286, 8278, 8264, 8269, 8290, 8280, 8275, 8281, 8286, 8284, 8271, 8281, 6706, 6705, 6701, 6688,
            6706, 6697, 6686, 6690, 6707, 6692, 6688, 6709, 6696, 6711, 6692, 6686, 6690, 6697, 6692, 6690, 6698};

    /**
     * 解码混淆字符串
     */
    private static String decode(int start, int end, int key) {
        // The result length is end - start, so the range (10, 19) yields 9 chars; end below start
        // throws NegativeArraySizeException and a range past the table throws
        // ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            // XOR of the stored short with the key, cast to char so only the low 16 bits are kept.
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * 获取实例方法
     *
     * @return 返回单例对象
     */
    public static EventReporter getInstance() {
        // Double-checked locking: the unsynchronized check avoids locking once the instance
        // exists, and the volatile field stops another thread from seeing a partly built object.
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Shared by the pending, launch, install, click, download and close methods; it always passes
     * true as the queue's second argument.
     */
    private void reportCallback(RequestProvider provider, String tag) {
        reportWithTimestamp(provider, tag, true);
    }

    /**
     * 带时间戳的上报方法
     */
    private void reportWithTimestamp(final RequestProvider provider, final String tag, boolean cache) {
        // Captured in seconds when the method is called, not when the queue later runs create(),
        // so the event time reflects the call even if the queue is delayed.
        final long timestamp = System.currentTimeMillis() / 1000L;
        AppContextHolder.getEventQueue().enqueue(new RequestProvider() {
            @Override
            public EventRequest create() throws Exception {
                // The provider must return a RequestBuilder; any other EventRequest type makes
                // this cast throw ClassCastException out of create().
                RequestBuilder builder = (RequestBuilder) provider.create();
                builder.setEventName(tag);
                builder.setTimestamp(timestamp);
                return builder;
            }
        }, cache);
    }

    /**
     * 尝试标记事件是否已上报
     *
     * @param key      缓存key
     * @param newValue 新的状态值
     * @return true表示需要上报，false表示已上报过且状态未变
     */
    private boolean tryMarkReported(String key, int newValue) {
        // The stored int packs two bits: bit value 2 means reported once, bit value 1 holds the
        // last reported value. The check below returns true when no report has been made or the
        // value changed.
        CacheStore store = CacheStore.getInstance(AppContextHolder.getContext());
        int oldValue = store.getInt(key, 0);
        // Example: stored 0 with newValue 1 reports and stores 3; a later call with 1 sees
        // (3&2)!=0 and (3&1)==1, so it skips; a call with 0 reports and stores 2. newValue must be
        // 0 or 1, because anything larger never matches a single bit and is reported every time.
        boolean doReport = (oldValue & 2) == 0 || (oldValue & 1) != newValue;
        if (doReport) {
            store.putInt(key, 2 + newValue);
        }
        return doReport;
    }

    /**
     * Returns null for a null or empty list or a null ad, otherwise an outer object holding one
     * encrypted payload string.
     */
    private JSONObject buildReportBody(List<ReportItem> events, AdInfo adInfo, JSONObject extra) {
        // Decoded before the null check because it serves both as the key for the extra object and
        // as the log tag.
        final String extraKey = decode(0, 10, 9931);
        if (events == null || events.size() == 0 || adInfo == null) {
            return null;
        }

        JSONObject body = new JSONObject();
        JSONObject bodyData = new JSONObject();

        try {
            bodyData.put(decode(10, 19, 3691), adInfo.getAdId());
            bodyData.put(decode(19, 31, 9477), NetworkUtils.getNetworkType(AppContextHolder.getContext()));
            bodyData.put(decode(31, 40, 4944), System.currentTimeMillis() / 1000L);
            bodyData.put(decode(40, 43, 1842), adInfo.getSlotId());
            bodyData.put(decode(43, 51, 7822), decode(51, 58, 5767));
            bodyData.put(decode(58, 61, 1338), GlobalConfig.getInstance().getAppId());
            String did = DeviceIdUtils.getDeviceId(AppContextHolder.getContext());
            bodyData.put(decode(61, 70, 4926), did);
            ReportUtils.putLocationBackup(bodyData);

            final JSONArray eventArray = new JSONArray();
            // Null items are skipped, so the array may be shorter than the list.
            for (ReportItem event : events) {
                if (event != null) {
                    eventArray.put(event.toJsonObject());
                }
            }
            bodyData.put(decode(70, 75, 3584), eventArray);
            if (extra != null) {
                bodyData.put(extraKey, extra);
                LogUtils.logDebug(extraKey, decode(75, 91, 451) + extra.toString());
            }
            final String payloadKey = decode(91, 98, 4359);
            // The whole inner object is serialized, gzip-compressed and then encrypted with the
            // shared key; only the encrypted string enters the outer body.
            String payload = Encryptor.encrypt(AdUtils.gzipCompress(bodyData.toString()), EncryptionKeys.getKey());
            body.put(payloadKey, payload);
            LogUtils.logErrorWithTag(decode(98, 113, 8046), decode(113, 126, 6013) + payload);
        } catch (Exception e) {
            // ignored
        }
        // Any exception above is swallowed, so the result can be an empty object when the failure
        // happened before the payload was put.
        return body;
    }

    /**
     * 带时间戳的上报方法（不指定缓存标志）
     */
    private void reportTimed(final RequestProvider provider, String tag) {
        // Same as reportWithTimestamp, but it uses the one-argument enqueue, so the queue's
        // default for the second argument applies. The show, played and landing methods route
        // through here.
        final long timestamp = System.currentTimeMillis() / 1000L;
        AppContextHolder.getEventQueue().enqueue(new RequestProvider() {
            @Override
            public EventRequest create() throws Exception {
                RequestBuilder builder = (RequestBuilder) provider.create();
                builder.setEventName(tag);
                builder.setTimestamp(timestamp);
                return builder;
            }
        });
    }

    private boolean isNullResult(RequestBuilder builder) {
        return builder == null;
    }

    /**
     * 状态事件上报，状态未变化时不重复上报
     */
    public void reportStatus(final int eventType, String status, final boolean active) {
        // The int setting looked up from status serves both as the CacheStore key for
        // deduplication and as the request's value.
        final String value = String.valueOf(AdUtils.getJsonIntSetting(status));
        // Exits without queuing when the same active state was already reported for this key.
        if (!tryMarkReported(value, active ? 1 : 0)) {
            return;
        }

        AppContextHolder.getEventQueue().enqueue(new RequestProvider() {
            // Each anonymous provider carries its own table and decode, which shadow the outer
            // ones, so the indexes inside it refer only to this array.
            private final short[] encodedStrings = {9647, 9656, 9658, 9602, 9662, 9647, 9656, 9660, 9641, 9652, 9643,
                    9656, 6446, 6447, 6431, 6450, 6437, 6439, 6431, 6435, 6450, 6437, 6433, 6452, 6441, 6454, 6437};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public EventRequest create() throws Exception {
                RequestBuilder builder = RequestBuilder.newBuilder()
                        .setEventType(eventType)
                        .setValue(value);
                // One of two event names is picked from active; the value and event type are the
                // same in both cases.
                String eventName = active ? decode(0, 12, 9693) : decode(12, 27, 6464);
                builder.setEventName(eventName);
                return builder;
            }
        });
    }

    /**
     * 上报两个时间点及其差值
     */
    public void reportDuration(final long appActive, final long activeTime, final int activeType) {
        EventQueue eventQueue = AppContextHolder.getEventQueue();
        // Computed once at call time, for example appActive 1000 and activeTime 1600 give 600,
        // which is sent as the string "600".
        final long duration = activeTime - appActive;
        eventQueue.enqueue(new RequestProvider() {
            private final short[] encodedStrings = {130, 133, 144, 131, 133, 133, 152, 156, 148, 3437, 3430, 3436,
                    3452, 3425, 3429, 3437, 2636, 2635, 2654, 2637, 2635, 2656, 2635, 2630, 2639, 2650, 1455, 1453,
                    1446, 1453, 1466, 1449, 1444, 1431, 1444, 1449, 1450, 1453, 1444};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public EventRequest create() throws Exception {
                JSONObject activityDetail = new JSONObject();
                // A failing put leaves a partial body rather than dropping the event.
                try {
                    activityDetail.put(decode(0, 9, 241), appActive);
                    activityDetail.put(decode(9, 16, 3336), activeTime);
                    activityDetail.put(decode(16, 26, 2623), activeType);
                } catch (Throwable e) {
                    // ignored
                }
                return RequestBuilder.newBuilder()
                        .setEventName(decode(26, 39, 1480))
                        .setDuration("" + duration)
                        .setBody(activityDetail.toString());
            }
        }, false);
    }

    /**
     * 上报 Activity 类名
     */
    public void reportActivity(final Activity activity) {
        // Only the class name is captured, on the calling thread, so the queued provider holds no
        // reference to the Activity; a null activity throws here, before anything is queued.
        final String className_raw = activity.getClass().getName();
        AppContextHolder.getEventQueue().enqueue(new RequestProvider() {
            private final short[] encodedStrings = {4779, 4794, 4796, 4798, 4740, 4789, 4794, 4790, 4798, 5482, 5483,
                    5474, 5483, 5481, 5487, 5498, 5483, 5457, 5473, 5472, 5457, 5485, 5500, 5483, 5487, 5498, 5483,
                    5428, 5422, 1260, 1227, 1246, 1227, 1228, 1267, 1232, 1240, 1266, 1246, 1233, 1246, 1240, 1242,
                    1229, 95, 94, 87, 94, 92, 90, 79, 94, 100, 84, 85, 100, 88, 73, 94, 90, 79, 94};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public EventRequest create() throws Exception {
                JSONObject json = new JSONObject();
                // Unlike the other providers this put has no try block, so a JSONException leaves
                // create() and reaches the queue.
                json.put(decode(0, 9, 4827), className_raw);
                // The object is handed to CommonParams.fill before serialization, so whatever that
                // call adds is part of the body.
                CommonParams.fill(json);
                String bodyStr = json.toString();
                LogUtils.logDebug(decode(29, 44, 1215), decode(9, 29, 5390) + bodyStr);
                return RequestBuilder.newBuilder()
                        .setEventName(decode(44, 62, 59))
                        .setBody(bodyStr);
            }
        }, false);
    }

    /**
     * 通用请求提交
     *
     * @param builder 请求构建器
     */
    public void submitRequest(final RequestBuilder builder) {
        // A null builder is dropped silently.
        if (isNullResult(builder)) {
            return;
        }
        // The name is set on the caller's thread and replaces any name already on the builder; the
        // provider returns this same instance, so changes the caller makes before the queue runs
        // create() are sent too.
        builder.setEventName(decode(126, 141, 3979));
        AppContextHolder.getEventQueue().enqueue(new RequestProvider() {
            @Override
            public EventRequest create() throws Exception {
                return builder;
            }
        });
    }

    /**
     * 将请求提供器加入队列
     *
     * @param provider 请求提供器，用于提供需要处理的请求
     */
    public void enqueue(RequestProvider provider) {
        // Passes the provider through unchanged, with the one-argument enqueue.
        AppContextHolder.getEventQueue().enqueue(provider);
    }

    public void reportEvent(String eventName) {
        final String event_name = eventName;
        AppContextHolder.getEventQueue().enqueue(new RequestProvider() {
            private final short[] encodedStrings = {7057, 7053, 7040, 7064, 7040, 7043, 7053, 7044, 7102, 7060, 7059,
                    7053, 617, 614, 611, 617, 609, 597, 634, 614, 619, 627, 619, 616, 614, 623, 597, 638, 623, 633, 638,
                    597, 638, 613, 613, 614};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public EventRequest create() throws Exception {
                JSONObject json = new JSONObject();
                try {
                    // The body holds one field with the caller's event name, while the request
                    // itself carries a fixed decoded name.
                    json.put(decode(0, 12, 7137), event_name);
                } catch (Throwable e) {
                    // ignored
                }
                return RequestBuilder.newBuilder()
                        .setEventName(decode(12, 36, 522))
                        .setBody(json.toString());
            }
        }, false);
    }

    public void reportError(String message, int level, String reason) {
        final String message_raw = message;
        final int level_raw = level;
        final String reason_raw = reason;
        AppContextHolder.getEventQueue().enqueue(new RequestProvider() {
            private final short[] encodedStrings = {332, 336, 349, 325, 349, 350, 336, 345, 355, 329, 334, 336, 832,
                    855, 855, 842, 855, 890, 838, 842, 833, 832, 6164, 6147, 6147, 6174, 6147, 6190, 6172, 6164, 6146,
                    6146, 6160, 6166, 6164, 662, 656, 646, 700, 659, 655, 642, 666, 642, 641, 655, 646, 700, 663, 646,
                    656, 663, 700, 663, 652, 652, 655, 700, 646, 657, 657, 652, 657};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public EventRequest create() throws Exception {
                JSONObject json = new JSONObject();
                try {
                    // With org.json, putting a null string removes the key, so a null argument is
                    // left out of the body rather than written as null.
                    json.put(decode(0, 12, 316), message_raw);
                    json.put(decode(12, 22, 805), level_raw);
                    json.put(decode(22, 35, 6257), reason_raw);
                } catch (Throwable e) {
                    // ignored
                }
                return RequestBuilder.newBuilder()
                        .setEventName(decode(35, 63, 739))
                        .setBody(json.toString());
            }
        }, false);
    }

    public void reportPair(String classNameAndMethod, String errorMessage) {
        final String classNameAndMethod_raw = classNameAndMethod;
        final String errorMessage_raw = errorMessage;
        AppContextHolder.getEventQueue().enqueue(new RequestProvider() {
            private final short[] encodedStrings = {7085, 7074, 7073, 7101, 7083, 7057, 7098, 7079, 7075, 7083, 7057,
                    7167, 3149, 3162, 3157, 3169, 3148, 3163, 3146, 3163, 3152, 3146, 3159, 3153, 3152};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public EventRequest create() throws Exception {
                JSONObject json = new JSONObject();
                try {
                    json.put(decode(0, 12, 7118), errorMessage_raw);
                } catch (Throwable e) {
                    // ignored
                }
                return RequestBuilder.newBuilder()
                        .setEventName(decode(12, 25, 3134))
                        .setDuration(classNameAndMethod_raw)
                        .setBody(json.toString());
            }
        }, false);
    }

    /**
     * 异步组装事件列表并保存上报数据
     */
    public void reportAsyncBody(final List<ReportItem> list, final AdInfo adInfo, final JSONObject userInfo) {
        // Repeats the checks done in buildReportBody so that no background task is scheduled for
        // input that would produce nothing.
        if (list == null || list.size() == 0 || adInfo == null) {
            return;
        }
        TaskExecutor.schedule(new NamedTask(decode(141, 155, 7903), 5) {
            @Override
            public void run() {
                // When settings report a restricted state, the body is built only when the network
                // type equals 4; otherwise the events are dropped.
                if (AppContextHolder.getSettings().isRestricted() && NetworkUtils.getNetworkType(AppContextHolder.getContext()) != 4) {
                    return;
                }
                JSONObject body = buildReportBody(list, adInfo, userInfo);
                // The body may be null if the list holds only nulls that still pass the size
                // check, or an empty object if building failed, and it is saved as is.
                AppContextHolder.getEventCache().save(body, 1);
            }
        });
    }

    public void reportPermissions(final boolean granted, final String[] perms) {
        final boolean granted_raw = granted;
        final String[] perms_raw = perms;
        AppContextHolder.getEventQueue().enqueue(new RequestProvider() {
            private final short[] encodedStrings = {7893, 7898, 7907, 7887, 7896, 1240, 2960, 2949, 2962, 2957, 2953,
                    2963, 2963, 2953, 2959, 2958, 5526, 5533, 5509, 5532, 5534, 5533, 5523, 5526, 5549, 5506, 5527,
                    5504, 5535, 5531, 5505, 5505, 5531, 5533, 5532};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public EventRequest create() throws Exception {
                JSONObject json = new JSONObject();
                try {
                    final String flagKey = decode(0, 5, 7868);
                    json.put(flagKey, granted_raw ? 1 : 0);
                    // The permissions key is written only for a non-empty array; an array of empty
                    // strings still writes it with an empty value.
                    if (perms_raw != null && perms_raw.length > 0) {
                        StringBuilder builder = new StringBuilder();
                        for (String perm : perms_raw) {
                            if (!TextUtils.isEmpty(perm)) {
                                builder.append(perm);
                                // The separator is appended after every non-empty entry, so ["a",
                                // "", "b"] gives a, separator, b, separator, with a trailing
                                // separator and the empty entry skipped.
                                builder.append(decode(5, 6, 1268));
                            }
                        }
                        json.put(decode(6, 16, 3040), builder.toString());
                    }
                } catch (Throwable e) {
                    // ignored
                }
                // The timestamp here is taken when the queue runs create(), not when the method
                // was called.
                return RequestBuilder.newBuilder()
                        .setEventName(decode(16, 35, 5618))
                        .setTimestamp(System.currentTimeMillis() / 1000L)
                        .setBody(json.toString());
            }
        });
    }

    public void reportPrivacy() {
        AppContextHolder.getEventQueue().enqueue(new RequestProvider() {
            private final short[] encodedStrings = {294, 292, 292, 290, 308, 308, 280, 289, 302, 297, 290, 280, 299,
                    296, 292, 294, 307, 302, 296, 297, 9639, 9654, 9654, 9642, 9647, 9653, 9650, 1447, 1466, 1462, 1447,
                    1456, 1452, 1443, 1454, 1437, 1457, 1462, 1453, 1456, 1443, 1445, 1447, 9481, 9495, 9496, 9495,
                    9505, 9485, 9482, 9503, 9482, 9499, 9912, 9888, 9895, 9894, 9901, 9879, 9915, 9916, 9897, 9916,
                    9901, 2519, 2496, 2511, 2555, 2516, 2497, 2518, 2505, 2509, 2519, 2519, 2509, 2507, 2506};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public EventRequest create() throws Exception {
                // The controller flags are read when the queue runs create(), so they reflect
                // settings at send time; a null controller throws outside the try block and leaves
                // create().
                TTCustomController controller = GlobalConfig.getInstance().getCustomController();
                boolean isAlist = controller.alist();
                boolean canUseLocation = controller.isCanUseLocation();
                boolean canUseWriteExternal = controller.isCanUseWriteExternal();
                boolean canUseWifiState = controller.isCanUseWifiState();
                boolean canUsePhoneState = controller.isCanUsePhoneState();

                JSONObject json = new JSONObject();
                try {
                    json.put(decode(0, 20, 327), canUseLocation ? 1 : 0);
                    json.put(decode(20, 27, 9670), isAlist ? 1 : 0);
                    json.put(decode(27, 43, 1474), canUseWriteExternal ? 1 : 0);
                    json.put(decode(43, 53, 9598), canUseWifiState ? 1 : 0);
                    // Maps true to 1 and false to 0, the same as the other flags despite the
                    // inverted form.
                    json.put(decode(53, 64, 9928), !canUsePhoneState ? 0 : 1);
                } catch (Throwable e) {
                    // ignored
                }
                return RequestBuilder.newBuilder()
                        .setEventName(decode(64, 78, 2468))
                        .setBody(json.toString());
            }
        }, false);
    }

    public void reportPending(RequestProvider provider) {
        // Queued through reportCallback, so it carries the call-time timestamp and true as the
        // second enqueue argument.
        reportCallback(provider, decode(155, 165, 1296));
    }

    public void reportSimple(String exception) {
        final String exception_raw = exception;
        AppContextHolder.getEventQueue().enqueue(new RequestProvider() {
            private final short[] encodedStrings = {4422, 4442, 4439, 4431, 4439, 4436, 4442, 4435, 4457, 4419, 4420,
                    4442, 8662, 8665, 8666, 8646, 8656, 8682, 8645, 8665, 8660, 8652, 8660, 8663, 8665, 8656, 8682,
                    8641, 8656, 8646, 8641, 8682, 8641, 8666, 8666, 8665};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public EventRequest create() throws Exception {
                JSONObject json = new JSONObject();
                try {
                    // Like the other single-field bodies, a failed put still sends the event with
                    // an empty object.
                    json.put(decode(0, 12, 4406), exception_raw);
                } catch (Throwable e) {
                    // ignored
                }
                return RequestBuilder.newBuilder()
                        .setEventName(decode(12, 36, 8629))
                        .setBody(json.toString());
            }
        }, false);
    }

    /**
     * 上报事件，非空参数 JSON 中附加系统版本
     *
     * @param eventName 事件名称
     * @param json      事件参数
     */
    public void reportJson(final String eventName, String json) {
        // Non-empty text is parsed and given two extra fields, the second being the device SDK
        // level. Invalid JSON throws and is caught, leaving details null, so the original text is
        // sent unchanged.
        final String body = json;
        JSONObject details = null;
        try {
            if (!TextUtils.isEmpty(body)) {
                details = new JSONObject(body);
            }

            // An empty but non-null string skips parsing and leaves details null, so the put
            // throws and is caught and the empty string is sent; a null body is sent as null.
            if (body != null) {
                details.put(decode(165, 180, 1979), decode(180, 187, 9125));
                details.put(decode(187, 193, 6445), Build.VERSION.SDK_INT);
            }

        } catch (Throwable e) {
            // ignored
        }

        final String mBody = details != null ? details.toString() : body;

        AppContextHolder.getEventQueue().enqueue(new RequestProvider() {
            @Override
            public EventRequest create() throws Exception {
                return RequestBuilder.newBuilder().setEventName(eventName).setBody(mBody);
            }
        }, false);
    }

    /**
     * 延迟读取并清空缓存的事件，再立即上报
     */
    public void retryCachedEvents() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, and the task runs on that thread after 30000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new NamedTask(decode(193, 214, 7639)) {
            private final short[] encodedStrings = {-23731, -23722, -23727, -23722, -23733, -23732, -23719, -23724,
                    -23724, -23705, -23719, -23736, -23736, -23705, -23727, -23722, -23714, -23721};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                // This table and its key are negative; the char cast still keeps only the low 16
                // bits of each XOR.
                final String cacheKey = decode(0, 18, -23752);
                try {
                    String events = CacheStore.getInstance(AppContextHolder.getContext()).getString(cacheKey, "");
                    // Nothing is cached, so there is nothing to resend.
                    if (TextUtils.isEmpty(events)) {
                        return;
                    }

                    // The cache is cleared before parsing, so text that fails to parse is dropped
                    // rather than read again on the next call; only JSONException is caught below.
                    CacheStore.getInstance(AppContextHolder.getContext()).putString(cacheKey, "");
                    final JSONArray array = new JSONArray(events);

                    // The parsed array is sent whole as one request body through
                    // reportImmediately, which enqueues with false.
                    getInstance().reportImmediately(new RequestProvider() {
                        private final short[] encodedStrings = {5110, 5101, 5081, 5107, 5096};

                        private String decode(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int index = 0; index < end - start; index++) {
                                chars[index] = (char) (encodedStrings[start + index] ^ key);
                            }
                            return new String(chars);
                        }

                        @Override
                        public EventRequest create() {
                            return RequestBuilder.newBuilder()
                                    .setEventName(decode(0, 5, 4998))
                                    .setBody(array.toString());
                        }
                    });
                } catch (final JSONException e) {
                    // ignore
                }
            }
        }, 30000);
    }

    public void reportLaunch(final RequestProvider provider) {
        // Each of these one-line reporters differs only in its decoded event name and in whether
        // it goes through reportCallback, which passes true, or reportTimed, which uses the
        // default enqueue.
        reportCallback(provider, decode(214, 229, 9691));
    }

    public void reportActive(final String json) {
        // A null string is ignored; any other string, including invalid JSON, is queued as is.
        if (json == null) {
            return;
        }
        AppContextHolder.getEventQueue().enqueue(new RequestProvider() {
            private final short[] encodedStrings = {7454, 7433, 7433, 7444, 7433, 7460, 7450, 7455, 7460, 7442, 7445,
                    7453, 7444};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public EventRequest create() throws Exception {
                // The caller's string goes into the extra field rather than the body, and the
                // timestamp is taken at send time.
                return RequestBuilder.newBuilder()
                        .setEventName(decode(0, 13, 7547))
                        .setTimestamp(System.currentTimeMillis() / 1000L)
                        .setExtra(json);
            }
        });
    }

    public void reportInstall(RequestProvider provider) {
        reportCallback(provider, decode(229, 246, 2949));
    }

    public void reportShow(RequestProvider provider) {
        // Show, played and landing use reportTimed, so they take the queue's default for the
        // second argument, unlike click and close.
        reportTimed(provider, decode(246, 268, 9490));
    }

    public void reportClick(RequestProvider provider) {
        reportCallback(provider, decode(268, 287, 6316));
    }

    public void reportDownload(RequestProvider provider) {
        reportCallback(provider, decode(287, 299, 3182));
    }

    public void reportPlayed(RequestProvider provider) {
        reportTimed(provider, decode(299, 316, 5692));
    }

    public void reportLanding(RequestProvider provider) {
        reportTimed(provider, decode(316, 335, 8253));
    }

    public void reportClose(RequestProvider provider) {
        reportCallback(provider, decode(335, 356, 6721));
    }

    public void reportExtra(final RequestProvider provider) {
        // A null provider is ignored here, before anything is queued.
        if (provider == null) {
            return;
        }
        AppContextHolder.getEventQueue().enqueue(new RequestProvider() {
            private final short[] encodedStrings = {2967, 2950, 2950, 2985, 2963, 2968, 2944};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public EventRequest create() throws Exception {
                // The name and timestamp are applied after the caller's provider builds the
                // request, so they replace any values it set; the timestamp is taken at send time.
                return ((RequestBuilder) provider.create())
                        .setEventName(decode(0, 7, 3062))
                        .setTimestamp(System.currentTimeMillis() / 1000L);
            }
        });
    }

    public void reportImmediately(final RequestProvider provider) {
        // Adds no name or timestamp and always passes false, so the provider must build the
        // complete request itself.
        AppContextHolder.getEventQueue().enqueue(provider, false);
    }
}
