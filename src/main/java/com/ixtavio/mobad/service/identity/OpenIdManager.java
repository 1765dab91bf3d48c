/*
 * Keeps a process-wide cache of device identifiers and two marks, read through an OpenIdHelper and
 * filled in the background by DelayTask jobs. init stores the application context, builds three
 * tasks and starts them. The boot-mark task first fetches three ids from the helper, then a
 * provider id from a content provider. The update-mark task fetches the update mark, but it is
 * only started below API 29 and when one of two permissions is granted. Plain getters return what
 * is cached and restart the matching task while it is still empty, so early calls can see "". The
 * OrFetch methods query synchronously on the caller's thread instead.
 */
package com.ixtavio.mobad.service.identity;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ixtavio.cmn.ac.AcTools;
import com.ixtavio.cmn.app.pkg.PackageUtils;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.os.OsUtils;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.device.DelayTask;
import com.ixtavio.cmn.deviceinfo.DeviceInfoProxy;
import com.ixtavio.cmn.identify.IdentifyConfig;
import com.ixtavio.mobad.provider.openId.IdModelIdentify;
import com.ixtavio.mobad.provider.openId.OpenIdData;
import com.ixtavio.mobad.provider.openId.OpenIdHelper;

/**
 * OpenId管理类
 */
public class OpenIdManager {
    /**
     * Several strings are stored back to back. Each caller passes the start and end index of its
     * slice plus its own XOR key, so every slice (0-15, 15-25, 25-36 and so on) must stay aligned
     * if the table is edited.
     */
    private static final short[] ENCODED = {9637, 9641, 9640, 9650, 9635, 9640, 9650, 9724, 9705, 9705, 9643, 9645, 9625, 9635,
            9662, 9738, 9742, 9758, 9737, 9730, 9764, 9741, 9754, 9746, 9759, 4153, 4142, 4134, 4139, 4112, 4157, 4138,
            4156, 4154, 4131, 4155, 201, 228, 229, 238, 244, 233, 244, 249, 201, 228, 205, 225, 238, 225, 231, 229, 242,
            3095, 3096, 3090, 3076, 3097, 3103, 3090, 3160, 3078, 3091, 3076, 3099, 3103, 3077, 3077, 3103, 3097, 3096,
            3160, 3108, 3123, 3127, 3122, 3113, 3110, 3134, 3129, 3128, 3123, 3113, 3109, 3106, 3127, 3106, 3123, 3463,
            3464, 3458, 3476, 3465, 3471, 3458, 3528, 3478, 3459, 3476, 3467, 3471, 3477, 3477, 3471, 3465, 3464, 3528,
            3508, 3491, 3495, 3490, 3513, 3491, 3518, 3506, 3491, 3508, 3496, 3495, 3498, 3513, 3509, 3506, 3497, 3508,
            3495, 3489, 3491, 1889, 1868, 1869, 1862, 1884, 1857, 1884, 1873, 1889, 1868, 1893, 1865, 1862, 1865, 1871,
            1869, 1882, 2506, 2509, 2520, 2507, 2509, 2457, 2526, 2524, 2509, 2550, 2505, 2524, 2519, 2544, 2525, 6616,
            6599, 6610, 6617, 6654, 6611, 6643, 6614, 6595, 6614, 6551, 6538, 6538, 6551, 6617, 6594, 6619, 6619, 4144,
            4146, 4131, 4120, 4135, 4146, 4153, 4126, 4147, 4215, 4148, 4152, 4132, 4131, 4215, 4131, 4158, 4154, 4146,
            4215, 4202, 4215, 613, 584, 585, 578, 600, 581, 600, 597, 613, 584, 609, 589, 578, 589, 587, 585, 606, 1545,
            1550, 1563, 1544, 1550, 1626, 1565, 1567, 1550, 1593, 1544, 1539, 1546, 1550, 1593, 1558, 1555, 1567, 1556,
            1550, 1587, 1566, 686, 673, 676, 680, 675, 697, 644, 681, 649, 684, 697, 684, 749, 752, 752, 749, 675, 696,
            673, 673, 7706, 7704, 7689, 7742, 7695, 7684, 7693, 7689, 7742, 7697, 7700, 7704, 7699, 7689, 7732, 7705,
            7773, 7710, 7698, 7694, 7689, 7773, 7689, 7700, 7696, 7704, 7773, 7744, 7773, 1448, 1465, 1465, 1513, 1466,
            1469, 1448, 1469, 1468, 1466, 1523, 1290, 1319, 1318, 1325, 1335, 1322, 1335, 1338, 1290, 1319, 1294, 1314,
            1325, 1314, 1316, 1318, 1329};
    /**
     * Two slices, 0-19 and 19-36, each read with its own key in refreshInitState.
     */
    private static final short[] INIT_STATE_ENCODED = {-22263, -22260, -22248, -22243, -22264, -22247, -22180, -22257, -22264,
            -22243, -22264, -22263, -22257, -22180, -22247, -22258, -22258, -22253, -22258, -22685, -22706,
            -22705, -22716, -22690, -22717, -22690, -22701, -22685, -22706, -22681, -22709, -22716, -22709,
            -22707, -22705, -22696};
    /**
     * Slices 0-17 and 17-21, read when the boot-mark task triggers.
     */
    private static final short[] BOOT_MARK_TRIGGER_ENCODED = {2460, 2481, 2480, 2491, 2465, 2492, 2465, 2476, 2460, 2481, 2456, 2484, 2491,
            2484, 2482, 2480, 2471, 5105, 5110, 5105, 5100};
    /**
     * Slices 0-17, 17-35, 35-44, 44-56 and 56-66, each used by one log call in the boot-mark
     * worker.
     */
    private static final short[] BOOT_MARK_RUN_ENCODED = {-19301, -19274, -19273, -19268, -19290, -19269, -19290, -19285, -19301,
            -19274, -19297, -19277, -19268, -19277, -19275, -19273, -19296, -22460, -22437, -22450,
            -22459, -22430, -22449, -22417, -22454, -22433, -22454, -22517, -22506, -22506, -22517,
            -22459, -22434, -22457, -22457, -23177, -23184, -23177, -23190, -23234, -23187, -23189,
            -23171, -23171, -22952, -22973, -22946, -22952, -22947, -22947, -22974, -22945, -22951,
            -23027, -22972, -22967, -17472, -17465, -17472, -17443, -17527, -17460, -17445, -17445,
            -17466, -17445};
    /**
     * Slices 0-17 and 17-29, read when the update-mark task triggers.
     */
    private static final short[] UPDATE_MARK_TRIGGER_ENCODED = {2141, 2160, 2161, 2170, 2144, 2173, 2144, 2157, 2141, 2160, 2137, 2165, 2170,
            2165, 2163, 2161, 2150, 3040, 3047, 3040, 3069, 3018, 3045, 3040, 3052, 3047, 3069, 3008, 3053};
    /**
     * Slices 0-17, 17-37, 37-56 and 56-66, used by the update-mark worker's log calls.
     */
    private static final short[] UPDATE_MARK_RUN_ENCODED = {-18012, -18039, -18040, -18045, -18023, -18044, -18023, -18028, -18012,
            -18039, -18016, -18036, -18045, -18036, -18038, -18040, -18017, -20738, -20751, -20748,
            -20744, -20749, -20759, -20780, -20743, -20775, -20740, -20759, -20740, -20803, -20832,
            -20832, -20803, -20749, -20760, -20751, -20751, -25837, -25836, -25837, -25842, -25766,
            -25831, -25834, -25837, -25825, -25836, -25837, -25842, -25837, -25826, -25766, -25847,
            -25841, -25831, -25831, -24656, -24649, -24656, -24659, -24583, -24644, -24661, -24661,
            -24650, -24661};

    /**
     * Created lazily by getOpenIdHelper; volatile so the double-checked lock publishes a fully
     * built helper.
     */
    private volatile OpenIdHelper openIdHelper;
    /**
     * These three ids are written only by fetchOpenId and only with non-empty values, so a later
     * empty result never clears an id fetched earlier.
     */
    private String firstId = "";
    private String secondId = "";
    private String thirdId = "";
    /**
     * Written only by the boot-mark worker, and only when the content provider returns a non-empty
     * value.
     */
    private String providerId = "";
    private String updateMark = "";
    /**
     * Starts true and turns false only if queryInitState, run on a worker thread, returns false.
     */
    private boolean initialized = true;
    private boolean enabled = true;
    /**
     * Application context set by init. It is null until init runs, which makes loadBootMark,
     * loadUpdateMarkTask, refreshInitState and both OrFetch methods return early.
     */
    private Context context;
    private static volatile OpenIdManager instance;
    private DelayTask bootMarkTask;
    private DelayTask updateMarkTask;
    private DelayTask idleTask;
    private String extraId = "";

    // Decodes an XOR-masked string from the given table.
    private static String decode(short[] data, int start, int end, int key) {
        // Each output char is the entry at start + index XORed with key; end is exclusive, so
        // slice 0-15 gives 15 chars. Negative tables pair with negative keys, so the sign-extended
        // high bits cancel before the char cast keeps the low 16 bits.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (data[start + index] ^ key);
        }
        return new String(chars);
    }

    private OpenIdManager() {
    }

    public static OpenIdManager getInstance() {
        // Double-checked locking on the class object; the volatile field makes the unlocked first
        // check see a fully constructed instance.
        if (null == instance) {
            synchronized (OpenIdManager.class) {
                if (null == instance) {
                    instance = new OpenIdManager();
                }
            }
        }
        return instance;
    }

    private OpenIdHelper getOpenIdHelper(Context context) {
        // Shares the class lock with getInstance. Only the first call's context is used, and the
        // helper is built from IdentifyConfig's model and identify values as they are at that
        // moment.
        if (null == openIdHelper) {
            synchronized (OpenIdManager.class) {
                if (null == openIdHelper) {
                    openIdHelper = new OpenIdHelper(context.getApplicationContext(), new IdModelIdentify(IdentifyConfig.getModel(), IdentifyConfig.getIdentify()));
                }
            }
        }
        return openIdHelper;
    }

    private String queryProviderId(Context context) {
        // Stays "" below API 27, when the client can't be acquired, or when anything later throws.
        String result = "";
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse(decode(ENCODED, 0, 15, 9670));
        if (Build.VERSION.SDK_INT > 26) {
            ContentProviderClient client = null;
            try {
                try {
                    client = resolver.acquireUnstableContentProviderClient(uri);
                } catch (Exception e) {
                    return result;
                }
                if (client != null) {
                    // A null Bundle from call throws a NullPointerException here; it is caught and
                    // logged below, and result stays "".
                    result = client.call(decode(ENCODED, 15, 25, 9851), null, null)
                            .getString(decode(ENCODED, 25, 36, 4175));
                }
            } catch (Exception e) {
                Logger.debug(decode(ENCODED, 36, 53, 128), "", e);
            } finally {
                if (client != null) {
                    try {
                        // Errors from close are swallowed so they can't replace the value already
                        // read.
                        client.close();
                    } catch (Throwable e) {
                    }
                }
            }
        }
        return result;
    }

    private void startIdleTask() {
        // idleTask is null until init, so this must not run before init.
        DelayTask task = idleTask;
        task.start();
    }

    private void loadBootMark() {
        // A cached firstId or secondId is enough to skip loading; thirdId and providerId are not
        // checked.
        if (!TextUtils.isEmpty(firstId) || !TextUtils.isEmpty(secondId)) {
            return;
        }
        if (context == null) {
            return;
        }
        bootMarkTask.start();
    }

    private void refreshInitState() {
        if (context == null) {
            return;
        }
        if (DeviceInfoProxy.isGlobalEnabled(context)) {
            // The query runs on a worker, so the calling isInitialized returns the value from
            // before this refresh.
            ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
                @Override
                public void run() {
                    try {
                        initialized = getOpenIdHelper(context).queryInitState();
                    } catch (Exception ex) {
                        // The warning text is a fixed prefix followed by the exception's toString.
                        String tag = decode(INIT_STATE_ENCODED, 0, 19, -22148);
                        tag = tag + ex;
                        Logger.warn(decode(INIT_STATE_ENCODED, 19, 36, -22742), tag);
                    }
                }
            });
        } else {
            initialized = true;
        }

    }

    private void loadUpdateMarkTask() {
        // Same gate order as getUpdateMarkOrFetch: cached mark, context, API level below 29, then
        // permissions.
        if (!TextUtils.isEmpty(updateMark)) {
            return;
        }
        if (context == null) {
            return;
        }
        if (!isOlderThanQ()) {
            return;
        }
        if (!hasPermissions()) {
            return;
        }
        updateMarkTask.start();
    }

    /**
     * 判断系统版本是否小于Android Q
     */
    private boolean isOlderThanQ() {
        //安卓Q_VERSION_CODE=29
        return OsUtils.getSdkVersion() < 29;
    }

    /**
     * 判断是否有权限
     *
     * @return true-有，false-无
     */
    private boolean hasPermissions() {
        // Either one of the two permissions is enough; both are checked through PackageUtils
        // against the stored context.
        if (PackageUtils
                .isPermissionGranted(context, decode(ENCODED, 53, 88, 3190))) {
            return true;
        }
        if (PackageUtils
                .isPermissionGranted(context, decode(ENCODED, 88, 128, 3558))) {
            return true;
        }
        return false;
    }

    /**
     * Blocks on the helper. It returns null when the helper returns null or throws, and the
     * exception is dropped without a log.
     */
    private OpenIdData fetchOpenId() {
        String tag = decode(ENCODED, 128, 145, 1832);
        Logger.debug(tag, decode(ENCODED, 145, 160, 2489));

        // elapsedRealtime is monotonic, so the logged duration is not affected by wall-clock
        // changes.
        long startTime = SystemClock.elapsedRealtime();
        OpenIdData result;
        try {
            result = getOpenIdHelper(context).queryOpenIdData();
            if (result == null) {
                Logger.debug(tag, decode(ENCODED, 160, 178, 6583));
                return null;
            }
            // Fields a, c and b map to firstId, thirdId and secondId respectively; an empty field
            // keeps the previous value.
            String idA = result.a;
            if (!TextUtils.isEmpty(idA)) {
                firstId = idA;
            }
            String idC = result.c;
            if (!TextUtils.isEmpty(idC)) {
                thirdId = idC;
            }
            String idB = result.b;
            if (!TextUtils.isEmpty(idB)) {
                secondId = idB;
            }
        } catch (Exception e) {
            return null;
        }
        long loadTime = SystemClock.elapsedRealtime() - startTime;

        Logger.debug(tag, decode(ENCODED, 178, 200, 4183) + loadTime);
        return result;
    }

    /**
     * Returns null, not "", on an empty result or an exception; callers test with
     * TextUtils.isEmpty, so both count as failure.
     */
    private String fetchUpdateMark() {
        String tag = decode(ENCODED, 200, 217, 556);
        Logger.debug(tag, decode(ENCODED, 217, 239, 1658));

        long startTime = SystemClock.elapsedRealtime();
        String result;
        try {
            result = getOpenIdHelper(context).queryUpdateMark();
            if (TextUtils.isEmpty(result)) {
                Logger.debug(tag, decode(ENCODED, 239, 259, 717));
                return null;
            }
            // Only a non-empty mark is cached, which is what stops loadUpdateMarkTask from
            // starting the task again.
            updateMark = result;
        } catch (Exception e) {
            return null;
        }
        long loadTime = SystemClock.elapsedRealtime() - startTime;

        Logger.debug(tag, decode(ENCODED, 259, 288, 7805) + loadTime);
        return result;
    }

    public void init(Context context) {
        // Calling init again replaces the context and all three tasks.
        this.context = context.getApplicationContext();
        bootMarkTask = new DelayTask(
                new DelayTask.Listener() {
                    @Override
                    public void onTrigger(DelayTask.Event e) {
                        String tag = decode(BOOT_MARK_TRIGGER_ENCODED, 0, 17, 2517);
                        Logger.debug(tag, decode(BOOT_MARK_TRIGGER_ENCODED, 17, 21, 5016));
                        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
                            @Override
                            public void run() {
                                String tag = decode(BOOT_MARK_RUN_ENCODED, 0, 17, -19246);
                                try {
                                    // When the global flag is off, the id fetch is skipped but the
                                    // provider id and both marks are still read.
                                    if (DeviceInfoProxy.isGlobalEnabled(OpenIdManager.this.context)) {
                                        // A failed fetch cancels the event, so the provider id is
                                        // not queried in that run.
                                        if (fetchOpenId() == null) {
                                            Logger.debug(tag, decode(BOOT_MARK_RUN_ENCODED, 17, 35, -22485));
                                            if (e != null) {
                                                e.cancel();
                                            }
                                            return;
                                        }
                                        Logger.debug(tag, decode(BOOT_MARK_RUN_ENCODED, 35, 44, -23266));
                                    } else {
                                        Logger.warn(tag, decode(BOOT_MARK_RUN_ENCODED, 44, 56, -22995));
                                    }

                                    String guid = queryProviderId(OpenIdManager.this.context);
                                    if (!TextUtils.isEmpty(guid)){
                                        providerId = guid;
                                    }

                                    getBootMark();
                                    getUpdateMark();
                                    // The success path ends with finish; each failure path ends
                                    // with cancel instead.
                                    e.finish();
                                } catch (Exception ex) {
                                    Logger.warn(tag, decode(BOOT_MARK_RUN_ENCODED, 56, 66, -17495) + ex);
                                    e.cancel();
                                }
                            }
                        });

                    }
                },
                Integer.MAX_VALUE,
                0
        );
        updateMarkTask = new DelayTask(
                new DelayTask.Listener() {
                    @Override
                    public void onTrigger(DelayTask.Event e) {
                        String tag = decode(UPDATE_MARK_TRIGGER_ENCODED, 0, 17, 2068);
                        Logger.debug(tag, decode(UPDATE_MARK_TRIGGER_ENCODED, 17, 29, 2953));
                        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
                            @Override
                            public void run() {
                                String tag = decode(UPDATE_MARK_RUN_ENCODED, 0, 17, -17939);
                                try {
                                    // The API level and permissions were checked only before the
                                    // task was started, not again here.
                                    String newUpdateMark = fetchUpdateMark();
                                    if (TextUtils.isEmpty(newUpdateMark)) {
                                        Logger.debug(tag, decode(UPDATE_MARK_RUN_ENCODED, 17, 37, -20835));
                                        if (e != null) {
                                            e.cancel();
                                        }
                                        return;
                                    }
                                    Logger.debug(tag, decode(UPDATE_MARK_RUN_ENCODED, 37, 56, -25734));
                                    e.finish();
                                } catch (Exception ex) {
                                    Logger.warn(tag, decode(UPDATE_MARK_RUN_ENCODED, 56, 66, -24615) + ex);
                                    e.cancel();
                                }
                            }
                        });
                    }
                },
                Integer.MAX_VALUE,
                0
        );
        // The listener does nothing, so starting this task has no effect on the cached values.
        idleTask = new DelayTask(
                new DelayTask.Listener() {
                    @Override
                    public void onTrigger(DelayTask.Event event) {
                    }
                },
                Integer.MAX_VALUE,
                0
        );

        // Boot mark loading starts before the update mark; both return early when their values are
        // already cached.
        loadBootMark();
        loadUpdateMarkTask();
        startIdleTask();
    }

    /**
     * 设置是否启用
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 获取开机标识
     */
    public String getBootMark() {
        String id = "";
        // Returns "" unless AcTools.isSoEnabled() is true. The value comes straight from AcTools
        // and is not cached.
        if (AcTools.isSoEnabled()) {
            id = AcTools.getBootMark();
        }
        return id;
    }

    /**
     * 获取升级标识
     */
    public String getUpdateMark() {
        String id = "";
        // Same rule as getBootMark: "" unless AcTools.isSoEnabled() is true, read fresh on every
        // call.
        if (AcTools.isSoEnabled()) {
            id = AcTools.getUpdateMark();
        }
        return id;
    }

    /**
     * 判断是否启用OpenId
     */
    public boolean isEnabled() {
        // Logs the current flag before returning it; the message is a fixed prefix plus "true" or
        // "false".
        String tag = decode(ENCODED, 299, 316, 1347);
        String ret = decode(ENCODED, 288, 299, 1481) + enabled;
        Logger.debug(tag, ret);
        return enabled;
    }

    public String getFirstId() {
        // Returns the cache at once; when it is empty this only starts a background load, so the
        // first call after startup can return "".
        loadBootMark();
        return firstId;
    }

    public String getSecondId() {
        // Same as getFirstId: a background reload is started only while both firstId and secondId
        // are empty.
        loadBootMark();
        return secondId;
    }

    public String getThirdId() {
        loadBootMark();
        return thirdId;
    }

    public String getProviderId(){
        // providerId is filled only by the boot-mark worker, after the id fetch succeeds or is
        // skipped.
        loadBootMark();
        return providerId;
    }

    public boolean isInitialized() {
        // The refresh is asynchronous, so this reflects the previous query, or true before any
        // query finishes.
        refreshInitState();
        return initialized;
    }

    public String getCachedUpdateMark() {
        // Starts the background fetch while the mark is empty and returns the current value,
        // possibly "".
        loadUpdateMarkTask();
        return updateMark;
    }

    public String getExtraId() {
        // Restarts the idle task before returning the stored value; like startIdleTask, this needs
        // init to have run.
        DelayTask task = idleTask;
        task.start();
        return extraId;
    }
    /**
     * Runs fetchUpdateMark synchronously on the caller's thread. It returns "" when there is no
     * context, on API 29+, or without permission, and may return null when the fetch fails.
     */
    public String getUpdateMarkOrFetch() {
        if (!TextUtils.isEmpty(updateMark)) {
            return updateMark;
        }
        if (context == null) {
            return updateMark;
        }
        if (!isOlderThanQ()) {
            return updateMark;
        }
        if (!hasPermissions()) {
            return updateMark;
        }
        return fetchUpdateMark();
    }

    /**
     * Runs the helper query synchronously on the caller's thread. firstId stays "" if the fetch
     * fails or returns no a field.
     */
    public String getOpenIdOrFetch() {
        if (!TextUtils.isEmpty(firstId)) {
            return firstId;
        }
        if (!TextUtils.isEmpty(secondId)) {
            return firstId;
        }
        if (context == null) {
            return firstId;
        }
        if (!DeviceInfoProxy.isGlobalEnabled(context)) {
            return firstId;
        }
        fetchOpenId();
        return firstId;
    }


}
