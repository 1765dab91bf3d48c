/*
 * Coordinates keyed cache preloads on one background HandlerThread. addListener creates a
 * LoaderManager for a key under the lock, registers the caller's PreloadListener and starts it
 * with event 5. The handler then routes messages by their what code: 2 to onDataReceived, 3 to
 * onPreloadFinished, 4 to checkPreloadValid, 6 to dispatchEvent and 7 to startPreload. Finished or
 * failed keys deliver onResult to every registered listener and drop their LoaderManager. When
 * refreshEnabled is on, a delayed message 4 re-checks the cached entry once it expires. Static
 * fields hold process-wide settings written by setConfig and swapCacheModes and read when new
 * loaders and entries are built.
 */
package com.bykv.vk.component.ttvideo.mediakit.cache;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.bykv.vk.component.ttvideo.mediakit.medialoader.AVMDLDataLoader;
import com.bykv.vk.cache.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * Owns the per-key LoaderManager map and the handler thread; the static fields are shared by every
 * instance.
 */
public class PreloadManager {
    /**
     * Gates reportLog, which sends a JSON record only while this is above 0; setConfig key 7
     * writes it.
     */
    public static int logEnabled = 0;
    private int capacity = 5;
    /**
     * Guards loaders; every handler method that touches the map and addListener take it, and
     * LoaderManager.handleEvent is called while it is held.
     */
    private Lock lock = new ReentrantLock();
    /**
     * One LoaderManager per key while a preload for that key is in flight; the entry is removed
     * once the key has a result or all of its loaders are finished, so a later addListener for the
     * key builds a fresh manager.
     */
    private Map<String, LoaderManager> loaders = new HashMap<>();
    /**
     * Its looper backs handler, so every handleMessage branch runs serially on this one thread.
     */
    private HandlerThread handlerThread = new HandlerThread(decode(0, 14, 4741));
    private Handler handler;
    /**
     * Char codes XORed with a per-slice key; decode turns slices of it into the log tags, log
     * formats and JSON field names used below.
     */
    private static short[] encoded = {4804, 4819, 4808, 4801, 4809, 4801, 4811, 4822, 4821, 4836, 4855, 4854, 4832, 4855, 4684, 4684, 4684, 4684, 4625, 4627, 4622, 4610, 4612, 4626, 4626, 4673, 4617, 4616, 4619, 4608, 4610, 4618, 4673, 4622, 4621, 4613, 4673, 4613, 4623, 4626, 4620, 4608, 4616, 4623, 4699, 4676, 4613, 4673, 4611, 4608, 4610, 4618, 4699, 4676, 4613, 6568, 6591, 6564, 6573, 6565, 6573, 6567, 6586, 6585, 6536, 6555, 6554, 6540, 6555, 489, 489, 489, 489, 435, 433, 428, 416, 422, 432, 432, 483, 427, 426, 425, 418, 416, 424, 483, 429, 422, 436, 483, 423, 429, 432, 430, 418, 426, 429, 505, 486, 423, 483, 417, 418, 416, 424, 505, 486, 423, 8231, 8231, 8231, 8231, 8318, 8296, 8313, 8237, 8315, 8300, 8289, 8312, 8296, 8247, 8232, 8297, 8237, 8299, 8290, 8319, 8237, 8294, 8296, 8308, 8247, 8232, 8297, 6748, 6731, 6736, 6745, 6737, 6745, 6739, 6734, 6733, 6780, 6767, 6766, 6776, 6767, 7870, 7849, 7858, 7867, 7859, 7867, 7857, 7852, 7855, 7838, 7821, 7820, 7834, 7821, 3909, 3909, 3909, 3909, 3864, 3866, 3847, 3851, 3912, 3864, 3849, 3866, 3867, 3853, 3866, 3912, 3845, 3867, 3855, 3912, 3871, 3840, 3849, 3868, 3922, 3917, 3852, 3912, 3840, 3847, 3867, 3868, 3922, 3917, 3867, 4892, 4892, 4892, 4892, 4950, 4948, 4933, 4881, 4929, 4931, 4958, 4946, 4948, 4930, 4930, 4958, 4931, 4875, 4884, 4930, 4881, 4953, 4958, 4930, 4933, 4875, 4884, 4930, 6410, 6410, 6410, 6410, 6471, 6469, 6484, 6400, 6480, 6482, 6479, 6467, 6469, 6483, 6483, 6479, 6482, 6400, 6478, 6485, 6476, 6476, 6400, 6470, 6479, 6482, 6400, 6472, 6479, 6483, 6484, 6426, 6405, 6483, 7358, 7358, 7358, 7358, 7409, 7418, 7408, 7348, 7396, 7398, 7419, 7415, 7348, 7396, 7413, 7398, 7399, 7409, 7398, 7348, 7417, 7399, 7411, 4426, 4424, 4437, 4441, 4378, 4426, 4443, 4424, 4425, 4447, 4424, 4378, 4439, 4425, 4445, 4378, 4378, 4444, 4443, 4435, 4438, 4374, 4378, 4435, 4436, 4444, 4437, 4378, 4437, 4424, 4378, 4434, 4437, 4425, 4430, 4378, 4435, 4425, 4378, 4436, 4431, 4438, 4438, 2322, 2321, 2329, 2337, 2314, 2311, 2318, 2331, 8004, 8013, 8005, 8054, 8013, 8007, 8026, 8054, 8005, 8006, 8014, 1608, 1602, 1631, 1651, 1624, 1621, 1628, 1609, 4414, 4391, 4360, 4411, 4414, 4388, 4387, 846, 857, 834, 843, 835, 843, 833, 860, 863, 878, 893, 892, 874, 893, 1810, 1796, 1807, 1797, 1857, 1809, 1811, 1796, 1809, 1792, 1811, 1810, 1796, 1857, 1799, 1806, 1811, 1857, 1801, 1806, 1810, 1813, 1883, 1860, 1810, 1857, 1797, 1796, 1805, 1792, 1816, 1845, 1800, 1804, 1796, 1883, 1860, 1797, 1382, 1377, 1405, 1402, 1326, 1383, 1405, 1326, 1376, 1403, 1378, 1378, 1326, 1377, 1404, 1326, 1386, 1387, 1378, 1391, 1399, 1370, 1383, 1379, 1387, 1347, 1405, 1326, 1383, 1376, 1400, 1391, 1378, 1383, 1386, 1314, 1376, 1377, 1402, 1326, 1405, 1403, 1406, 1406, 1377, 1404, 1402, 1326, 1406, 1404, 1387, 1406, 1391, 1404, 1405, 1387, 4622, 4622, 4622, 4674, 4679, 4679, 4611, 4687, 4682, 4688, 4695, 4678, 4685, 4678, 4689, 4633, 4614, 4688, 4611, 4677, 4684, 4689, 4611, 4683, 4684, 4688, 4695, 4633, 4614, 4688, 8206, 8217, 8194, 8203, 8195, 8203, 8193, 8220, 8223, 8238, 8253, 8252, 8234, 8253, 5910, 5908, 5893, 5969, 5889, 5891, 5918, 5906, 5908, 5890, 5890, 5918, 5891, 5963, 5972, 5890, 3103, 3086, 3097, 3101, 3080, 3097, 3164, 3084, 3086, 3091, 3103, 3097, 3087, 3087, 3091, 3086, 3142, 3161, 3087, 2391, 2386, 2386, 2326, 2394, 2399, 2373, 2370, 2387, 2392, 2387, 2372, 9093, 9102, 9116, 9163, 9115, 9113, 9092, 9096, 9102, 9112, 9112, 9092, 9113, 9163, 9090, 9094, 9115, 9095, 9102, 9094, 9102, 9093, 9119, 9163, 9115, 9098, 9113, 9112, 9102, 8206, 8206, 8206, 8206, 8257, 8266, 8256, 8196, 8261, 8256, 8256, 8196, 8264, 8269, 8279, 8272, 8257, 8266, 8257, 8278, 7954, 7941, 7966, 7959, 7967, 7959, 7965, 7936, 7939, 7986, 7969, 7968, 7990, 7969, 4191, 4191, 4191, 4191, 4098, 4096, 4125, 4113, 4178, 4112, 4115, 4102, 4113, 4122, 4178, 4098, 4115, 4096, 4097, 4119, 4178, 4127, 4097, 4117, 4178, 4101, 4122, 4115, 4102, 4168, 4183, 4118, 1044, 1044, 1044, 1044, 1115, 1104, 1114, 1054, 1102, 1100, 1105, 1117, 1054, 1116, 1119, 1098, 1117, 1110, 1054, 1102, 1119, 1100, 1101, 1115, 1100, 1054, 1107, 1101, 1113, 4364, 4381, 4366, 4367, 4377, 4444, 4377, 4370, 4376, 4444, 4383, 4366, 4377, 4381, 4360, 4377, 4444, 4372, 4360, 4360, 4364, 4376, 4370, 4367, 4372, 4371, 4367, 4360, 4367, 4444, 4378, 4381, 4373, 4368, 848, 850, 847, 835, 768, 848, 833, 850, 851, 837, 850, 768, 845, 851, 839, 768, 768, 838, 833, 841, 844, 780, 768, 841, 846, 838, 847, 768, 847, 850, 768, 840, 847, 851, 852, 768, 841, 851, 768, 846, 853, 844, 844, 43, 60, 39, 46, 38, 46, 36, 57, 58, 11, 24, 25, 15, 24, 7342, 7342, 7342, 7342, 7411, 7409, 7404, 7392, 7331, 7408, 7414, 7392, 7331, 7406, 7408, 7396, 7331, 7412, 7403, 7394, 7415, 7353, 7334, 7399, 7331, 7403, 7404, 7408, 7415, 7353, 7334, 7408, 2345, 2347, 2362, 2414, 2366, 2364, 2337, 2349, 2347, 2365, 2365, 2337, 2364, 2420, 2411, 2365, 2414, 2342, 2337, 2365, 2362, 2420, 2411, 2365, 5941, 5936, 5930, 5933, 5948, 5943, 5948, 5931, 5987, 6012, 5930, 6009, 5942, 5943, 5946, 5942, 5940, 5929, 5941, 5948, 5933, 5936, 5942, 5943, 6009, 5930, 5932, 5946, 1620, 1603, 1611, 1609, 1616, 1603, 1542, 1607, 1610, 1610, 1542, 1610, 1615, 1621, 1618, 1603, 1608, 1603, 1620, 1621, 1542, 1607, 1608, 1602, 1542, 1620, 1603, 1611, 1609, 1616, 1603, 1542, 1614, 1609, 1621, 1618, 3271, 3271, 3271, 3271, 3208, 3203, 3209, 3277, 3229, 3231, 3202, 3214, 3277, 3230, 3224, 3214, 3277, 3200, 3230, 3210, 808, 810, 823, 827, 888, 811, 813, 827, 888, 821, 811, 831, 888, 888, 830, 825, 817, 820, 884, 888, 817, 822, 830, 823, 888, 823, 810, 888, 816, 823, 811, 812, 888, 817, 811, 888, 822, 813, 820, 820, 25, 14, 21, 28, 20, 28, 22, 11, 8, 57, 42, 43, 61, 42, 8170, 8171, 8176, 8100, 8183, 8177, 8180, 8180, 8171, 8182, 8176, 8100, 8180, 8182, 8161, 8180, 8165, 8182, 8183, 8161, 6604, 6604, 6604, 6604, 6545, 6547, 6542, 6530, 6593, 6545, 6547, 6532, 6593, 6545, 6528, 6547, 6546, 6532, 6593, 6540, 6546, 6534, 6593, 6550, 6537, 6528, 6549, 6619, 6596, 6533, 6593, 6537, 6542, 6546, 6549, 6619, 6596, 6546, 6791, 6789, 6791, 6796, 6785, 6878, 6849, 6807, 6852, 6785, 6812, 6804, 6797, 6806, 6785, 6784, 6832, 6878, 6849, 6784, 2846, 2843, 2843, 2911, 2839, 2832, 2828, 2827, 2911, 2841, 2832, 2829, 2911, 2831, 2829, 2842, 2831, 2846, 2829, 2828, 2842, 6291, 6291, 6291, 6291, 6345, 6347, 6358, 6362, 6297, 6345, 6347, 6364, 6297, 6345, 6360, 6347, 6346, 6364, 6297, 6356, 6346, 6366, 6297, 6350, 6353, 6360, 6349, 6275, 6300, 6365, 6297, 6353, 6358, 6346, 6349, 6275, 6300, 6346, 7140, 7142, 7163, 7159, 7092, 7140, 7142, 7153, 7092, 7161, 7143, 7155, 7092, 7092, 7154, 7157, 7165, 7160, 7096, 7092, 7165, 7162, 7154, 7163, 7092, 7163, 7142, 7092, 7164, 7163, 7143, 7136, 7092, 7165, 7143, 7092, 7162, 7137, 7160, 7160, 3935, 3912, 3923, 3930, 3922, 3930, 3920, 3917, 3918, 3967, 3948, 3949, 3963, 3948, 630, 630, 630, 630, 555, 553, 564, 568, 635, 573, 570, 562, 567, 635, 566, 552, 572, 635, 556, 563, 570, 559, 609, 638, 575, 635, 563, 564, 552, 559, 609, 638, 552, 2309, 2311, 2326, 2370, 2322, 2320, 2317, 2305, 2311, 2321, 2321, 2317, 2320, 2392, 2375, 2321, 2370, 2314, 2317, 2321, 2326, 2392, 2375, 2321, 7886, 7884, 7889, 7901, 7899, 7885, 7885, 7889, 7884, 7838, 7899, 7888, 7898, 7826, 7838, 7888, 7889, 7882, 7895, 7896, 7879, 7838, 7884, 7899, 7885, 7883, 7890, 7882, 9392, 9397, 9391, 9384, 9401, 9394, 9401, 9390, 9446, 9465, 9391, 9468, 9395, 9394, 9407, 9395, 9393, 9388, 9392, 9401, 9384, 9397, 9395, 9394, 9468, 9402, 9405, 9397, 9392, 8419, 8417, 8444, 8432, 8438, 8416, 8416, 8444, 8417, 8371, 8442, 8416, 8371, 8445, 8444, 8423, 8371, 8438, 8445, 8439, 4405, 4405, 4405, 4405, 4474, 4465, 4475, 4415, 4463, 4461, 4464, 4476, 4415, 4473, 4478, 4470, 4467, 4415, 4466, 4460, 4472, 4415, 4456, 4471, 4478, 4459, 7836, 7838, 7811, 7823, 7884, 7818, 7821, 7813, 7808, 7884, 7809, 7839, 7819, 7884, 7884, 7818, 7821, 7813, 7808, 7872, 7884, 7813, 7810, 7818, 7811, 7884, 7811, 7838, 7884, 7812, 7811, 7839, 7832, 7884, 7813, 7839, 7884, 7810, 7833, 7808, 7808};
    /**
     * Cache mode given to each new LoaderManager and to the CacheEntry objects built here;
     * setConfig key 0 writes it and swapCacheModes may exchange it with backupType.
     */
    public static int mainType = 0;
    /**
     * Second mode handed to each new LoaderManager; setConfig key 1 writes it.
     */
    public static int backupType = 2;
    /**
     * Passed to new LoaderManagers; setConfig key 3 writes it.
     */
    public static int loaderOption = 0;
    /**
     * Above 0, startPreload uses a HostResolver instead of a MultiHostResolver; setConfig key 4
     * writes it.
     */
    public static int resolverMode = 0;
    public static int extraOption = 0;
    /**
     * Above 0, enables the delayed expiry re-check in scheduleTimeout and checkPreloadValid;
     * setConfig key 6 writes it.
     */
    public static int refreshEnabled = 0;
    public static String primaryText = "";
    public static String secondaryText = "";
    /**
     * Default lifetime in seconds; setConfig key 2 writes it.
     */
    public static int intervalSeconds = 60;
    public static int extraFlag = 0;
    /**
     * Read by getLoader under the class lock; while null, getLoader returns a plain HttpRequest.
     */
    public static LoaderFactory loaderFactory = null;
    public static PreloadConfig config = null;
    /**
     * Set by the host that answers CacheLoader's queries (loader type 4); while it is null that
     * type falls back to a SingleHostResolver.
     */
    public static PreloadManager instance = null;
    /**
     * When above 0, the lifetime in seconds given to every resolved entry instead of the server's
     * or intervalSeconds.
     */
    public static int retryCount = 0;
    /**
     * When above 0, CacheManager.getEntry appends the backup addresses to the main ones.
     */
    public static int loadTimeout = 0;
    /**
     * When above 0, CacheManager keeps a valid entry of a higher mode against a mode-0 one.
     */
    public static int sizeLimit = 0;

    // Decodes a string from the XOR-encoded table.
    private static String decode(int start, int end, int key) {
        // Builds end - start chars, each the table value XORed with key, so decode(0, 14, k)
        // yields a 14-char string from entries 0 to 13; end below start or past the table throws.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * The thread must be started before getLooper, because HandlerThread.getLooper returns null
     * for a thread that is not alive.
     */
    public PreloadManager() {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            // Separate table and decoder for this handler's own log tag and formats.
            private static short[] encoded = {24578, 24578, 24578, 24578, 24669, 24650, 24652, 24650, 24646, 24665, 24650, 24591, 24642, 24668, 24648, 24591, 24664, 24647, 24654, 24667, 24597, 24586, 24651, 24591, 24646, 24641, 24649, 24640, 24597, 24586, 24668, 29915, 29900, 29911, 29918, 29910, 29918, 29908, 29897, 29898, 29947, 29928, 29929, 29951, 29928, 28139, 28139, 28139, 28139, 28068, 28079, 28069, 28129, 28081, 28083, 28078, 28066, 28129, 28076, 28082, 28070, 28129, 28086, 28073, 28064, 28085, 28155, 28132, 28069, 28129, 28072, 28079, 28071, 28078, 28155, 28132, 28082};

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override // android.os.Handler
            @SuppressLint({"CI_DefaultLocale"})
            public void handleMessage(Message message) {
                CacheEntry cacheEntry;
                if (message.obj != null) {
                    cacheEntry = (CacheEntry) message.obj;
                } else {
                    cacheEntry = null;
                }
                Object[] objArr = {Integer.valueOf(message.what), cacheEntry};
                String format = decode(0, 31, 24623);
                String tag = decode(31, 45, 29850);
                LogUtils.logDebug(tag, String.format(format, objArr));
                switch (message.what) {
                    case 2:
                        PreloadManager.this.onDataReceived(message.what, cacheEntry);
                        break;
                    case 3:
                        PreloadManager.this.onPreloadFinished(message.what, cacheEntry);
                        break;
                    case 4:
                        PreloadManager.this.checkPreloadValid(message.what, cacheEntry);
                        break;
                    case 6:
                        PreloadManager.this.dispatchEvent(message.what, cacheEntry);
                        break;
                    case 7:
                        PreloadManager.this.startPreload(message.what, cacheEntry);
                        break;
                }
                LogUtils.logDebug(tag, String.format(decode(45, 77, 28097), Integer.valueOf(message.what), cacheEntry));
            }
        };
    }

    /**
     * Exchanges the modes only when mainType is 0: with main 0 and backup 2 it becomes main 2 and
     * backup 0, and calling it again changes nothing, so it is not a toggle.
     */
    public static void swapCacheModes() {
        String tag = decode(55, 69, 6633);
        LogUtils.logDebug(tag, String.format(decode(14, 55, 4705), Integer.valueOf(mainType), Integer.valueOf(backupType)));
        int previous = mainType;
        if (previous == 0) {
            mainType = backupType;
            backupType = previous;
        }
        LogUtils.logDebug(tag, String.format(decode(69, 110, 451), Integer.valueOf(mainType), Integer.valueOf(backupType)));
    }

    @SuppressLint({"CI_DefaultLocale"})
    public static void setConfig(int key, int value) {
        LogUtils.logDebug(decode(137, 151, 6685), String.format(decode(110, 137, 8205), Integer.valueOf(value), Integer.valueOf(key)));
        synchronized (PreloadManager.class) {
            switch (key) {
                case 0:
                    mainType = value;
                    break;
                case 1:
                    backupType = value;
                    break;
                case 2:
                    intervalSeconds = value;
                    break;
                case 3:
                    loaderOption = value;
                    break;
                case 4:
                    resolverMode = value;
                    break;
                case 5:
                    extraOption = value;
                    break;
                case 6:
                    refreshEnabled = value;
                    break;
                case 7:
                    logEnabled = value;
                    break;
                case 10:
                    extraFlag = value;
                    break;
            }
        }
    }

    /**
     * Handles message 6 by forwarding what and entry to the key's LoaderManager under the lock; a
     * key with no manager, or a null entry or key, is only logged.
     */
    @SuppressLint({"CI_DefaultLocale"})
    private void dispatchEvent(int what, CacheEntry entry) {
        String tag = decode(151, 165, 7935);
        String message;
        if (entry != null && entry.key != null) {
            LogUtils.logDebug(tag, String.format(decode(165, 200, 3944), Integer.valueOf(what), entry.key));
            this.lock.lock();
            try {
                LoaderManager manager = this.loaders.get(entry.key);
                if (manager != null) {
                    LogUtils.logDebug(tag, String.format(decode(200, 228, 4913), manager, entry.key));
                    manager.handleEvent(what, entry);
                } else {
                    LogUtils.logDebug(tag, String.format(decode(228, 262, 6432), entry.key));
                }
            } finally {
                this.lock.unlock();
            }
            message = String.format(decode(262, 285, 7316));
        } else {
            message = String.format(decode(285, 328, 4410));
        }
        LogUtils.logDebug(tag, message);
    }

    /**
     * Sends a three-field JSON record to AVMDLDataLoader.onLogInfo with code 15, including the
     * entry's type and value; it needs a non-empty value and logEnabled above 0, and any exception
     * while building the record is swallowed.
     */
    private void reportLog(CacheEntry cacheEntry) {
        if (cacheEntry != null && !TextUtils.isEmpty(cacheEntry.value) && logEnabled > 0) {
            JSONObject json = new JSONObject();
            try {
                json.put(decode(328, 336, 2430), decode(336, 347, 7977));
                json.put(decode(347, 355, 1580), cacheEntry.type);
                json.put(decode(355, 362, 4439), cacheEntry.value);
                AVMDLDataLoader.getInstance().onLogInfo(15, 0, json.toString());
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Arms a re-check of key after delay milliseconds; an empty key or a delay of 0 or less is
     * logged and dropped, and nothing is posted while refreshEnabled is 0 or below.
     */
    private void scheduleTimeout(String key, long delay) {
        String tag = decode(362, 376, 783);
        if (TextUtils.isEmpty(key) || delay <= 0) {
            LogUtils.logDebug(tag, decode(414, 470, 1294));
            return;
        }
        if (refreshEnabled > 0) {
            // Only mainType and key are filled in, since checkPreloadValid reads just the key.
            CacheEntry cacheEntry = new CacheEntry(mainType, key, null, 0L, null);
            Message message = new Message();
            message.obj = cacheEntry;
            message.what = 4;
            message.obj = cacheEntry;
            // Re-check the entry a little after it expires.
            long timeout = delay + 3000;
            // With an entry expiring in 57000 ms, message 4 is posted to fire 60000 ms from now.
            LogUtils.logDebug(tag, String.format(decode(376, 414, 1889), cacheEntry.key, Long.valueOf(timeout)));
            this.handler.sendMessageDelayed(message, timeout);
        }
    }

    /**
     * Registers preloadListener for key and starts a preload if none is running; a null listener
     * only triggers the preload, which is how checkPreloadValid refreshes an entry with nobody
     * waiting on it.
     */
    private void addListener(String key, PreloadListener preloadListener) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        String format = decode(470, 500, 4643);
        String tag = decode(500, 514, 8271);
        LogUtils.logDebug(tag, String.format(format, preloadListener, key));
        this.lock.lock();
        try {
            LoaderManager loaderManager = this.loaders.get(key);
            LogUtils.logDebug(tag, String.format(decode(514, 530, 6001), loaderManager));
            boolean created = false;
            if (loaderManager == null) {
                created = true;
                loaderManager = new LoaderManager(key, this.handler, mainType, backupType, loaderOption, resolverMode);
                LogUtils.logDebug(tag, String.format(decode(530, 549, 3196), loaderManager));
            }
            // Registering the same listener twice leaves a single entry, so each listener is
            // called back at most once per preload.
            if (preloadListener != null && !loaderManager.counters.containsKey(preloadListener)) {
                LogUtils.logDebug(tag, String.format(decode(549, 561, 2358), new Object[0]));
                loaderManager.counters.put(preloadListener, 1);
            }
            // Re-putting an existing manager is harmless; for a new one the put must happen before
            // event 5 so later messages for the key find it.
            this.loaders.put(key, loaderManager);
            if (created) {
                LogUtils.logDebug(tag, String.format(decode(561, 590, 9195), new Object[0]));
                // Event 5 is sent only to a newly created manager, so a second listener joins the
                // running preload rather than restarting it.
                loaderManager.handleEvent(5, new CacheEntry(mainType, key, null, 0L, null));
            }
        } finally {
            this.lock.unlock();
        }
        LogUtils.logDebug(tag, String.format(decode(590, 610, 8228), new Object[0]));
    }

    /**
     * Uses the factory's request when it produces a non-null one, otherwise a new HttpRequest, so
     * the caller always gets a non-null loader.
     */
    public static BaseRequest getLoader() {
        BaseRequest loader;
        synchronized (PreloadManager.class) {
            LoaderFactory factory = loaderFactory;
            loader = factory != null ? factory.create() : null;
        }
        return loader == null ? new HttpRequest() : loader;
    }

    /**
     * The address and lifetime (seconds) the host knows for key, or null. The host's subclass set
     * as instance answers; this one knows none.
     */
    public ResponseData query(String key) {
        return null;
    }

    @SuppressLint({"CI_DefaultLocale"})
    private void startPreload(int what, CacheEntry entry) {
        String tag = decode(610, 624, 8019);
        String message;
        if (entry == null || entry.hosts == null || entry.hosts.length == 0) {
            message = String.format(decode(719, 762, 800));
        } else {
            LogUtils.logDebug(tag, String.format(decode(624, 656, 4210), Integer.valueOf(what)));
            // resolverMode above 0 or mainType 2 selects a HostResolver with mode 2, and other
            // settings a MultiHostResolver; both are given this handler.
            if (resolverMode > 0 || mainType == 2) {
                try {
                    new HostResolver(entry.hosts, null, 2, this.handler).fetch();
                } catch (Exception e2) {
                    // A failure from fetch is logged and the method returns without the final log
                    // line.
                    LogUtils.logDebug(tag, String.format(decode(685, 719, 4476) + e2));
                }
                return;
            }
            new MultiHostResolver(entry.hosts, this.handler).resolveAsync();
            message = String.format(decode(656, 685, 1086));
        }
        LogUtils.logDebug(tag, message);
    }

    @SuppressLint({"CI_DefaultLocale"})
    private void onPreloadFinished(int what, CacheEntry entry) {
        String tag = decode(762, 776, 106);
        String message;
        if (entry != null && entry.key != null) {
            LogUtils.logDebug(tag, String.format(decode(776, 808, 7299), Integer.valueOf(what), entry.key));
            this.lock.lock();
            try {
                LoaderManager manager = this.loaders.get(entry.key);
                LogUtils.logDebug(tag, String.format(decode(808, 832, 2382), manager, entry.key));
                // Every registered listener gets onResult with the entry's value, expireTime and
                // type; then the listeners are cleared and the manager is removed.
                if (manager != null && manager.counters != null) {
                    for (PreloadListener preloadListener : manager.counters.keySet()) {
                        if (preloadListener != null) {
                            LogUtils.logDebug(tag, String.format(decode(832, 860, 5977), preloadListener));
                            preloadListener.onResult(0, entry.key, entry.value, entry.expireTime, null, entry.type);
                        }
                    }
                    manager.counters.clear();
                    this.loaders.remove(entry.key);
                    LogUtils.logDebug(tag, String.format(decode(860, 896, 1574), new Object[0]));
                }
                // Runs even when no manager is registered for the key. expireTime is absolute
                // milliseconds, so the difference gives the delay; an entry that has already
                // expired gives a delay of 0 or less, so no re-check is armed.
                scheduleTimeout(entry.key, entry.expireTime - System.currentTimeMillis());
                reportLog(entry);
            } finally {
                this.lock.unlock();
            }
            message = String.format(decode(896, 916, 3309));
        } else {
            message = String.format(decode(916, 956, 856));
        }
        LogUtils.logDebug(tag, message);
    }

    /**
     * Handles the delayed message 4 from scheduleTimeout. When refreshEnabled is above 0, it reads
     * CacheManager's entry for the key and starts a new listener-less preload when that entry is
     * missing or its expireTime is already past, for example an expireTime of 1000 against a
     * current time of 2000.
     */
    private void checkPreloadValid(int what, CacheEntry entry) {
        String message;
        String tag = decode(956, 970, 88);
        if (refreshEnabled <= 0) {
            message = decode(970, 990, 8068);
        } else if (entry != null && entry.key != null) {
            LogUtils.logDebug(tag, String.format(decode(990, 1028, 6625), Integer.valueOf(what), entry.key));
            CacheEntry cachedEntry = CacheManager.getInstance().getEntry(entry.key);
            long currentTimeMillis = System.currentTimeMillis();
            LogUtils.logDebug(tag, String.format(decode(1028, 1048, 6884), cachedEntry, Long.valueOf(cachedEntry == null ? -1L : cachedEntry.expireTime)));
            if (cachedEntry == null || cachedEntry.expireTime < currentTimeMillis) {
                LogUtils.logDebug(tag, decode(1048, 1069, 2943));
                addListener(entry.key, null);
            }
            message = decode(1069, 1107, 6329);
        } else {
            message = String.format(decode(1107, 1147, 7060));
        }
        LogUtils.logDebug(tag, message);
    }

    /**
     * Handles message 2, one loader of a key reporting back; it is ignored unless the key's
     * manager owns entry.loader.
     */
    private void onDataReceived(int what, CacheEntry entry) {
        String tag = decode(1147, 1161, 3870);
        String message;
        if (entry != null && entry.key != null) {
            LogUtils.logDebug(tag, String.format(decode(1161, 1194, 603), Integer.valueOf(what), entry.key));
            this.lock.lock();
            try {
                LoaderManager manager = this.loaders.get(entry.key);
                LogUtils.logDebug(tag, String.format(decode(1194, 1218, 2402), manager, entry.key));
                if (manager != null && manager.hasLoader(entry.loader)) {
                    // The reporting loader is released first, so isFinished can tell whether any
                    // loader for the key is still working.
                    manager.releaseLoader(what, entry);
                    if (manager.isFinished()) {
                        LogUtils.logDebug(tag, String.format(decode(1218, 1246, 7870), new Object[0]));
                        for (PreloadListener preloadListener : manager.counters.keySet()) {
                            if (preloadListener != null) {
                                LogUtils.logDebug(tag, String.format(decode(1246, 1275, 9436), preloadListener));
                                // Once all loaders are done without a finished result, listeners
                                // receive a null value and an expireTime of 0; the manager is then
                                // removed so the next request starts over.
                                preloadListener.onResult(0, entry.key, null, 0L, null, entry.type);
                            }
                        }
                        manager.counters.clear();
                        this.loaders.remove(entry.key);
                    } else {
                        // Other loaders are still working, so the listeners stay registered and
                        // the key remains in loaders.
                        LogUtils.logDebug(tag, String.format(decode(1275, 1295, 8339), new Object[0]));
                    }
                }
            } finally {
                this.lock.unlock();
            }
            message = String.format(decode(1295, 1321, 4383));
        } else {
            message = String.format(decode(1321, 1362, 7916));
        }
        LogUtils.logDebug(tag, message);
    }
}
