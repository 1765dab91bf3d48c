/*
 * Runs a name-keyed dispatch table that lets script code call into native code and get JSON
 * replies. Each entry in a private map pairs a string key, decoded at startup from a static XOR
 * table, with a handler. Most handlers read from or forward to a host object that is held only
 * weakly. Sensor handlers register or remove two listeners, and those listeners push accelerometer
 * and gyroscope readings back to the host. `dispatch` looks up a handler by name, runs it, and
 * turns any error into a logged null reply.
 */
package com.bykv.vk.talsanor.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Owns the handler table and the two sensor listeners for one host; the host supplies data,
 * receives forwarded events, and gets sensor readings through `notifyJs`.
 */
public class SensorBridge {
    /**
     * Held weakly, so the host can be collected while this object lives on. Every handler and
     * listener therefore re-reads it through `getHost()` and checks for null before using it.
     */
    private WeakReference<BridgeHost> hostRef;
    /**
     * Captured once in the constructor and held strongly, so the sensor handlers can still
     * register and unregister after the host has gone.
     */
    private Context context;
    /**
     * The `handlers` field initializer runs before the constructor body, so the map exists when
     * `registerHandlers` fills it. Keys are the decoded names that `dispatch` matches against.
     */
    private Map<String, JsHandler> handlers = new HashMap<>();

    /**
     * Field initializers, including both sensor listeners, run before this body. Handlers
     * registered here can therefore reach non-null listener fields when they are later invoked.
     */
    public SensorBridge(BridgeHost host) {
        this.context = host.getContext();
        this.hostRef = new WeakReference<>(host);
        registerHandlers();
    }

    /**
     * Returns null in two cases: when no reference was set, or when the host has been collected.
     * Callers must treat null as "host gone".
     */
    private BridgeHost getHost() {
        return hostRef == null ? null : hostRef.get();
    }

    /**
     * Chains through `getHost()`, so a collected host and a host with no callback both yield null.
     */
    private JsCallback getCallback() {
        BridgeHost host = getHost();
        return host == null ? null : host.getCallback();
    }

    /**
     * Each entry's key is decoded from the class-level static table at the given slice and key.
     * For example, `decrypt(0, 6, 1879)` yields a 6-character name built from entries 0 through 5.
     */
    private void registerHandlers() {
        // Returns the host's config object unchanged, or null when the host is gone.
        handlers.put(decrypt(0, 6, 1879), new JsHandler() {
            @Override
            public JSONObject handle(JSONObject data) {
                BridgeHost host = getHost();
                return host != null ? host.getConfigData() : null;
            }
        });

        // Builds a descriptive reply. Its fixed entries are always present; host-dependent entries
        // are added only while the host is alive.
        handlers.put(decrypt(6, 13, 567), new JsHandler() {
            // A private table for this handler only. Inside this anonymous class, unqualified
            // `decrypt` calls resolve to the local method below and index into this array, not the
            // static `data` table.
            private final short[] encoded = {2053, 2068, 2068, 2090, 2053, 2057, 2049, 4960, 4988, 4977, 4969, 4977, 4978,
                    4988, 4981, 4943, 4963, 4980, 4987, 2277, 2297, 2292, 2284, 2292, 2295, 2297, 2288, 2246, 2289,
                    2302, 2256, 2289, 2300, 2273, 2300, 2298, 2299, 96, 123, 103, 123, 103, 370, 372, 369, 369, 366,
                    371, 373, 333, 360, 370, 373, 5193, 5192, 5211, 5188, 5198, 5192, 5220, 5193, 193, 202, 219, 251,
                    214, 223, 202, 6449, 6454, 6454, 6461, 6442, 6425, 6440, 6440, 6422, 6457, 6453, 6461, 1584, 1569,
                    1569, 1543, 1588, 1571, 1570, 1592, 1598, 1599};

            // Shadows the outer static `decrypt`, with the same XOR-per-character scheme applied
            // to `encoded`. `end - start` sets the result length, so `(19, 37, ...)` gives 18
            // characters.
            private String decrypt(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public JSONObject handle(JSONObject data) throws Throwable {
                JSONObject result = new JSONObject();
                // The key is kept in a variable because it is written twice. A fixed value goes in
                // first, and while the host is alive `host.getVersion()` replaces it under the
                // same key.
                String versionKey = decrypt(0, 7, 2148);
                result.put(versionKey, decrypt(7, 19, 4880));
                result.put(decrypt(19, 37, 2197), decrypt(37, 42, 85));
                JSONArray funcs = new JSONArray();
                // The key set includes this handler's own name and every name registered in the
                // constructor, because the handler runs only after registration has finished. The
                // order follows `HashMap` iteration and is unspecified.
                for (String name : getHandlerNames()) funcs.put(name);
                result.put(decrypt(42, 53, 257), funcs);
                BridgeHost host = getHost();
                // When the host is gone, the reply carries only the fixed entries and the
                // handler-name array.
                if (host != null) {
                    String genTime = host.getGenTime();
                    result.put(decrypt(53, 61, 5165), genTime);
                    DeviceInfo deviceInfo = host.getDeviceInfo();
                    result.put(decrypt(61, 68, 175), deviceInfo);
                    String siteId = host.getSiteId();
                    result.put(decrypt(68, 80, 6488), siteId);
                    result.put(versionKey, host.getVersion());
                    String appInfo = host.getAppInfo();
                    result.put(decrypt(80, 90, 1617), appInfo);
                    Map<String, String> extra = host.getExtraInfo();
                    // Extra entries are written last, so any key that matches an earlier entry
                    // replaces it. A null value removes the key, as in `JSONObject.put`.
                    for (Map.Entry<String, String> entry : extra.entrySet()) {
                        result.put(entry.getKey(), entry.getValue());
                    }
                }
                return result;
            }
        });

        // Needs no host. It always returns the same three fixed key/value pairs, decoded from its
        // own local table.
        handlers.put(decrypt(13, 28, 8160), new JsHandler() {
            private final short[] encoded = {4648, 4665, 4665, 4615, 4648, 4644, 4652, 719, 723, 734, 710, 734, 733, 723,
                    730, 736, 716, 731, 724, 4000, 4028, 4017, 4009, 4017, 4018, 4028, 4021, 3971, 4020, 4027, 3989,
                    4020, 4025, 4004, 4025, 4031, 4030, 7225, 7202, 7230, 7202, 7230, 3137, 3165, 7168, 7183, 7173,
                    7187, 7182, 7176, 7173};

            private String decrypt(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public JSONObject handle(JSONObject data) throws Throwable {
                JSONObject result = new JSONObject();
                result.put(decrypt(0, 7, 4681), decrypt(7, 19, 703));
                result.put(decrypt(19, 37, 4048), decrypt(37, 42, 7180));
                result.put(decrypt(42, 44, 3118), decrypt(44, 51, 7265));
                return result;
            }
        });

        // Forwards the raw request JSON to the host's callback, if there is one. It always replies
        // null, so the caller learns nothing about whether the forward happened.
        handlers.put(decrypt(28, 44, 4759), new JsHandler() {
            @Override
            public JSONObject handle(JSONObject data) {
                JsCallback callback = getCallback();
                if (callback != null) {
                    callback.onRequest(data);
                }
                return null;
            }
        });

        // Follows the same pattern as the handler above, but calls `onRelease`. It returns null
        // whether or not a callback existed.
        handlers.put(decrypt(44, 59, 5977), new JsHandler() {
            @Override
            public JSONObject handle(JSONObject data) {
                JsCallback callback = getCallback();
                if (callback != null) {
                    callback.onRelease(data);
                }
                return null;
            }
        });

        // Unlike the forwarding handlers, this one answers an empty object rather than null when
        // the host is gone. Callers can therefore tell "no host" apart from an unknown name only
        // by the shape of the reply.
        handlers.put(decrypt(59, 69, 4672), new JsHandler() {
            private final short[] encoded = {9769, 9782, 9786, 9768, 9740, 9771, 9790, 9771, 9770, 9772};

            private String decrypt(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public JSONObject handle(JSONObject data) throws Throwable {
                BridgeHost host = getHost();
                if (host == null) return new JSONObject();
                JSONObject result = new JSONObject();
                boolean isEnableDebug = host.isEnableDebug();
                result.put(decrypt(0, 10, 9823), isEnableDebug);
                return result;
            }
        });

        // Reports the host's encryption flag as a boolean under a single decoded key. It falls
        // back to an empty object when the host is gone.
        handlers.put(decrypt(69, 78, 6293), new JsHandler() {
            private final short[] encoded = {2688, 2699, 2689, 2694, 2692, 2711, 2689, 2746, 2696, 2704, 2705, 2688};

            private String decrypt(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public JSONObject handle(JSONObject data) throws Throwable {
                BridgeHost host = getHost();
                if (host == null) return new JSONObject();
                JSONObject result = new JSONObject();
                boolean enableEncryption = host.isEnableEncryption();
                result.put(decrypt(0, 12, 2789), enableEncryption);
                return result;
            }
        });

        // Passes the host's state object through as is; with no host, an empty object is returned.
        handlers.put(decrypt(78, 91, 7143), new JsHandler() {
            @Override
            public JSONObject handle(JSONObject data) throws Throwable {
                BridgeHost host = getHost();
                if (host == null) return new JSONObject();
                return host.getStateData();
            }
        });

        // Starts accelerometer updates. The reply holds a status code of 0 on success or -2 on
        // failure, plus the exception text when it failed.
        handlers.put(decrypt(91, 119, 4875), new JsHandler() {
            private final short[] encoded = {7685, 7689, 7682, 7683, 3602, 3605, 3599, 3614, 3593, 3597, 3610, 3607, 3620,
                    3610, 3605, 3615, 3593, 3604, 3602, 3615, 6288, 6316, 6305, 6329, 6305, 6306, 6316, 6309, 6282,
                    6323, 6274, 6322, 6313, 6308, 6311, 6309, 1259, 1260, 1268, 1261, 1257, 1255, 1186, 1265, 1270,
                    1251, 1264, 1270, 1245, 1251, 1249, 1249, 1255, 1262, 1255, 1264, 1261, 1263, 1255, 1270, 1255,
                    1264, 1245, 1261, 1248, 1265, 1255, 1264, 1268, 1255, 1264, 1186, 1255, 1264, 1264, 1261, 1264,
                    1646, 1634, 1641, 1640, 1600, 1662, 1642};

            private String decrypt(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public JSONObject handle(JSONObject data) throws Throwable {
                JSONObject result = new JSONObject();
                // Decoded once and used for both the success and failure status, so the two paths
                // always share the same key.
                String code = decrypt(0, 4, 7782);
                try {
                    // The interval falls back to 2 when `data` is null, when the key is missing,
                    // or when the value is not a number. For example, `{}` registers with 2.
                    int interval = data != null ? data.optInt(decrypt(4, 20, 3707), 2) : 2;
                    // Reads the `accelListener` field at call time. Passing the same listener
                    // instance is what lets the stop handler and `stopSensors` remove it later.
                    SensorUtils.registerAccelerometer(context, accelListener, interval);
                    result.put(code, 0);
                } catch (Throwable t) {
                    JsLogger.error(decrypt(20, 36, 6336), decrypt(36, 77, 1154), t);
                    result.put(code, -2);
                    String msg = t.toString();
                    result.put(decrypt(77, 84, 1549), msg);
                }
                return result;
            }
        });

        // Removes `accelListener` using the same status convention: 0 on success, or -2 with the
        // exception text. Only the accelerometer listener is affected.
        handlers.put(decrypt(119, 147, 8666), new JsHandler() {
            private final short[] encoded = {1435, 1431, 1436, 1437, 245, 201, 196, 220, 196, 199, 201, 192, 239, 214, 231,
                    215, 204, 193, 194, 192, 8095, 8088, 8064, 8089, 8093, 8083, 8150, 8085, 8090, 8089, 8069, 8083,
                    8105, 8087, 8085, 8085, 8083, 8090, 8083, 8068, 8089, 8091, 8083, 8066, 8083, 8068, 8105, 8089,
                    8084, 8069, 8083, 8068, 8064, 8083, 8068, 8150, 8083, 8068, 8068, 8089, 8068, 9231, 9219, 9224,
                    9225, 9249, 9247, 9227};

            private String decrypt(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public JSONObject handle(JSONObject data) throws Throwable {
                String code = decrypt(0, 4, 1528);
                JSONObject result = new JSONObject();
                try {
                    SensorUtils.unregister(context, accelListener);
                    result.put(code, 0);
                } catch (Throwable t) {
                    JsLogger.error(decrypt(4, 20, 165), decrypt(20, 61, 8182), t);
                    result.put(code, -2);
                    String msg = t.toString();
                    result.put(decrypt(61, 68, 9324), msg);
                }
                return result;
            }
        });

        // Mirrors the accelerometer start handler for the gyroscope: same default interval of 2,
        // same 0/-2 status codes, but passing `gyroListener`.
        handlers.put(decrypt(147, 166, 3493), new JsHandler() {
            private final short[] encoded = {3204, 3208, 3203, 3202, 4817, 4822, 4812, 4829, 4810, 4814, 4825, 4820, 4839,
                    4825, 4822, 4828, 4810, 4823, 4817, 4828, 4933, 4985, 4980, 4972, 4980, 4983, 4985, 4976, 4959,
                    4966, 4951, 4967, 4988, 4977, 4978, 4976, 5652, 5651, 5643, 5650, 5654, 5656, 5725, 5646, 5641,
                    5660, 5647, 5641, 5666, 5658, 5636, 5647, 5650, 5666, 5650, 5663, 5646, 5656, 5647, 5643, 5656,
                    5647, 5725, 5656, 5647, 5647, 5650, 5647, 6822, 6826, 6817, 6816, 6792, 6838, 6818};

            private String decrypt(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public JSONObject handle(JSONObject data) throws Throwable {
                JSONObject result = new JSONObject();
                String code = decrypt(0, 4, 3303);
                try {
                    int interval = data != null ? data.optInt(decrypt(4, 20, 4792), 2) : 2;
                    SensorUtils.registerGyroscope(context, gyroListener, interval);
                    result.put(code, 0);
                } catch (Throwable t) {
                    JsLogger.error(decrypt(20, 36, 4885), decrypt(36, 68, 5757), t);
                    result.put(code, -2);
                    String msg = t.toString();
                    result.put(decrypt(68, 75, 6853), msg);
                }
                return result;
            }
        });

        // Removes only `gyroListener`. The accelerometer listener stays registered.
        handlers.put(decrypt(166, 185, 798), new JsHandler() {
            private final short[] encoded = {5540, 5544, 5539, 5538, 548, 536, 533, 525, 533, 534, 536, 529, 574, 519, 566,
                    518, 541, 528, 531, 529, 6506, 6509, 6517, 6508, 6504, 6502, 6435, 6496, 6511, 6508, 6512, 6502,
                    6492, 6500, 6522, 6513, 6508, 6492, 6508, 6497, 6512, 6502, 6513, 6517, 6502, 6513, 6435, 6502,
                    6513, 6513, 6508, 6513, 7628, 7616, 7627, 7626, 7650, 7644, 7624};

            private String decrypt(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public JSONObject handle(JSONObject data) throws Throwable {
                String code = decrypt(0, 4, 5575);
                JSONObject result = new JSONObject();
                try {
                    SensorUtils.unregister(context, gyroListener);
                    result.put(code, 0);
                } catch (Throwable t) {
                    JsLogger.error(decrypt(4, 20, 628), decrypt(20, 52, 6403), t);
                    result.put(code, -2);
                    String msg = t.toString();
                    result.put(decrypt(52, 59, 7599), msg);
                }
                return result;
            }
        });

        // Calls `SensorUtils.release` with just the context and no listener, using the same 0/-2
        // status reply as the other sensor handlers.
        handlers.put(decrypt(185, 197, 767), new JsHandler() {
            private final short[] encoded = {3320, 3316, 3327, 3326, 4680, 4724, 4729, 4705, 4729, 4730, 4724, 4733, 4690,
                    4715, 4698, 4714, 4721, 4732, 4735, 4733, 3408, 3415, 3407, 3414, 3410, 3420, 3353, 3421, 3420,
                    3407, 3408, 3418, 3420, 3430, 3402, 3409, 3416, 3410, 3420, 3353, 3420, 3403, 3403, 3414, 3403,
                    4799, 4787, 4792, 4793, 4753, 4783, 4795};

            private String decrypt(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public JSONObject handle(JSONObject data) throws Throwable {
                String code = decrypt(0, 4, 3227);
                JSONObject result = new JSONObject();
                try {
                    SensorUtils.release(context);
                    result.put(code, 0);
                } catch (Throwable t) {
                    JsLogger.error(decrypt(4, 20, 4632), decrypt(20, 45, 3385), t);
                    result.put(code, -2);
                    String msg = t.toString();
                    result.put(decrypt(45, 52, 4828), msg);
                }
                return result;
            }
        });

        // Returns the host's layout object, or null when the host is gone.
        handlers.put(decrypt(197, 211, 8109), new JsHandler() {
            @Override
            public JSONObject handle(JSONObject data) throws Throwable {
                BridgeHost host = getHost();
                return host != null ? host.getLayoutData() : null;
            }
        });

        // Asks the host to invalidate and always replies null.
        handlers.put(decrypt(211, 221, 1784), new JsHandler() {
            @Override
            public JSONObject handle(JSONObject data) throws Throwable {
                BridgeHost host = getHost();
                if (host != null) host.onInvalidate();
                return null;
            }
        });

        handlers.put(decrypt(221, 239, 3049), new JsHandler() {
            @Override
            public JSONObject handle(JSONObject data) throws Throwable {
                return null;
            }
        });

        // Reports an event to the host. Both fields come from the request, read through this
        // handler's own local key table.
        handlers.put(decrypt(239, 253, 2796), new JsHandler() {
            private final short[] encoded = {1098, 1113, 1098, 1089, 1115, 6220, 6237, 6222, 6237, 6225, 6223};

            private String decrypt(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public JSONObject handle(JSONObject data) throws Throwable {
                BridgeHost host = getHost();
                if (host == null) return null;
                // With no request body, nothing is reported at all; the host is never called with
                // empty arguments.
                if (data == null) return null;
                // A missing tag is passed on as null, not as an empty string. `optJSONObject`
                // likewise yields null when its key is missing or is not an object.
                String tag = data.optString(decrypt(0, 5, 1071), null);
                JSONObject extra = data.optJSONObject(decrypt(5, 11, 6204));
                host.reportEvent(tag, extra);
                return null;
            }
        });

        // Passes the whole request object to `host.onAction`, including a null one. It returns
        // null either way.
        handlers.put(decrypt(253, 261, 5270), new JsHandler() {
            @Override
            public JSONObject handle(JSONObject data) throws Throwable {
                BridgeHost host = getHost();
                if (host == null) return null;
                host.onAction(data);
                return null;
            }
        });

        // Forwards the request to `host.onOpen` unchanged and returns null.
        handlers.put(decrypt(261, 266, 357), new JsHandler() {
            @Override
            public JSONObject handle(JSONObject data) throws Throwable {
                BridgeHost host = getHost();
                if (host == null) return null;
                host.onOpen(data);
                return null;
            }
        });

        // Forwards the request to `host.onCustomize` unchanged and returns null.
        handlers.put(decrypt(266, 285, 7365), new JsHandler() {
            @Override
            public JSONObject handle(JSONObject data) throws Throwable {
                BridgeHost host = getHost();
                if (host == null) return null;
                host.onCustomize(data);
                return null;
            }
        });

        // Returns the host's share object, or null when the host is gone.
        handlers.put(decrypt(285, 297, 2826), new JsHandler() {
            @Override
            public JSONObject handle(JSONObject data) throws Throwable {
                BridgeHost host = getHost();
                return host != null ? host.getShareData() : null;
            }
        });

        // Ignores the request body; it only triggers `host.onStart()`.
        handlers.put(decrypt(297, 314, 423), new JsHandler() {
            @Override
            public JSONObject handle(JSONObject data) throws Throwable {
                BridgeHost host = getHost();
                if (host == null) return null;
                host.onStart();
                return null;
            }
        });

        // Forwards the request to `host.onViewChange` and returns null.
        handlers.put(decrypt(314, 336, 8643), new JsHandler() {
            @Override
            public JSONObject handle(JSONObject data) throws Throwable {
                BridgeHost host = getHost();
                if (host == null) return null;
                host.onViewChange(data);
                return null;
            }
        });
    }

    /**
     * Returns the map's live key-set view rather than a snapshot. Callers that modify it would
     * change the dispatch table itself.
     */
    public Set<String> getHandlerNames() {
        return handlers.keySet();
    }

    /**
     * A null reply has three possible causes: an unknown name, a handler that returns null, or a
     * handler that threw. Every exception is caught here, so a failing handler never propagates to
     * the caller.
     */
    public JSONObject dispatch(String name, JSONObject json) {
        try {
            JsHandler h = handlers.get(name);
            if (h != null) return h.handle(json);
        } catch (Throwable t) {
            // Both log arguments are decoded from the static table; the throwable is passed
            // through for the stack trace.
            JsLogger.error(decrypt(336, 352, 3139), decrypt(352, 364, 3479), t);
        }
        return null;
    }

    /**
     * Unregisters both listeners together, unlike the per-sensor stop handlers. It uses the
     * strongly held context, so it works even after the host is gone.
     */
    public void stopSensors() {
        SensorUtils.unregister(this.context, this.accelListener);
        SensorUtils.unregister(this.context, this.gyroListener);
    }

    /**
     * A handler may return null or throw anything; `dispatch` absorbs both.
     */
    interface JsHandler {
        JSONObject handle(JSONObject data) throws Throwable;
    }

    /**
     * Receives accelerometer events and sends the three axis values, unconverted, to the host
     * under a decoded event name.
     */
    private SensorEventListener accelListener = new SensorEventListener() {
        private final short[] encoded = {-14636, -11007, -16201, -13060, -13058, -13058, -13064, -13071, -13064, -13073,
                -13070, -13072, -13064, -13079, -13064, -13073, -13118, -13058, -13060, -13071, -13071, -13057, -13060,
                -13058, -13066};

        private String decrypt(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                // Entries and keys can be negative `short` and `int` values. The XOR is done on
                // the sign-extended ints, and the cast to `char` keeps the low 16 bits, so the
                // result is still a valid character.
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // The type check lets this listener ignore events from any other sensor it might be
            // registered with.
            if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;
            BridgeHost host = getHost();
            if (host == null) return;
            // Indexes 0, 1 and 2 are the x, y and z axes of the reading.
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // Any failure while building or sending the JSON is swallowed, so the sensor callback
            // never throws back into the framework. For example, a NaN reading makes
            // `JSONObject.put` throw and silently drops that event.
            try {
                JSONObject json = new JSONObject();
                json.put(decrypt(0, 1, -14676), x);
                json.put(decrypt(1, 2, -10888), y);
                json.put(decrypt(2, 3, -16179), z);
                // The 22-character event name is built from entries 3 through 24; the first three
                // entries supply the one-character axis keys.
                host.notifyJs(decrypt(3, 25, -13155), json);
            } catch (Throwable ignored) {}
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    };

    /**
     * Receives gyroscope events, converts each axis from radians per second to degrees per second,
     * and pushes the result to the host.
     */
    private SensorEventListener gyroListener = new SensorEventListener() {
        private final short[] encoded = {-8901, -15847, -9362, -9398, -9388, -9377, -9406, -9358, -9394, -9396, -9407,
                -9407, -9393, -9396, -9394, -9402};

        private String decrypt(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() != Sensor.TYPE_GYROSCOPE) return;
            BridgeHost host = getHost();
            if (host == null) return;
            // `Math.toDegrees` multiplies by 180/π. For example, a reading of 1.5708 rad/s becomes
            // about 90.0, and 0.5 becomes about 28.65.
            float x = (float) Math.toDegrees(event.values[0]);
            float y = (float) Math.toDegrees(event.values[1]);
            float z = (float) Math.toDegrees(event.values[2]);
            try {
                JSONObject json = new JSONObject();
                json.put(decrypt(0, 1, -8893), x);
                json.put(decrypt(1, 2, -15776), y);
                json.put(decrypt(2, 3, -9452), z);
                // The 13-character event name comes from entries 3 through 15, so script code can
                // tell it apart from accelerometer events.
                host.notifyJs(decrypt(3, 16, -9427), json);
            } catch (Throwable ignored) {}
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    };

    /**
     * A shared static table for the outer `decrypt`. Each caller picks a slice and a key, and the
     * slices used by the handler keys run from index 0 up to 364, through the two log strings in
     * `dispatch`.
     */
    private static short[] data = new short[]{1846, 1843, 1822, 1849, 1841, 1848, 598, 583, 583, 638, 601, 593, 600, 8080, 8076, 8065, 8089, 8065, 8066, 8076, 8069, 8115, 8100, 8107, 8105, 8078, 8070, 8079, 4836, 4834, 4853, 4836, 4852, 4837, 4862, 4853, 4850, 4808, 4854, 4839, 4839, 4808, 4854, 4851, 5949, 5942, 5934, 5943, 5941, 5942, 5944, 5949, 5894, 5944, 5929, 5929, 5894, 5944, 5949, 4649, 4659, 4630, 4649, 4645, 4663, 4641, 4642, 4652, 4645, 6386, 6384, 6369, 6339, 6394, 6393, 6368, 6392, 6384, 7040, 7042, 7059, 7092, 7044, 7061, 7042, 7042, 7049, 7092, 7054, 7069, 7042, 4984, 4991, 4970, 4985, 4991, 4948, 4970, 4968, 4968, 4974, 4967, 4974, 4985, 4964, 4966, 4974, 4991, 4974, 4985, 4948, 4964, 4969, 4984, 4974, 4985, 4989, 4974, 4985, 8633, 8630, 8629, 8617, 8639, 8581, 8635, 8633, 8633, 8639, 8630, 8639, 8616, 8629, 8631, 8639, 8622, 8639, 8616, 8581, 8629, 8632, 8617, 8639, 8616, 8620, 8639, 8616, 3542, 3537, 3524, 3543, 3537, 3578, 3522, 3548, 3543, 3530, 3578, 3530, 3527, 3542, 3520, 3543, 3539, 3520, 3543, 893, 882, 881, 877, 891, 833, 889, 871, 876, 881, 833, 881, 892, 877, 891, 876, 872, 891, 876, 667, 666, 649, 662, 668, 666, 672, 652, 663, 670, 660, 666, 8157, 8129, 8140, 8148, 8140, 8143, 8129, 8136, 8178, 8158, 8153, 8148, 8129, 8136, 1675, 1693, 1686, 1692, 1706, 1693, 1679, 1689, 1674, 1692, 2974, 2956, 2955, 2975, 2944, 2956, 2974, 2998, 2973, 2944, 2948, 2956, 2998, 2973, 2971, 2952, 2954, 2946, 2716, 2688, 2701, 2709, 2701, 2702, 2688, 2697, 2739, 2697, 2714, 2697, 2690, 2712, 5348, 5363, 5350, 5369, 5348, 5346, 5335, 5362, 262, 265, 266, 278, 256, 7338, 7349, 7328, 7339, 7300, 7329, 7305, 7332, 7339, 7329, 7317, 7332, 7330, 7328, 7305, 7340, 7339, 7342, 7350, 2925, 2927, 2942, 2901, 2940, 2915, 2927, 2941, 2938, 2917, 2936, 2942, 461, 468, 468, 451, 460, 504, 459, 456, 454, 451, 504, 449, 462, 457, 462, 468, 463, 8622, 8610, 8631, 8614, 8625, 8618, 8610, 8623, 8604, 8625, 8614, 8621, 8615, 8614, 8625, 8604, 8625, 8614, 8624, 8630, 8623, 8631, 3091, 3119, 3106, 3130, 3106, 3105, 3119, 3110, 3081, 3120, 3073, 3121, 3114, 3111, 3108, 3110, 3582, 3577, 3553, 3576, 3580, 3570, 3511, 3570, 3557, 3557, 3576, 3557};

    // Decodes an XOR-obfuscated slice of the string table.
    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < (end - start); i++) {
            // Each character is the table entry XORed with the same key. Decoding the same slice
            // with a different key yields different text, so the slice and the key must always be
            // kept together.
            chars[i] = ((char) ((int) (data[start + i] ^ key)));
        }
        return new String(chars);
    }
}
