/*
 * Installs itself as the process-wide uncaught-exception handler and counts crashes whose stack
 * trace mentions the package of TTAdSlot. The count and the time of the first crash in the current
 * window are kept in a Properties file under cacheDir, so they survive the process dying. When
 * three such crashes fall within five minutes, recordCrash deletes the file and cleanUpResidue
 * runs a series of independent cleanup steps. Every exception, counted or not, is then passed to
 * the handler that was installed before this one.
 */
package com.bykv.vk.openvk.core.device;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.bykv.vk.common.adnet.CacheLocator;
import com.bykv.vk.cache.utils.FileCacheUtils;
import com.bykv.vk.cache.utils.LogUtils;
import com.bytedance.pangle.reflect.ReflectUtils;
import com.bykv.vk.openvk.TTAdSlot;
import com.bykv.vk.openvk.api.AdInvoker;
import com.bykv.vk.openvk.core.AppContextHolder;
import com.bykv.vk.openvk.core.GlobalConfig;
import com.bykv.vk.openvk.core.widget.webclient.registry.WidgetRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Properties;

/**
 * 全局崩溃捕获器：堆栈包含 SDK 包名的崩溃会写入持久化计数文件，
 * 5 分钟内累计达 3 次时删除计数文件并清理 SDK 缓存；随后交还原默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static short[] encodedStrings = {2221, 2209, 5630, 8041, 8041, 8062, 8015, 8028, 8014, 8021, 8053, 8028, 8019, 8025,
            8017, 8024, 8015, 3304, 3304, 3267, 3327, 3310, 3325, 3311, 3316, 3267, 3327, 3315, 3305, 3314, 3304, 3250,
            3308, 3310, 3315, 3308, 3321, 3310, 3304, 3317, 3321, 3311, 4298, 4298, 4321, 4317, 4300, 4319, 4301, 4310,
            4321, 4311, 4304, 4312, 4305, 7094, 7079, 7092, 7078, 7101, 7050, 7097, 7092, 7078, 7073, 7050, 7073, 7100,
            7096, 7088, 3703, 3686, 3701, 3687, 3708, 3659, 3703, 3707, 3681, 3706, 3680, 5765, 5765, 1342, 1342, 1381,
            1386, 1393, 1392, 1399, 1931, 1946, 1929, 1947, 1920, 1992, 1931, 1927, 1949, 1926, 1948, 1992, 1933, 1946,
            1946, 1927, 1946, 1361, 1363, 1353, 1362, 1352, 1369, 1368, 7192, 7192, 7183, 7213, 7215, 7204, 7209, 209,
            3026, 3038, 3036, 2975, 3027, 3016, 3034, 3015, 2975, 3015, 3034, 2975, 3038, 3009, 3028, 3039, 3015, 3034,
            2975, 3026, 3038, 3011, 3028, 2975, 3045, 3045, 3058, 2947, 3041, 3011, 3038, 3017, 3016, 9965, 9953, 9955,
            9888, 9964, 9975, 9957, 9976, 9888, 9976, 9957, 9888, 9953, 9982, 9963, 9952, 9976, 9957, 9888, 9965, 9953,
            9980, 9963, 9888, 9946, 9946, 9933, 9917, 9950, 9980, 9953, 9974, 9975};

    // ====== 默认处理器（安装前保存，链式透传） ======
    private Thread.UncaughtExceptionHandler defaultHandler;
    // ====== 持久化计数文件缓存目录 ======
    private String cacheDir;

    /**
     * Builds a string from encodedStrings[fromIndex, toIndex) by XOR-ing each element with xorKey,
     * so the result has toIndex - fromIndex characters; every literal in this class is produced
     * this way.
     */
    private static String decodeString(int fromIndex, int toIndex, int xorKey) {
        char[] chars = new char[toIndex - fromIndex];
        for (int i = 0; i < toIndex - fromIndex; i++) {
            chars[i] = (char) (encodedStrings[fromIndex + i] ^ xorKey);
        }
        return new String(chars);
    }

    /**
     * The previous handler must be read before setDefaultUncaughtExceptionHandler replaces it,
     * otherwise defaultHandler would point back at this instance and the chain would be lost.
     */
    private CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // 确保缓存目录已解析
        ensureCacheDir();
    }

    /**
     * 安装全局崩溃捕获器
     */
    public static CrashHandler install() {
        // Each call builds a new instance, which captures whatever handler is current, so calling
        // it twice chains two CrashHandlers.
        return new CrashHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Stays false if turning the stack trace into text throws, so a failure here only skips
        // counting and never blocks forwarding.
        boolean valid = false;
        try {
            // 判定：堆栈跟踪包含包名则为 true
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String stackTrace = sw.toString();
            if (stackTrace != null) {
                // A plain substring test on the whole printed trace, including causes, against the
                // package name of TTAdSlot.
                valid = stackTrace.contains(TTAdSlot.class.getPackage().getName());
            }
        } catch (Throwable ignored) {
            // valid 保持 false
        }
        if (valid) {
            recordCrash(t, e);
        }
        // 交还原默认处理器
        if (defaultHandler != null && defaultHandler != this) {
            // Forwarding is skipped when there was no previous handler, or when the previous
            // handler is this same object, which would otherwise recurse forever.
            defaultHandler.uncaughtException(t, e);
        }
    }

    /**
     * 记录崩溃到持久化计数文件，达阈值时删除计数文件并清理缓存
     */
    private void recordCrash(Thread t, Throwable e) {
        String SEPARATOR = decodeString(0, 2, 2177);
        String DEFAULT_VALUE_STR = decodeString(2, 3, 5582);
        String LOG_TAG = decodeString(3, 17, 7997);

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // 确保缓存目录 & 文件路径
            if (TextUtils.isEmpty(cacheDir)) {
                // The constructor may run before AppContextHolder has a context, leaving cacheDir
                // null, so resolving it is retried on each crash.
                ensureCacheDir();
            }
            if (TextUtils.isEmpty(cacheDir)) {
                // 缓存目录获取失败，本次持久化跳过
                return;
            }
            File countFile = new File(cacheDir, decodeString(17, 42, 3228));
            final String STORE_COMMENT = decodeString(42, 55, 4286);
            final String KEY_TS = decodeString(55, 70, 7125);
            final String KEY_COUNT = decodeString(70, 81, 3604);

            if (countFile.exists() && countFile.isFile() && countFile.canRead()) {
                // 文件存在 → 读取计数和时间戳，间隔内累加，>=3 则删除计数文件并清理缓存
                Properties props = new Properties();
                fis = new FileInputStream(countFile);
                props.load(fis);
                String countStr = props.getProperty(KEY_COUNT, DEFAULT_VALUE_STR);
                String tsStr = props.getProperty(KEY_TS, DEFAULT_VALUE_STR);
                // Integer.valueOf and Long.valueOf throw on malformed file contents; the outer
                // catch logs that and leaves the file as it is.
                int prevCount = Integer.valueOf(countStr);
                long prevTs = Long.valueOf(tsStr);
                final long INTERVAL = 5 * 60 * 1000; // 5 分钟
                int count;
                boolean residentResetTs;
                // The window is measured from the stored timestamp, which is only rewritten on
                // reset, so it starts at the first crash of a run. Example: crashes at 0 s, 60 s
                // and 120 s give counts 1, 2 and 3, and the third triggers cleanup; crashes at 0
                // s, 240 s and 360 s give 1, 2 and then 1 again, because 360000 ms is not below
                // 300000 ms.
                if (System.currentTimeMillis() - prevTs < INTERVAL) {
                    count = prevCount + 1;
                    residentResetTs = false;
                } else {
                    count = 1;  // 超过间隔重置
                    residentResetTs = true;
                }
                // 达阈值(>=3)即删除计数文件，写入的计数为 0
                final int MAX_COUNT = 3;
                boolean thresholdReached = false;
                if (count >= MAX_COUNT) {
                    thresholdReached = true;
                    count = 0;
                }
                LogUtils.logInfo(LOG_TAG, decodeString(81, 83, 5816) + count + SEPARATOR + thresholdReached
                        + SEPARATOR + residentResetTs);
                if (thresholdReached) {
                    try {
                        // The file is removed instead of storing the zeroed count, so the next
                        // counted crash takes the "file missing" branch and starts a new window.
                        countFile.delete();
                    } catch (Throwable ignored) {
                    }
                    cleanUpResidue();
                } else {
                    props.setProperty(KEY_COUNT, String.valueOf(count));
                    if (residentResetTs) {
                        props.setProperty(KEY_TS, String.valueOf(System.currentTimeMillis()));
                    }
                    // Only the changed keys are set on the loaded props, so any other entries read
                    // from the file are written back unchanged.
                    fos = new FileOutputStream(countFile);
                    props.store(fos, STORE_COMMENT);
                }
            } else {
                // 文件不存在 → 创建文件，计数置 1，记录当前时间戳
                Properties props = new Properties();
                // A missing, non-regular or unreadable file all land here, and the file is
                // overwritten with count 1 and the current time.
                props.setProperty(KEY_COUNT, String.valueOf(1));
                props.setProperty(KEY_TS, String.valueOf(System.currentTimeMillis()));
                fos = new FileOutputStream(countFile);
                props.store(fos, STORE_COMMENT);
                LogUtils.logInfo(LOG_TAG, decodeString(83, 90, 1283));
            }
        } catch (Throwable ex) {
            LogUtils.logErrorWithThrowable(LOG_TAG, decodeString(90, 107, 2024), ex);
        } finally {
            if (fis != null) {
                try {
                    // The two streams are closed separately, so a failure closing one does not
                    // stop the other from being closed.
                    fis.close();
                } catch (Throwable ignored) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    // ====== 私有工具方法 ======

    /**
     * 确保缓存目录已解析（优先 external files dir，回退内部目录）
     */
    private void ensureCacheDir() {
        // Returns without setting cacheDir when there is no context, which recordCrash treats as
        // "skip persisting this time".
        final Context ctx = AppContextHolder.getContext();
        if (ctx == null) {
            return;
        }
        try {
            // The external app-specific directory is used only when the storage state equals the
            // decoded value and getExternalFilesDir returns non-null; otherwise the directory of
            // the same name under getFilesDir is used.
            boolean mounted = decodeString(107, 114, 1340).equals(Environment.getExternalStorageState());
            String dirName = decodeString(114, 121, 7244);
            if (mounted) {
                File extDir = ctx.getExternalFilesDir(dirName);
                if (extDir != null) {
                    extDir.mkdirs();
                    cacheDir = extDir.getPath();
                }
            }
            if (TextUtils.isEmpty(cacheDir)) {
                File file = ctx.getFilesDir();
                file = new File(file, dirName);
                file.mkdirs();
                cacheDir = file.getPath();
            }
        } catch (Throwable ignored) {
            // 缓存目录获取失败
        }
    }

    /**
     * 清理 SDK 缓存：各步骤独立执行，失败互不影响
     */
    private void cleanUpResidue() {
        // Both reflective steps look up a static method with this name taking a single Context;
        // invoke(null, ...) only works for a static method.
        final String METHOD_NAME = decodeString(121, 122, 176);

        // 1. 反射调用第一个类的静态清理方法
        try {
            // Class.forName throws when the class is absent, and the surrounding catch turns that
            // into a skipped step.
            Method method = ReflectUtils.getMethod(Class.forName(decodeString(122, 155, 2993)), METHOD_NAME, Context.class);
            if (method != null) {
                method.invoke(null, AppContextHolder.getContext());
            }
        } catch (Throwable ignored) {
        }

        // 2. 反射调用第二个类的静态清理方法
        try {
            Method method = ReflectUtils.getMethod(Class.forName(decodeString(155, 188, 9870)), METHOD_NAME, Context.class);
            if (method != null) {
                method.invoke(null, AppContextHolder.getContext());
            }
        } catch (Throwable ignored) {
        }

        try {
            // Each remaining step sits in its own try block, so a failure in one does not prevent
            // the later ones from running.
            AppContextHolder.getEventQueue().flush();
        } catch (Throwable ignored) {
        }

        try {
            WidgetRegistry.release();
        } catch (Throwable ignored) {
        }

        // 删除缓存目录
        try {
            String cachePath = CacheLocator.getCachePath(AppContextHolder.getContext());
            if (!TextUtils.isEmpty(cachePath)) {
                File cacheDir = new File(cachePath);
                if (cacheDir.exists()) {
                    // Removes the directory returned by CacheLocator.getCachePath together with
                    // its contents, and only when that path is non-empty and exists.
                    FileCacheUtils.deleteRecursively(cacheDir);
                }
            }
        } catch (Throwable ignored) {
        }

        // 通过 AdInvoker 通知清理，接口不存在时跳过
        try {
            AdInvoker adInvoker = GlobalConfig.getInstance().getAdInvoker();
            if (adInvoker != null) {
                // Any failure, including a null from createBridge, is swallowed like the other steps.
                adInvoker.createBridge(3, AppContextHolder.getContext(), null).callMethod(Void.class, 7, new ParamsBuilder<>());
            }
        } catch (Throwable ignored) {
        }
    }

}
