/*
 * Builds JSON event records for error, duration and custom events and queues them on the
 * ActivityTracker obtained for the context, after checking keys, values and maps against fixed
 * length limits. It also keeps pendingProfile, a JSON object of boolean flags persisted in
 * SharedPrefs: the constructor loads it, and flushPending rebuilds it from the names listed in
 * config.configValue. reportStackTrace normalizes a tag list through SizeLimits and hands an
 * ErrorRecord to UsageTracker on a TaskExecutor task. Most public methods catch and discard
 * exceptions, so a failure ends the call quietly instead of reaching the caller.
 */
package app.metrics;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {

    /**
     * Serves as the truncation length passed to IoUtils.truncate for keys and flag names, and as
     * the upper bound on a trimmed key's byte count in isValidKey.
     */
    private final static int MAX_KEY_LENGTH = 128;

    /**
     * Serves as the truncation length for String values in toJson, and as the upper bound on a
     * trimmed value's byte count in isValidValue.
     */
    private final static int MAX_VALUE_LENGTH = 256;

    /**
     * Caps both the number of flag names flushPending keeps and the number of map entries examined
     * per event in trackDuration and trackCustomEvent.
     */
    private final static int MAX_KEY_COUNT = 10;

    /**
     * Comes from the same ActivityTracker.getInstance call as cacheStorage, but is used only to
     * load config; events are added through cacheStorage.
     */
    private ActivityTracker storage = null;

    /**
     * Loaded once in the constructor; flushPending consumes configValue and sets it to null once
     * the profile is saved.
     */
    private ReportManager config = null;

    /**
     * Maps each flag name to a boolean and is persisted as a JSON string; it stays null until
     * loadPending finds stored JSON or flushPending rebuilds it.
     */
    private JSONObject pendingProfile = null;

    private ActivityTracker cacheStorage = null;

    /**
     * Set by the constructor; init fills it only while it is still null.
     */
    private Context context;

    private static short[] encodedChars = { 344, 372, 373, 367, 382, 355, 367, 315, 370, 360, 315, 373, 366, 375, 375,
            311, 315, 376, 378, 373, 316, 367, 315, 367, 361, 378, 376, 368, 315, 382, 365, 382, 373, 367, 4474, 8758,
            8739, 8719, 8764, 8755, 8719, 8740, 8764, 869, 818, 821, 798, 807, 813, 8066, 8086, 8074, 8083, 8085, 8121,
            8085, 8082, 2459, 2442, 7268, 7273, 5128, 5135, 5366, 5317, 5334, 5341, 5319, 5267, 5338, 5335, 5267, 5338,
            5312, 5267, 5334, 5342, 5315, 5319, 5322, 5267, 5340, 5313, 5267, 5319, 5340, 5340, 5267, 5343, 5340, 5341,
            5332, 5267, 5338, 5341, 5267, 5319, 5313, 5330, 5328, 5336, 5338, 5341, 5332, 5267, 5366, 5317, 5334, 5341,
            5319, 9313, 9332, 9304, 9323, 9316, 9304, 9331, 9323, 1139, 1088, 1107, 1112, 1090, 1046, 1114, 1111, 1108,
            1107, 1114, 1046, 1113, 1092, 1046, 1088, 1111, 1114, 1091, 1107, 1046, 1119, 1093, 1046, 1107, 1115, 1094,
            1090, 1103, 1046, 1113, 1092, 1046, 1090, 1113, 1113, 1046, 1114, 1113, 1112, 1105, 1046, 1119, 1112, 1046,
            1090, 1092, 1111, 1109, 1117, 1119, 1112, 1105, 1046, 1139, 1088, 1107, 1112, 1090, 1400, 1396, 1381, 1333,
            1404, 1382, 1333, 1403, 1376, 1401, 1401, 1333, 1402, 1383, 1333, 1392, 1400, 1381, 1377, 1388, 1333, 1404,
            1403, 1333, 1402, 1403, 1360, 1379, 1392, 1403, 1377, 3239, 3242, 8314, 8317, 8258, 8275, 4123, 4123, 4144,
            2009, 2009, 2031, 1988, 2030, 2038, 2027, 2037, 2042, 2038, 2046, 775, 778, 362, 365, 8344, 8329, 4445,
            4445, 4470, 7341, 7418, 7421, 7382, 7407, 7397, 3768, 3756, 3760, 3753, 3759, 3715, 3759, 3752, 2444, 2461,
            7863, 7866, 1903, 1896, 7301, 7301, 7347, 2025, 1987, 2011, 1990, 2008, 2007, 2011, 2003, 1745, 1753, 1758,
            1755, 1729, 1734, 1682, 1755, 1729, 1682, 1756, 1735, 1758, 1758, 1683, 4356, 4376, 4373, 4432, 4411, 4373,
            4361, 4412, 4377, 4355, 4356, 4432, 4377, 4355, 4432, 4382, 4357, 4380, 4380, 4433, 5906, 5936, 5931, 5935,
            5923, 5936, 5947, 5986, 5929, 5927, 5947, 5986, 5899, 5932, 5940, 5923, 5934, 5931, 5926, 5987, 5751, 5751,
            5707, 5707, 6941, 6936, 6936, 6929, 6931, 6933, 6936, 7576, 7576, 7588, 7588, 8346, 8351, 8351, 8342, 8340,
            8338, 8351, 3372, 3372, 3344, 3344, 8039, 8034, 8034, 8043, 8041, 8047, 8034, 5049, 5044, 5047, 5040, 5049,
            5109, 5109, 5020, 5051, 5027, 5044, 5049, 5052, 5041, 5108, 1958, 1958, 1936, 1941, 1941, 1948, 1950, 1944,
            1941, 5401, 5396, 1944, 1951, 8284, 8269, 6730, 6730, 6753, 358, 305, 310, 285, 292, 302, 2641, 2629, 2649,
            2624, 2630, 2666, 2630, 2625, 3820, 3837, 3436, 3425, 6353, 6358, 5739, 5739, 5725, 9231, 9242, 9270, 9221,
            9226, 9270, 9245, 9221 };

    // XOR-decodes the slice [offset, len) of encodedChars
    private static String decode(int offset, int len, int xor) {
        // The output length is len - offset, so len is an end index, not a count: decode(412, 420,
        // 9321) yields 8 characters, taken from indexes 412 through 419 and each XORed with 9321.
        char[] chars = new char[len - offset];
        for (int i = 0; i < len - offset; i++) {
            chars[i] = (char) (encodedChars[offset + i] ^ xor);
        }
        return new String(chars);
    }

    private static String tag = decode(412, 420, 9321);

    public EventTracker(Context ctx) {
        try {
            // A null ctx is only logged and construction goes on with it; any exception from the
            // later steps is caught and printed, and the fields not yet assigned stay null.
            if (null == ctx) {
                Logger.e(decode(0, 34, 283));
            }

            this.cacheStorage = ActivityTracker.getInstance(ctx);
            this.context = ctx;
            this.storage = ActivityTracker.getInstance(this.context);
            this.config = this.storage.loadConfig(this.context);

            // In a new instance pendingProfile is still null here, so loadPending runs on every
            // construction.
            if (this.pendingProfile == null) {
                loadPending(ctx);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each entry has its own try block, so an entry that fails is logged and skipped while the
     * rest are still converted. Entries with a null key or null value are dropped, and keys are
     * truncated to MAX_KEY_LENGTH before use.
     */
    private JSONObject toJson(Map<String, Object> map) {
        JSONObject json = new JSONObject();

        try {
            Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                try {
                    Map.Entry<String, Object> entry = it.next();
                    String key = entry.getKey();
                    if (null == key) {
                        continue;
                    }

                    key = IoUtils.truncate(key, MAX_KEY_LENGTH);

                    Object value = entry.getValue();
                    if (null == value) {
                        continue;
                    }

                    // A primitive array cannot be cast to Object[], so each primitive type is
                    // boxed element by element into a list; for example int[]{1, 2} becomes the
                    // JSON array [1, 2].
                    if (value.getClass().isArray()) {
                        if (value instanceof int[]) {
                            int[] array = (int[]) value;
                            List<Integer> list = new ArrayList<Integer>();
                            for (int i = 0; i < array.length; i++) {
                                list.add(array[i]);
                            }
                            json.put(key, list);
                        } else if (value instanceof double[]) {
                            double[] array = (double[]) value;
                            List<Double> list = new ArrayList<Double>();
                            for (int i = 0; i < array.length; i++) {
                                list.add(array[i]);
                            }
                            json.put(key, list);
                        } else if (value instanceof long[]) {
                            long[] array = (long[]) value;
                            List<Long> list = new ArrayList<Long>();
                            for (int i = 0; i < array.length; i++) {
                                list.add(array[i]);
                            }
                            json.put(key, list);
                        } else if (value instanceof float[]) {
                            float[] array = (float[]) value;
                            List<Float> list = new ArrayList<Float>();
                            for (int i = 0; i < array.length; i++) {
                                list.add(array[i]);
                            }
                            json.put(key, list);
                        } else if (value instanceof boolean[]) {
                            boolean[] array = (boolean[]) value;
                            List<Boolean> list = new ArrayList<Boolean>();
                            for (int i = 0; i < array.length; i++) {
                                list.add(array[i]);
                            }
                            json.put(key, list);
                        } else if (value instanceof byte[]) {
                            byte[] array = (byte[]) value;
                            List<Byte> list = new ArrayList<Byte>();
                            for (int i = 0; i < array.length; i++) {
                                list.add(array[i]);
                            }
                            json.put(key, list);
                        } else if (value instanceof short[]) {
                            short[] array = (short[]) value;
                            List<Short> list = new ArrayList<Short>();
                            for (int i = 0; i < array.length; i++) {
                                list.add(array[i]);
                            }
                            json.put(key, list);
                        } else if (value instanceof char[]) {
                            char[] array = (char[]) value;
                            List<Character> list = new ArrayList<Character>();
                            for (int i = 0; i < array.length; i++) {
                                list.add(array[i]);
                            }
                            json.put(key, list);
                        } else {
                            // All eight primitive array types are handled above, so any array
                            // reaching this branch holds references and the cast succeeds; its
                            // elements are copied into a new ArrayList.
                            List list = Arrays.asList((Object[]) value);
                            json.put(key, new ArrayList(list));
                        }
                    } else {
                        // Only String values are truncated, to MAX_VALUE_LENGTH; every other value
                        // is put as it is.
                        if (value instanceof String) {
                            String strValue = value.toString();
                            json.put(key, IoUtils.truncate(strValue, MAX_VALUE_LENGTH));
                        } else {
                            json.put(key, value);
                        }
                    }
                } catch (Exception e) {
                    Logger.e(e);
                }
            }

        } catch (Exception e1) {
        }

        return json;
    }

    /**
     * Runs only when config.configValue is non-empty. It replaces pendingProfile with a new object
     * covering at most MAX_KEY_COUNT listed names, each keeping its old value if it had one and
     * false otherwise, then saves it. For example, if the names a and b are listed and the old
     * profile is {a:true, c:true}, the result is {a:true, b:false} and c is dropped.
     */
    private void flushPending() {
        try {
            if (!TextUtils.isEmpty(this.config.configValue)) {
                String[] flags = this.config.configValue.split(decode(34, 35, 4443));
                JSONObject activeFlags = new JSONObject();

                // Old values are copied into activeFlags before pendingProfile is replaced,
                // because copyFlag reads them from there once the new object exists.
                if (this.pendingProfile != null) {
                    for (int i = 0; i < flags.length; i++) {
                        String flag = IoUtils.truncate(flags[i], MAX_KEY_LENGTH);
                        if (this.pendingProfile.has(flag)) {
                            activeFlags.put(flag, this.pendingProfile.get(flag));
                        }
                    }
                }

                this.pendingProfile = new JSONObject();

                // With 12 listed names only the first 10 get entries; with 3, all 3 do.
                if (flags.length >= MAX_KEY_COUNT) {
                    for (int i = 0; i < MAX_KEY_COUNT; i++) {
                        copyFlag(flags[i], activeFlags);
                    }
                } else {
                    for (int i = 0; i < flags.length; i++) {
                        copyFlag(flags[i], activeFlags);
                    }
                }

                savePending(this.context);
                // Clearing configValue makes later calls do nothing until new config arrives; an
                // exception earlier in the method skips this step, so the same configValue is
                // processed again next time.
                this.config.configValue = null;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Missing or empty stored JSON leaves pendingProfile as it was, and flushPending still runs.
     * If the stored JSON fails to parse, the exception skips flushPending.
     */
    private void loadPending(Context ctx) {
        try {
            String json = SharedPrefs.getPrefs(ctx).getString(decode(35, 43, 8784), null);
            if (!TextUtils.isEmpty(json)) {
                this.pendingProfile = new JSONObject(json);
            }
            flushPending();
        } catch (Exception ex) {
        }
    }

    private void copyFlag(String flag, JSONObject srcProfile) throws JSONException {
        // Truncated the same way flushPending truncates names, so the lookup in activeFlags
        // matches; a name without an old value is stored as false.
        flag = IoUtils.truncate(flag, MAX_KEY_LENGTH);
        if (srcProfile.has(flag)) {
            boolean value = (Boolean) srcProfile.get(flag);
            putFlag(flag, value);
        } else {
            putFlag(flag, false);
        }
    }

    private void putFlag(String key, boolean value) {
        try {
            // Five fixed reserved keys are refused, and an existing key is never overwritten, so
            // when a name is listed twice the first occurrence wins. pendingProfile must be
            // non-null here; flushPending assigns it just before calling copyFlag.
            if (decode(43, 49, 833).equals(key) || decode(49, 57, 8166).equals(key)
                    || decode(57, 59, 2559).equals(key) || decode(59, 61, 7181).equals(key)
                    || decode(61, 63, 5244).equals(key) || this.pendingProfile.has(key)) {
                return;
            }
            this.pendingProfile.put(key, value);
        } catch (Exception e1) {
        }
    }

    private boolean isValidKey(String key) {
        try {
            if (null != key) {
                // The key is trimmed and measured in bytes of the platform default charset, and 1
                // to 128 bytes is accepted. For example, "  ab " counts 2 bytes and passes, a key
                // of only spaces counts 0 and fails, and null is logged and rejected.
                int keyBytesLength = key.trim().getBytes().length;
                if (keyBytesLength > 0 && keyBytesLength <= MAX_KEY_LENGTH) {
                    return true;
                }
            }
            Logger.e(decode(63, 110, 5299));
        } catch (Exception e) {
        }
        return false;
    }

    private void savePending(Context ctx) {
        try {
            if (this.pendingProfile != null) {
                // commit writes synchronously. Nothing is written while pendingProfile is null.
                SharedPrefs.getPrefs(this.context).edit().putString(decode(110, 118, 9223), this.pendingProfile.toString())
                        .commit();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private boolean isValidValue(String value) {
        // A null value counts as valid; trackErrorEvent then stores it as an empty string.
        // Otherwise the trimmed value may use at most 256 bytes.
        if (null == value) {
            return true;
        } else {
            try {
                int valueBytesLength = value.trim().getBytes().length;
                if (valueBytesLength <= MAX_VALUE_LENGTH) {
                    return true;
                }
                Logger.e(decode(118, 177, 1078));
            } catch (Exception e) {
            }
        }
        return false;
    }

    private boolean isValidMap(Map<String, Object> map) {
        try {
            // A null or empty map is rejected. After that, the first invalid key, null value or
            // over-long String value returns false, while an exception during iteration ends in
            // true.
            if (null == map || map.isEmpty()) {
                Logger.e(decode(177, 208, 1301));
                return false;
            }

            Set<Map.Entry<String, Object>> entrys = map.entrySet();
            for (Map.Entry<String, Object> entry : entrys) {
                String key = entry.getKey();
                if (!isValidKey(key)) {
                    return false;
                }
                if (null == entry.getValue()) {
                    return false;
                }
                if (entry.getValue() instanceof String
                        && !isValidValue(entry.getValue().toString())) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
        }
        return true;
    }

    public void init(Context ctx, List<String> savedTags) {
        try {
            // An existing context is kept even when a different ctx is passed.
            if (this.context == null) {
                if (null == ctx) {
                    return;
                }
                this.context = ctx;
            }
        } catch (Exception e) {
        }
    }

    public void trackEventStub(String key, Map<String, Object> map) {

    }

    public void trackErrorEvent(String type, String params, long duration, int status) {
        try {
            if (!isValidKey(type)) {
                return;
            }
            if (!isValidValue(params)) {
                return;
            }

            // The record holds the type as id, the current time, the duration only when it is
            // positive, the fixed code 2049, the params under a key equal to type itself, the
            // session id and SessionTracker.currentPage. It is then queued on cacheStorage.
            JSONObject json = new JSONObject();
            json.put(decode(208, 210, 3278), type);
            json.put(decode(210, 212, 8206), System.currentTimeMillis());
            if (duration > 0) {
                json.put(decode(212, 214, 8230), duration);
            }

            json.put(decode(214, 217, 4164), 2049);
            // A null params is stored as an empty string rather than leaving the key out.
            json.put(type, params == null ? "" : params);
            json.put(decode(217, 220, 1926), SessionTracker2.loadSessionId((this.context)));
            json.put(decode(220, 228, 1947), SessionTracker.currentPage);
            this.cacheStorage.add(json);
        } catch (Throwable ex) {
        }
    }

    public boolean reportStackTrace(List<String> savedTags, int duration, String params) {
        try{
            // The parameters are reassigned to names matching their use: duration becomes the int
            // type passed to ErrorRecord, and params becomes its name.
            String uc = params;
            int type = duration;
            List<String> group = savedTags;
            SizeLimits sizeLimits = SizeLimits.getInstance();
            // A null list and an empty list both return false. Both are only logged.
            if (group == null) {
                // A null list, an empty list or an invalid first tag returns false. Every later
                // path returns true, including when an exception is caught after these checks.
                Logger.e(decode(268, 283, 1714));
                return false;
            }
            if (group.size() <= 0) {
                Logger.e(decode(283, 303, 4464));
                return false;
            }
            // Working on a copy leaves the caller's list unchanged when the tags are replaced or
            // truncated.
            List<String> tags = new ArrayList<String>(group);
            if (!sizeLimits.isValidShortName(tags.get(0))) {
                Logger.e(decode(303, 323, 5954));
                return false;

            }
            // The three checks are tried in order, and only the first that fails picks the
            // replacement: the first tag is kept and followed by a fixed pair of entries. For
            // example, nine valid tags become three entries.
            if (tags.size() > 8) {
                String oldLabel = tags.get(0);
                tags.clear();
                tags.add(oldLabel);
                tags.add(decode(323, 327, 5672));
                tags.add(decode(327, 334, 7028));
            } else if (!sizeLimits.areValidNames(tags)) {
                String oldLabel = tags.get(0);
                tags.clear();
                tags.add(oldLabel);
                tags.add(decode(334, 338, 7623));
                tags.add(decode(338, 345, 8435));
            } else if (!sizeLimits.isWithinTotalLimit(tags)) {
                String oldLabel = tags.get(0);
                tags.clear();

                tags.add(oldLabel);
                tags.add(decode(345, 349, 3443));
                tags.add(decode(349, 356, 7950));
            } else {
                // cut tags longer than 16 characters
                for (int ii = 0; ii < tags.size(); ii++) {
                    // Removing and re-adding at the same index keeps the size and order, so the
                    // loop index stays aligned; a 20-character tag keeps its first 16 characters.
                    String oldTag = tags.get(ii);
                    if (oldTag.length() > 16) {
                        tags.remove(ii);
                        tags.add(ii, oldTag.substring(0, 16));
                    }
                }
            }
            // An invalid name does not reject the report: it is logged and replaced by a fixed
            // fallback name.
            if (!sizeLimits.isValidName(uc)) {
                Logger.e(decode(356, 371, 5077));
                uc = decode(371, 380, 2041);
            }
            // The map holds a single entry keyed by the normalized tag list.
            Map<List<String>, ErrorRecord> errorMap = new HashMap<List<String>, ErrorRecord>();
            errorMap.put(tags, new ErrorRecord(tags, type, uc, System.currentTimeMillis()));
            // The report is only submitted here and runs later on TaskExecutor, so the returned
            // true reflects validation alone, not delivery.
            TaskExecutor.submit(new Task() {
                @Override
                public void execute() {
                    UsageTracker.getInstance(EventTracker.this.context).track(new Callback2() {
                        private static short[] encodedChars = { 4428, 4426, 4444, 4444, 4442, 4428, 4428 };

                        private static String decode(int offset, int len, int xor) {
                            char[] chars = new char[len - offset];
                            for (int i = 0; i < len - offset; i++) {
                                chars[i] = (char) (encodedChars[offset + i] ^ xor);
                            }
                            return new String(chars);
                        }

                        @Override
                        public void onResult(Object tracker, boolean success) {
                            tracker.equals(decode(0, 7, 4415));
                        }
                    }, errorMap);
                }
            });
        }catch (Exception e) {
        }
        return true;
    }

    public void trackDuration(String eventId, Map<String, Object> map, long duration) {
        try {
            // The id and the whole map are validated first, so a single bad entry rejects the
            // entire event before anything is queued.
            if (!isValidKey(eventId)) {
                return;
            }
            if (!isValidMap(map)) {
                return;
            }

            // Same layout as trackErrorEvent: id, time, the duration only when positive, and code
            // 2049.
            JSONObject json = new JSONObject();
            json.put(decode(228, 230, 878), eventId);
            json.put(decode(230, 232, 286), System.currentTimeMillis());
            if (duration > 0) {
                json.put(decode(232, 234, 8444), duration);
            }

            json.put(decode(234, 237, 4354), 2049);
            Set<Map.Entry<String, Object>> entrys = map.entrySet();
            Iterator<Map.Entry<String, Object>> it = entrys.iterator();
            // skipped entries still count towards the limit
            for (int count = 0; count < MAX_KEY_COUNT && it.hasNext(); count++) {
                Map.Entry<String, Object> entry = it.next();
                // Five fixed reserved keys are skipped. Of the other entries, only String, Integer
                // and Long values are kept, so Double or Boolean values are dropped without
                // notice. With 12 entries whose first is reserved, 10 are examined and at most 9
                // are added, in the map's iteration order.
                if (decode(237, 243, 7305).equals(entry.getKey()) || decode(243, 251, 3804).equals(entry.getKey())
                        || decode(251, 253, 2536).equals(entry.getKey()) || decode(253, 255, 7902).equals(entry.getKey())
                        || decode(255, 257, 1819).equals(entry.getKey())) {
                    continue;
                }
                Object value = entry.getValue();
                if (value instanceof String || value instanceof Integer
                        || value instanceof Long) {
                    json.put(entry.getKey(), value);
                }
            }

            // These puts come after the map entries, so a map entry with the same key is replaced.
            json.put(decode(257, 260, 7386), SessionTracker2.loadSessionId(this.context));
            json.put(decode(260, 268, 1974), SessionTracker.currentPage);
            this.cacheStorage.add(json);
        } catch (Throwable ex) {
        }
    }


    public void trackCustomEvent(String eventId, Map<String, Object> map) {
        try {
            // Unlike trackDuration, the map is not validated: a null map throws at entrySet, and
            // the Throwable handler ends the call with nothing queued. The duration is always 0,
            // the code is 2050 and no current page is added.
            if (!isValidKey(eventId)) {
                return;
            }

            JSONObject json = new JSONObject();
            json.put(decode(380, 382, 5488), eventId);
            json.put(decode(382, 384, 2028), System.currentTimeMillis());
            json.put(decode(384, 386, 8248), 0);

            json.put(decode(386, 389, 6677), 2050);
            Set<Map.Entry<String, Object>> entrys = map.entrySet();
            Iterator<Map.Entry<String, Object>> it = entrys.iterator();
            // skipped entries still count towards the limit
            for (int count = 0; count < MAX_KEY_COUNT && it.hasNext(); count++) {
                Map.Entry<String, Object> entry = it.next();
                if (decode(389, 395, 322).equals(entry.getKey()) || decode(395, 403, 2613).equals(entry.getKey())
                        || decode(403, 405, 3720).equals(entry.getKey()) || decode(405, 407, 3333).equals(entry.getKey())
                        || decode(407, 409, 6309).equals(entry.getKey())) {
                    continue;
                }
                Object value = entry.getValue();
                if (value instanceof String || value instanceof Integer
                        || value instanceof Long) {
                    json.put(entry.getKey(), value);
                }
            }

            json.put(decode(409, 412, 5684), SessionTracker2.loadSessionId(this.context));
            this.cacheStorage.add(json);
        } catch (Throwable ex) {
        }
    }
}
