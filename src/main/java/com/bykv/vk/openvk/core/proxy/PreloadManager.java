/*
 * Schedules background preloads of remote media into one of two file caches and tracks the running
 * download for each cache type and file key. preload checks the request and skips files already
 * cached up to the size limit or already being served by LocalProxyServer. Otherwise it registers
 * a DownloadTask2 in taskMaps and submits it to a small pool whose queue hands out the newest task
 * first. setCurrentKey marks a key as in active use and, depending on
 * ProxyCacheManager.retryCount, pauses competing tasks and may stash their requests in
 * pendingRequests until the key is cleared. The finish callback, removeAsync and clearAll take
 * entries back out of taskMaps, which is accessed under its own lock after construction.
 */
package com.bykv.vk.openvk.core.proxy;

import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.bykv.vk.cache.thread.NamedTask;
import com.bykv.vk.openvk.core.proxy.cache.CacheDir;
import com.bykv.vk.openvk.core.proxy.store.CacheStore;
import com.bykv.vk.openvk.core.proxy.util.IoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton, obtained through getInstance.
 */
public class PreloadManager {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile PreloadManager instance;
    /**
     * Read only by this class's decode, which turns slices of it into log tags and messages.
     */
    private static short[] ENCODED = {7265, 7245, 7252, 7292, 7262, 7241, 7232, 7235, 7245, 7240, 7295, 7237, 7254, 7241,
            7190, 7180, 4642, 4663, 4657, 4649, 4646, 4644, 4665, 4654, 4655, 4649, 4646, 4612, 4627, 4634, 4633, 4631,
            4626, 4627, 4612, 3585, 3607, 3590, 3633, 3591, 3584, 3584, 3607, 3612, 3590, 3618, 3614, 3603, 3595, 3641,
            3607, 3595, 3678, 3666, 2701, 2712, 2718, 2694, 2697, 2699, 2710, 2689, 2688, 2694, 2697, 2731, 2748, 2741,
            2742, 2744, 2749, 2748, 2731, 4165, 4179, 4162, 4213, 4163, 4164, 4164, 4179, 4184, 4162, 4198, 4186, 4183,
            4175, 4221, 4179, 4175, 4122, 4118, 4164, 4179, 4165, 4163, 4187, 4179, 4118, 4166, 4164, 4179, 4186, 4185,
            4183, 4178, 4108, 4118, 2264, 2253, 2251, 2259, 2268, 2270, 2243, 2260, 2261, 2259, 2268, 2302, 2281, 2272,
            2275, 2285, 2280, 2281, 2302, 362, 380, 365, 346, 364, 363, 363, 380, 375, 365, 329, 373, 376, 352, 338,
            380, 352, 309, 313, 378, 376, 375, 378, 380, 373, 313, 361, 363, 380, 373, 374, 376, 381, 291, 313, 6811,
            6798, 6792, 6800, 6815, 6813, 6784, 6807, 6806, 6800, 6815, 6845, 6826, 6819, 6816, 6830, 6827, 6826, 6845,
            1927, 1938, 1940, 1932, 1923, 1921, 1948, 1931, 1930, 1932, 1923, 1953, 1974, 1983, 1980, 1970, 1975, 1974,
            1953, 4645, 4647, 4656, 4665, 4666, 4660, 4657, 4725, 4646, 4641, 4660, 4647, 4641, 4725, -4780, -4780,
            -4780, -4780, 5072, 5073, 5022, 5072, 5083, 5083, 5082, 5022, 5070, 5068, 5083, 5074, 5073, 5087, 5082,
            5010, 5022, 5080, 5079, 5074, 5083, 5022, 5069, 5079, 5060, 5083, 4996, 5022, 5865, 5861, 5803, 5792, 5792,
            5793, 5861, 5813, 5815, 5792, 5801, 5802, 5796, 5793, 5861, 5814, 5804, 5823, 5792, 5887, 5861, 9500, 9481,
            9487, 9495, 9496, 9498, 9479, 9488, 9489, 9495, 9496, 9530, 9517, 9508, 9511, 9513, 9516, 9517, 9530, 2482,
            2491, 2473, 2554, 2472, 2479, 2484, 2484, 2483, 2484, 2493, 2554, 2474, 2472, 2485, 2466, 2467, 2554, 2478,
            2491, 2473, 2481, 2550, 2554, 2473, 2481, 2483, 2474, 2554, 2474, 2472, 2495, 2486, 2485, 2491, 2494, 2554,
            2492, 2485, 2472, 2554, 2481, 2495, 2467, 2528, 2554, 7063, 7042, 7044, 7068, 7059, 7057, 7052, 7067, 7066,
            7068, 7059, 7089, 7078, 7087, 7084, 7074, 7079, 7078, 7089, 6118, 6131, 6133, 6125, 6114, 6112, 6141, 6122,
            6123, 6125, 6114, 6080, 6103, 6110, 6109, 6099, 6102, 6103, 6080, 6440, 6442, 6437, 6440, 6446, 6439, 6507,
            6459, 6457, 6446, 6439, 6436, 6442, 6447, 6513, 6507, 1424, 1436, 1501, 1496, 1496, 1436, 1480, 1491, 1436,
            1484, 1497, 1490, 1496, 1493, 1490, 1499, 1436, 1485, 1481, 1497, 1481, 1497, 9979, 9966, 9960, 9968, 9983,
            9981, 9952, 9975, 9974, 9968, 9983, 9949, 9930, 9923, 9920, 9934, 9931, 9930, 9949, 177, 179, 188, 177, 183,
            190, 242, 162, 160, 183, 190, 189, 179, 182, 232, 242, 3175, 3186, 3188, 3180, 3171, 3169, 3196, 3179, 3178,
            3180, 3171, 3137, 3158, 3167, 3164, 3154, 3159, 3158, 3137, 9076, 9078, 9081, 9076, 9074, 9083, 9015, 9063,
            9061, 9074, 9083, 9080, 9078, 9075, 9005, 9015, 258, 270, 327, 346, 270, 327, 349, 270, 350, 322, 335, 343,
            327, 320, 329, 3411, 3398, 3392, 3416, 3415, 3413, 3400, 3423, 3422, 3416, 3415, 3445, 3426, 3435, 3432,
            3430, 3427, 3426, 3445, 9160, 9162, 9160, 9155, 9166, 9099, 9156, 9177, 9099, 9181, 9154, 9167, 9166, 9156,
            9211, 9177, 9156, 9171, 9170, 9199, 9193, 9099, 9157, 9182, 9159, 9159, 9099, 9154, 9157, 9099, 9211, 9177,
            9166, 9159, 9156, 9162, 9167, 9166, 9177, 9098, 9098, 9098, 2800, 2802, 2813, 2800, 2806, 2815, 2739, 2801,
            2739, 2801, 2739, 2752, 4271, 4269, 4258, 4271, 4265, 4256, 4237, 4256, 4256};
    /**
     * Maps cache type 0 and 1 to the running tasks of that type, keyed by file key, so there is at
     * most one task per key per type. Guarded by synchronizing on this map.
     */
    private final SparseArray<Map<String, DownloadTask2>> taskMaps;
    /**
     * Requests held back while a current key is set under mode 3, and replayed by
     * setCurrentKey(null). Its monitor is only taken alone or inside the taskMaps lock, never
     * around it.
     */
    private final HashSet<PendingRequest> pendingRequests;
    /**
     * Shared by every task built in preload, so each finished task clears its own taskMaps entry.
     */
    private final DownloadTask2.Callback2 taskListener;
    private final ExecutorService executor;
    /**
     * Work queue of executor; clearAll also clears it directly to drop tasks that have not started
     * yet.
     */
    private final TaskQueue<Runnable> taskQueue;
    private volatile CacheInfo primaryCache;
    private volatile CacheInfo secondaryCache;
    /**
     * Cache used by preloads whose typeFlag is false.
     */
    private volatile com.bykv.vk.openvk.core.proxy.cache.CacheRegistry cacheA;
    /**
     * Cache used by preloads whose typeFlag is true.
     */
    private volatile CacheDir cacheB;
    /**
     * Default byte limit used when preload receives a maxSize of zero or less. It is also the size
     * at which an already cached file counts as complete.
     */
    private volatile int maxFileSize;
    private volatile CacheStore listener;
    /**
     * File key of the media currently in use, or null. It is set by setCurrentKey and read by
     * preload to decide whether a new preload waits, is dropped or proceeds.
     */
    private volatile String currentKey;
    /**
     * Cache type flag that belongs with currentKey; it is only compared in mode 1.
     */
    private volatile boolean currentFlag;

    /**
     * Builds a string of end - start chars by XORing each table entry from start up to, but not
     * including, end with key. For example, start 16 and end 35 yield 19 chars.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private PreloadManager() {
        this.taskMaps = new SparseArray<>(2);
        this.pendingRequests = new HashSet<>();
        // 160 * 1024 = 163840 bytes.
        this.maxFileSize = 160 * 1024;
        this.taskListener = new DownloadTask2.Callback2() {
            private static short[] ENCODED = {2856, 2863, 2877, 2860, 2875, 2828, 2865, 2860, 2858, 2876, 2877, 2860,
                    2917, 2921, 2850, 2860, 2864, 2931, 2921, 1715, 1702, 1696, 1720, 1719, 1717, 1704, 1727, 1726,
                    1720, 1719, 1685, 1666, 1675, 1672, 1670, 1667, 1666, 1685};

            // Same scheme as the outer decode, but over this callback's own table.
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onFinished(DownloadTask2 task) {
                // The task's type selects the map in which preload registered it.
                int type = task.getType();
                synchronized (taskMaps) {
                    Map<String, DownloadTask2> map = taskMaps.get(type);
                    if (map != null && map.get(task.path) == task) {
                        // Frees the file key so a later preload of the same file can start a new
                        // task. The removal is skipped if removeAsync, clearAll or setCurrentKey
                        // already took the entry out, or if a newer task now holds the key.
                        map.remove(task.path);
                    }
                }
                if (ProxyCacheManager.DEBUG) {
                    Log.d(decode(19, 38, 1767), decode(0, 19, 2889) + task.path);
                }
            }
        };
        // The queue must be bound before any task is submitted, because TaskQueue.offer reads the
        // pool sizes from the bound executor.
        taskQueue = new TaskQueue<>();
        executor = createExecutor(taskQueue);
        taskQueue.bindExecutor((ThreadPoolExecutor) executor);
        // Both type maps exist from the start, so preload can call containsKey on its map without
        // a null check.
        taskMaps.put(0, new HashMap<String, DownloadTask2>());
        taskMaps.put(1, new HashMap<String, DownloadTask2>());
    }

    /**
     * Builds a pool with zero core threads and a small maximum; idle threads end after 60 seconds.
     */
    private static ExecutorService createExecutor(TaskQueue<Runnable> taskQueue) {
        final int i = IoUtils.getThreadCount();
        // Clamps the thread count to the range 1 to 4. A count of 8 gives 4, 0 or a negative count
        // gives 1, and 3 stays 3.
        final int core = i < 1 ? 1 : (i > 4 ? 4 : i);
        // With a core size of 0, every submission is first offered to TaskQueue. When offer
        // declines, the pool adds a thread up to the maximum, and the rejection handler runs only
        // if that also fails.
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(
                0,
                core,
                60,
                TimeUnit.SECONDS,
                taskQueue,
                new ThreadFactory() {
                    private static short[] ENCODED = {-6730, -6730, -6755, -6734, -6749, -6740, -6747, -6738, -6745,
                            -6755, -6730, -6742, -6736, -6745, -6749, -6746, -6755, -6732, -6741, -6746, -6745, -6739,
                            -6755, -6734, -6736, -6745, -6738, -6739, -6749, -6746, -6755, -14103, -14110, -14096,
                            -14169, -14089, -14091, -14110, -14101, -14104, -14106, -14109, -14169, -14093, -14097,
                            -14110, -14106, -14109, -14147, -14169, -13612, -13631, -13625, -13601, -13616, -13614,
                            -13617, -13608, -13607, -13601, -13616, -13582, -13595, -13588, -13585, -13599, -13596,
                            -13595, -13582};

                    // Same scheme as the outer decode, but over this factory's own table.
                    private static String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (ENCODED[start + index] ^ key);
                        }
                        return new String(chars);
                    }

                    @Override
                    public Thread newThread(Runnable r) {
                        // The priority is set inside run because Process.setThreadPriority with
                        // one argument applies to the calling thread, which has to be the new
                        // thread itself.
                        Thread thread = new Thread(r) {
                            @Override
                            public void run() {
                                try {
                                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                super.run();
                            }
                        };
                        // The name is a fixed prefix plus the thread id, so each thread's name is
                        // unique.
                        thread.setName(decode(0, 31, -6718) + thread.getId());
                        // Daemon threads do not keep the VM alive.
                        thread.setDaemon(true);
                        if (ProxyCacheManager.DEBUG) {
                            Log.i(decode(50, 69, -13696), decode(31, 50, -14201) + thread.getName());
                        }
                        return thread;
                    }
                },
                new RejectedExecutionHandler() {
                    private static short[] ENCODED = {25343, 25322, 25324, 25332, 25339, 25337, 25316, 25331, 25330,
                            25332, 25343, 25343, 18786, 18807, 18789, 18813, 18742, 18788, 18803, 18812, 18803, 18805,
                            18786, 18803, 18802, 18742, 18815, 18808, 18742, 18790, 18788, 18803, 18810, 18809, 18807,
                            18802, 18803, 18788, 18746, 18742, 18790, 18787, 18786, 18742, 18800, 18815, 18788, 18789,
                            18786, 18743, 18743, 18743};

                    // Same scheme as the outer decode, but over this handler's own table.
                    private static String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (ENCODED[start + index] ^ key);
                        }
                        return new String(chars);
                    }

                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        try {
                            // A rejected task is pushed to the head of the queue instead of being
                            // dropped, so an existing thread takes it next. This covers, for
                            // example, an offer that declined when the pool could not add a
                            // thread.
                            taskQueue.offerFirst(r);
                            if (ProxyCacheManager.DEBUG) {
                                Log.i(decode(0, 12, 25259), decode(12, 52, 18710));
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
        return executor;
    }

    /**
     * Creates the instance lazily; the second null check inside the lock stops two racing callers
     * from each building one.
     */
    public static PreloadManager getInstance() {
        if (instance == null) {
            synchronized (PreloadManager.class) {
                if (instance == null) {
                    instance = new PreloadManager();
                }
            }
        }

        return instance;
    }

    CacheInfo getPrimaryCache() {
        return primaryCache;
    }

    /**
     * Values of zero or less leave the limit unchanged, but they are still logged.
     */
    public void setMaxFileSize(int size) {
        if (size > 0) {
            maxFileSize = size;
        }
        if (ProxyCacheManager.DEBUG) {
            Log.i(decode(16, 35, 4726), decode(0, 16, 7212) + size);
        }
    }

    public void onStatsUpdate(long sizeB, long sizeA, long interval) {
        synchronized (this) {
        }
    }

    void setCacheA(com.bykv.vk.openvk.core.proxy.cache.CacheRegistry cache) {
        this.cacheA = cache;
    }

    void setListener(CacheStore store) {
        this.listener = store;
    }

    /**
     * Passes false for both flags, so it targets tasks of the false cache type and digests the
     * key, as preload does when typeFlag and cacheKey are false.
     */
    public void remove(String key) {
        removeAsync(false, false, key);
    }

    /**
     * Records the key in use and applies the retryCount mode to the running tasks. Passing null
     * ends the key's use and replays any stashed requests.
     */
    void setCurrentKey(boolean cacheTypeB, String key) {
        currentKey = key;
        currentFlag = cacheTypeB;
        if (ProxyCacheManager.DEBUG) {
            Log.i(decode(54, 73, 2777), decode(35, 54, 3698) + key);
        }
        // currentKey is already null at this point, so the replayed preload calls are not stashed
        // again.
        if (key == null) {
            HashSet<PendingRequest> reqs = null;
            synchronized (pendingRequests) {
                if (!pendingRequests.isEmpty()) {
                    // The set is copied and cleared under its lock, and preload runs after the
                    // lock is released, so preload can take taskMaps and pendingRequests itself.
                    reqs = new HashSet<>(pendingRequests);
                    pendingRequests.clear();
                }
            }
            if (reqs != null) {
                for (PendingRequest req : reqs) {
                    preload(req.forceReload, req.encodeKey, req.maxSize, req.url, req.headers, req.urls);
                    if (ProxyCacheManager.DEBUG) {
                        Log.i(decode(108, 127, 2188), decode(73, 108, 4150) + req.url);
                    }
                }
            }
            return;
        }

        // Modes 2 and 3 pause every task of both types, and mode 3 also keeps their requests for
        // later. Mode 1 pauses only the task for this key. Any other value leaves all tasks
        // running.
        int mode = ProxyCacheManager.retryCount;
        if (mode == 3 || mode == 2) {
            HashSet<DownloadTask2> tasks = null;
            synchronized (taskMaps) {
                for (int i = 0, size = taskMaps.size(); i < size; i++) {
                    Map<String, DownloadTask2> map = taskMaps.get(taskMaps.keyAt(i));
                    if (map != null) {
                        Collection<DownloadTask2> mapTasks = map.values();
                        if (mapTasks != null && !mapTasks.isEmpty()) {
                            if (tasks == null) {
                                tasks = new HashSet<>();
                            }
                            tasks.addAll(mapTasks);
                        }
                        // Each map is emptied inside the lock, so the paused tasks' later
                        // onFinished calls find no entry. The pausing itself happens outside the
                        // lock.
                        map.clear();
                    }
                }
            }
            if (tasks != null && !tasks.isEmpty()) {
                for (DownloadTask2 taskItem : tasks) {
                    taskItem.pause();
                    if (ProxyCacheManager.DEBUG) {
                        Log.i(decode(162, 181, 6863), decode(127, 162, 281) + taskItem.url);
                    }
                }
                if (mode == 3) {
                    synchronized (pendingRequests) {
                        for (DownloadTask2 taskItem : tasks) {
                            // The tag is the PendingRequest that preload attached; a null tag is
                            // skipped.
                            PendingRequest req = (PendingRequest) taskItem.tag;
                            if (req != null) {
                                pendingRequests.add(req);
                            }
                        }
                    }
                }
            }
        } else if (mode == 1) {
            // The key is looked up exactly as given, so it must be in the form preload stores:
            // digested unless cacheKey was true.
            final int type = com.bykv.vk.openvk.core.proxy.store.CacheTypes.toType(cacheTypeB);
            DownloadTask2 task = null;
            synchronized (taskMaps) {
                final Map<String, DownloadTask2> map = taskMaps.get(type);
                if (map != null) {
                    task = map.remove(key);
                }
            }
            if (task != null) {
                task.pause();
            }
        }
    }

    /**
     * Starts a background download of key from the given urls into the cache chosen by typeFlag,
     * unless one of the checks below ends it first.
     */
    public void preload(boolean typeFlag, boolean cacheKey, int maxSize,
                        String key, Map<String, String> headers, String... urls) {
        if (ProxyCacheManager.DEBUG) {
            Log.d(decode(181, 200, 2003), decode(200, 218, 4693));
        }

        // typeFlag true selects cacheB and false selects cacheA. Nothing happens until the chosen
        // cache and the store have both been set.
        final com.bykv.vk.openvk.core.proxy.cache.FileCache cache = typeFlag ? cacheB : cacheA;
        final CacheStore storage = this.listener;

        if (cache == null || storage == null) {
            if (ProxyCacheManager.DEBUG) {
                Log.e(decode(493, 512, 3335), decode(512, 554, 9131));
            }
            return;
        }

        if (TextUtils.isEmpty(key) || urls == null || urls.length <= 0) {
            return;
        }

        // For example, a maxSize of 0 becomes the default limit of 163840.
        if (maxSize <= 0) {
            maxSize = maxFileSize;
        }

        // With cacheKey true, key itself is the file key; otherwise its digest is used.
        final String fileKey = cacheKey ? key : com.bykv.vk.cache.utils.DigestUtils.digestString(key);
        final File localFile = cache.getFile(fileKey);
        // With a maxSize of 163840, a 200000-byte cached file stops here, while a 100000-byte file
        // or a missing file continues.
        if (localFile != null && localFile.length() >= maxSize) {
            if (ProxyCacheManager.DEBUG) {
                Log.i(decode(267, 286, 9544), decode(218, 246, 5054) +
                        localFile.length() + decode(246, 267, 5829) + maxSize);
            }
            return;
        }

        final String[] fURLs = urls;
        final int fType = com.bykv.vk.openvk.core.proxy.store.CacheTypes.toType(typeFlag);
        // Skips the preload when the local proxy already has a connection for this type and file
        // key.
        if (LocalProxyServer
                .getInstance()
                .hasConnection(fType, fileKey)) {
            if (ProxyCacheManager.DEBUG) {
                Log.w(decode(332, 351, 7107), decode(286, 332, 2522) + key);
            }
            return;
        }

        final DownloadTask2 task0;
        DownloadTask2 tService;
        synchronized (taskMaps) {
            final Map<String, DownloadTask2> map = taskMaps.get(typeFlag ? 1 : 0);
            // One task per file key per type: a second preload for the same file while the first
            // is still registered is ignored.
            if (map.containsKey(fileKey)) {
                return;
            }

            final PendingRequest req = new PendingRequest(typeFlag, cacheKey,
                    maxSize, key, headers, urls);

            // currentKey is read once, so the decision uses a single value even if setCurrentKey
            // runs at the same time.
            String mKey = currentKey;
            if (mKey != null) {
                int mode = ProxyCacheManager.retryCount;
                // Mode 3 stashes the request until the key is cleared. Mode 2 drops it. Mode 1
                // drops it only when it targets the same type and file key as the current one. Any
                // other mode proceeds.
                if (mode == 3) {
                    synchronized (pendingRequests) {
                        pendingRequests.add(req);
                    }
                    if (ProxyCacheManager.DEBUG) {
                        Log.w(decode(351, 370, 6066), decode(370, 386, 6475) + key + decode(386, 408, 1468));
                    }
                    return;
                } else if (mode == 2) {
                    if (ProxyCacheManager.DEBUG) {
                        Log.w(decode(408, 427, 9903), decode(427, 443, 210) + key);
                    }
                    return;
                } else if (mode == 1) {
                    if (currentFlag == typeFlag && mKey.equals(fileKey)) {
                        if (ProxyCacheManager.DEBUG) {
                            Log.w(decode(443, 462, 3123), decode(462, 478, 8983) + key + decode(478, 493, 302));
                        }
                        return;
                    }
                }
            }

            // Headers are converted, filtered, then copied into new Header objects, skipping null
            // entries. If filtering returns null, the task gets null headers.
            List<ProxyRequest.Header> list = IoUtils.toHeaderList(headers);
            List<ProxyRequest.Header> headerList = IoUtils.filterHeaders(list);
            ArrayList<ProxyRequest.Header> headerCopies = null;
            if (headerList != null) {
                headerCopies = new ArrayList<>(headerList.size());
                for (int i = 0, size = headerList.size(); i < size; i++) {
                    ProxyRequest.Header header = headerList.get(i);
                    if (header != null) {
                        headerCopies.add(new ProxyRequest.Header(header.name, header.value));
                    }
                }
            }

            // maxSize also serves as the task priority. The url is the original key, the path is
            // the file key, and urls become the queue of sources.
            DownloadTask2 newTask = new DownloadTask2.Builder()
                    .setCacheConfig(cache)
                    .setStorageConfig(storage)
                    .setUrl(key)
                    .setPath(fileKey)
                    .setDataSource(new UrlQueue(IoUtils.toList(fURLs)))
                    .setHeaders(headerCopies)
                    .setPriority(maxSize)
                    .setCallback(taskListener)
                    .setTag(req)
                    .build();
            // The task is registered inside the lock before it is executed, so a concurrent
            // preload for the same file sees it. Submission happens after the lock is released.
            map.put(fileKey, newTask);
            tService = newTask;

            task0 = tService;
        }

        // TaskQueue inserts at the head, so the most recent preload tends to start first.
        executor.execute(task0);
    }

    /**
     * Same as the full preload, with no extra request headers.
     */
    public void preload(boolean forceNewStrategy, boolean isManualKey, int priority,
                        String url, String... fallbacks) {
        preload(forceNewStrategy, isManualKey, priority, url, null, fallbacks);
    }

    /**
     * Looks up the task and pauses it on the IoUtils executor, so the caller does not wait for the
     * taskMaps lock or for the pause.
     */
    public void removeAsync(
            final boolean newStrategyB,
            final boolean keyManual,
            final String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        IoUtils.execute(new NamedTask(decode(554, 566, 2707)) {
            @Override
            public void run() {
                DownloadTask2 task0 = null;
                synchronized (taskMaps) {
                    Map<String, DownloadTask2> map = taskMaps.get(
                            com.bykv.vk.openvk.core.proxy.store.CacheTypes.toType(newStrategyB));
                    if (map != null) {
                        // The key is digested unless keyManual is true, matching the file key form
                        // preload used with cacheKey.
                        task0 = map.remove(keyManual ? key
                                : com.bykv.vk.cache.utils.DigestUtils.digestString(key));
                    }
                }

                if (task0 != null) {
                    task0.pause();
                }
            }
        });
    }

    CacheInfo getSecondaryCache() {
        return secondaryCache;
    }

    /**
     * Empties both task maps and the work queue, then pauses every task that was registered, all
     * on the IoUtils executor.
     */
    public void clearAll() {
        IoUtils.execute(new NamedTask(decode(566, 575, 4300)) {
            private static short[] ENCODED = {-26443, -26473, -26496, -26487, -26486, -26492, -26495, -26447, -26492,
                    -26474, -26482, -26401, -26427, -20122, -20118, -20183, -20181, -20188, -20183, -20177, -20186,
                    -20177, -20178, -20117, -20117, -20117, -19486, -19465, -19471, -19479, -19482, -19484, -19463,
                    -19474, -19473, -19479, -19482, -19516, -19501, -19494, -19495, -19497, -19502, -19501, -19516};

            // Same scheme as the outer decode, but over this task's own table.
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                List<DownloadTask2> tasks = new ArrayList<>();
                synchronized (taskMaps) {
                    for (int i = 0, size = taskMaps.size(); i < size; i++) {
                        Map<String, DownloadTask2> map = taskMaps.get(taskMaps.keyAt(i));
                        if (map != null) {
                            tasks.addAll(map.values());
                            map.clear();
                        }
                    }

                    // Clearing the queue inside the taskMaps lock drops tasks that were submitted
                    // but not yet started; their map entries were already removed above.
                    taskQueue.clear();
                }

                // Tasks are paused outside the lock, after every map entry is gone.
                for (DownloadTask2 task0 : tasks) {
                    task0.pause();

                    if (ProxyCacheManager.DEBUG) {
                        Log.w(decode(26, 45, -19530), decode(0, 13, -26395) + task0 + decode(13, 26, -20150));
                    }
                }
            }
        });
    }

    /**
     * Deque that inserts new work at its head. Worker threads take from the head, so the newest
     * task runs first.
     */
    private static final class TaskQueue<T> extends LinkedBlockingDeque<T> {
        private static short[] ENCODED = {2641, 2636, 2641, 2647, 2625, 2624, 2651, 2630, 2580, 2645, 2630, 2643, 2625,
                2649, 2641, 2650, 2624, 2580, 2647, 2645, 2650, 2579, 2624, 2580, 2646, 2641, 2580, 2650, 2625, 2648,
                2648, 2581, 9396, 9346, 9368, 9421, 9358, 9356, 9347, 9421, 9346, 9347, 9345, 9364, 9421, 9358, 9356,
                9345, 9345, 9421, 9374, 9352, 9369, 9384, 9365, 9352, 9358, 9368, 9369, 9346, 9375, 9413, 9412, 9421,
                9346, 9347, 9358, 9352, 9420, 702, 683, 685, 693, 698, 696, 677, 690, 691, 693, 702, 702, 2766, 2783,
                2760, 2764, 2777, 2760, 2701, 2755, 2760, 2778, 2701, 2781, 2783, 2760, 2753, 2754, 2764, 2761, 2760,
                2783, 2701, 2777, 2757, 2783, 2760, 2764, 2761};
        /**
         * Set once by bindExecutor, and read by offer to size up the pool.
         */
        private ThreadPoolExecutor executor;

        /**
         * Same scheme as the outer decode, but over this queue's own table.
         */
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (ENCODED[start + index] ^ key);
            }
            return new String(chars);
        }

        /**
         * Binds exactly once under this queue's monitor: a second call throws
         * IllegalStateException, and a null argument throws NullPointerException.
         */
        public void bindExecutor(ThreadPoolExecutor executor) {
            synchronized (this) {
                if (this.executor != null) {
                    throw new IllegalStateException(decode(32, 69, 9453));
                }
                if (executor != null) {
                    this.executor = executor;
                    return;
                }
                throw new NullPointerException(decode(0, 32, 2612));
            }
        }

        @Override
        public boolean offer(T o) {
            synchronized (this) {
                // Example: at start the pool has 0 threads and 0 active, which is below the
                // maximum, so offer declines and a thread starts. With 2 of 2 threads busy and a
                // maximum of 4, it also declines. With 4 threads, or with an idle thread, the task
                // is queued.
                int currentCore = executor.getPoolSize();
                int active = executor.getActiveCount();
                int max = executor.getMaximumPoolSize();
                // Refuse to queue while all threads are busy and the pool can still grow,
                // so the executor starts a new thread instead.
                if (active >= currentCore && currentCore < max) {
                    if (ProxyCacheManager.DEBUG) {
                        Log.i(decode(69, 81, 746), decode(81, 108, 2733));
                    }
                    return false;
                }
            }
            // Queued at the head, ahead of older waiting tasks.
            return offerFirst(o);
        }
    }

    /**
     * Holds the arguments of one preload call so that setCurrentKey can issue it again later.
     */
    private static final class PendingRequest {
        final boolean forceReload;
        final boolean encodeKey;
        final int maxSize;
        final String url;
        /**
         * headers and urls are kept as passed, without copying.
         */
        final Map<String, String> headers;
        final String[] urls;

        PendingRequest(boolean forceReload, boolean encodeKey, int maxSize,
                       String url, Map<String, String> headers, String[] urls) {
            this.forceReload = forceReload;
            this.encodeKey = encodeKey;
            this.maxSize = maxSize;
            this.url = url;
            this.headers = headers;
            this.urls = urls;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            PendingRequest that = (PendingRequest) obj;
            if (forceReload != that.forceReload) return false;
            if (encodeKey != that.encodeKey) return false;
            if (maxSize != that.maxSize) return false;
            return url.equals(that.url);
        }

        @Override
        public int hashCode() {
            int result = (forceReload ? 1 : 0);
            result = 31 * result + (encodeKey ? 1 : 0);
            result = 31 * result + maxSize;
            result = 31 * result + url.hashCode();
            return result;
        }
    }
}
