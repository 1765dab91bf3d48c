/*
 * Connects an ad-download library to the app context and to a host DownloadExtra object. init
 * picks a context, may take the download path from the extra, then calls initDownloader, which
 * registers permission, event-log, dialog and network adapters with AdConfig2, builds the
 * downloader with an HTTP service, and attaches a completion listener. Every adapter reads the
 * extra lazily through getVfExtra, so a vfExtra assigned later is still picked up; with no extra,
 * most adapters do nothing or answer null or false. Listeners added through addListener live in
 * one shared static map and receive events from dispatchEvent. getDownloader and
 * getDownloadManager run init first, so callers need no separate setup call.
 */
package com.talsanor.downloadnew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bykv.vk.openvk.TTAppContextHolder;
import com.bykv.vk.openvk.TTDownloadEventLogger;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.openvk.downloadnew.core.DownloadCallbacks;
import com.bykv.vk.openvk.downloadnew.core.DownloadExtra;
import com.bykv.vk.openvk.downloadnew.core.ExitInstallListener;
import com.ss.android.download.api.config.DownloadController;
import com.ss.android.download.api.config.EventLogger;
import com.ss.android.download.api.config.PermissionCallback;
import com.ss.android.download.api.config.PermissionChecker;
import com.ss.android.download.api.model.DownloadEventConfig;
import com.ss.android.download.api.model.DownloadEventModel;
import com.ss.android.download.api.model.DownloadOptions;
import com.ss.android.download.api.model.DownloadRequest2;
import com.ss.android.download.api.ui.dialog.AlertDialogBuilder;
import com.ss.android.download.api.ui.dialog.DialogListener;
import com.ss.android.download.api.util.UriUtils;
import com.ss.android.downloadad.api.AdDownloadManager;
import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.DownloadInfoProvider;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.addownload.InstallManager;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;
import com.ss.android.sdk.core.config.DownloadCallback;
import com.ss.android.sdk.core.config.Downloader2;
import com.ss.android.socialbase.appdownloader.DownloadConfig2;
import com.ss.android.socialbase.downloader.depend.DownloadCompletionListener;
import com.ss.android.socialbase.downloader.depend.IDownloadSettings;
import com.ss.android.socialbase.downloader.depend.InstallIntentInterceptor;
import com.ss.android.socialbase.downloader.downloader.DownloaderBuilder;
import com.ss.android.socialbase.downloader.downloader.MonitorConfig;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.network.HttpResponse;
import com.ss.android.socialbase.downloader.network.IDownloadHttpService;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDownloadHelper {
    /**
     * Set only inside the class lock, to initDownloader's result; it stays false when that returns
     * false, so a later init call tries again.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Holds the application context from the first init that gets past the null check;
     * getAppContext falls back to TTAppContextHolder while this is null.
     */
    private static Context appContext;
    /**
     * Passed to DownloadExtra.getDownloadPath during init to choose which path the extra returns.
     */
    public static boolean debugMode = true;
    /**
     * Starts as the public Downloads directory; init and setDownloadPath may replace it, and
     * refresh copies it into the extra.
     */
    public static volatile String downloadPath;
    /**
     * Null until the first addListener; volatile so that the map published inside the lock is seen
     * by threads that read it without the lock.
     */
    private static volatile Map<Integer, DownloadCallbacks.Listener> listeners;
    /**
     * When non-null, getVfExtra returns this instead of asking TTVfSdk, so assigning it overrides
     * the SDK's extra for every adapter.
     */
    public static DownloadExtra vfExtra;
    /**
     * Table that $ turns into the strings used as keys, tags and names; each string is the slice
     * from start up to end, with every value XORed with one key.
     */
    private static short[] $ = {6187, 6176, 6200, 6177, 6179, 6176, 6190, 6187, 6160, 6186, 6199, 6207, 6160, 6204,
            6200, 6182, 6203, 6188, 6183, 6160, 6203, 6186, 6178, 6207, 9412, 9414, 9427, 9410, 9408, 9416, 9429, 9438,
            5745, 5732, 5730, 599, 602, 601, 606, 599, 5869, 5879, 5829, 5856, 6711, 6706, 6687, 6706, 6716, 6719, 6711,
            6677, 6696, 6692, 6690, 6705, 8387, 8414, 8402, 8432, 8391, 8394, 8403, 8387, 5423, 5426, 5438, 5376, 5433,
            5413, 5412, 9248, 9265, 9250, 9265, 9277, 9251, 9242, 9251, 9279, 9278, 3939, 3952, 3939, 3944, 3954, 3925,
            3945, 3955, 3956, 3941, 3939, 1609, 1620, 1624, 1630, 1613, 1635, 1614, 1606, 1609, 1615, 1624, 2272, 2287,
            2282, 2272, 2280, 2263, 2289, 2274, 2272, 2280, 2262, 2289, 2287, 394, 400, 437, 464, 2557, 2456, 2542,
            2525, 2510, 2501, 2527, 2533, 2506, 2502, 2510, 7033, 6940, 7018, 7001, 6986, 6977, 7003, 7039, 6990, 7005,
            6990, 6978, 7004, 4509, 4504, 4511, 3387, 3364, 3377, 3386, 3339, 3386, 3377, 3363, 3367, 6813, 6791, 6809,
            6791, 6809, 6791, 6801, 5177, 5187, 5187, 5201, 5246, 5243, 5234, 5191, 5221, 5240, 5217, 5246, 5235, 5234,
            5221};

    static {
        // Any Throwable from the lookup is swallowed, leaving downloadPath null until init or
        // setDownloadPath assigns one.
        try {
            downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns end minus start characters, so $(32, 35, 5637) yields a three-character string;
     * start and end must stay within the table.
     */
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * init runs first even when the context is still null, because init itself falls back to
     * TTAppContextHolder; the provider is returned whether or not initialization succeeded.
     */
    public static DownloadInfoProvider getDownloader() {
        init(getAppContext());
        return DownloadInfoProvider.getInstance(getAppContext());
    }

    /** The downloader's ad-download entry, once init has run. */
    public static AdDownloadManager getDownloadManager() {
        // Called only for its side effect of running init, so the ad-download manager is never
        // handed out before the downloader is configured.
        getDownloader();
        return com.ss.android.downloadlib.AdDownloadHelper.getInstance();
    }

    private static DownloaderBuilder buildDownloader(Context context, JSONObject extra) {
        // Reads an integer switch from the settings under a key built by $; 1040187391 is used
        // when the key is missing or not an integer.
        int exp = extra.optInt($(0, 24, 6223), 1040187391);
        DownloaderBuilder builder = new DownloaderBuilder(context)
                .downloadSetting(new IDownloadSettings() {
                    @Override
                    public JSONObject get() {
                        // Queried on every get(), so settings changed later in the extra are seen
                        // here, unlike the snapshot given to AdConfig2.setSettings; an empty
                        // object is used when there is no extra.
                        return AdDownloadHelper.getVfExtra() != null ? AdDownloadHelper.getVfExtra().getSettings() : new JSONObject();
                    }
                })
                .downloadExpSwitch(exp)
                .httpService(new HttpServiceImpl());
        return builder;
    }

    /**
     * Nothing happens when no listener was ever added, because the map does not exist yet.
     */
    public static void removeListener(int key) {
        Map<Integer, DownloadCallbacks.Listener> map = listeners;
        if (map != null) {
            map.remove(key);
        }
    }

    public static void addListener(int key, DownloadCallbacks.Listener listener) {
        // A null listener is ignored and does not create the map; a key that is already present
        // has its listener replaced.
        if (listener != null) {
            if (listeners == null) {
                // Double-checked creation: the lock is taken only while the map is still null, and
                // the second check stops two threads from each installing a new map.
                synchronized (AdDownloadHelper.class) {
                    if (listeners == null) {
                        listeners = Collections.synchronizedMap(new HashMap<>());
                    }
                }
            }
            // The put happens outside the class lock and relies on the synchronized map's own
            // locking.
            listeners.put(key, listener);
        }
    }

    /**
     * Idempotent once it has succeeded; safe to call repeatedly from getDownloader, refresh and
     * the public entry points.
     */
    public static void init(Context context) {
        // 1. Context fallback
        if (context == null) {
            context = TTAppContextHolder.getContext();
        }
        // With no context from either source, nothing is stored and initialized stays false.
        if (context == null) return;

        // 2. Singleton check
        if (initialized.get()) return;

        synchronized (AdDownloadHelper.class) {
            // 3. Double-checked locking
            if (initialized.get()) return;

            // Keeps the application context rather than the one passed in, so an Activity given as
            // the argument is not retained.
            appContext = context.getApplicationContext();

            // 4. Load download path from SDK extra / vfExtra
            if (getVfExtra() != null) {
                // The extra picks the path according to debugMode; a null or empty result leaves
                // the current downloadPath as it is.
                String path = getVfExtra().getDownloadPath(debugMode);
                if (!TextUtils.isEmpty(path)) {
                    downloadPath = path;
                }
            }

            // 5. Initialize downloader directly
            boolean downloaderReady = initDownloader(appContext);

            // 6. Set initialized
            initialized.set(downloaderReady);
        }
    }

    /**
     * A null or empty path is ignored, so the previous value is kept.
     */
    public static void setDownloadPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            downloadPath = path;
        }
    }

    /**
     * The listener is wrapped so that a null exitListener simply does nothing on exit; the boolean
     * result comes straight from InstallManager, called with false as its second argument.
     */
    public static boolean tryExitInstall(Activity activity, ExitInstallListener exitListener) {
        ExitInstallListener listener = exitListener;
        return InstallManager.getInstance().tryExitInstall(activity, false,
                new InstallManager.ExitCallback() {
                    @Override
                    public void onExit() {
                        if (listener != null) {
                            listener.onExitInstall();
                        }
                    }
                });
    }

    /**
     * Goes through getDownloadManager, so init runs before the URI is handed to the ad-download
     * manager.
     */
    public static boolean openDownloadUri(Context context, Uri uri, DownloadRequest2 request,
            DownloadEventConfig callback, DownloadOptions extra) {
        return getDownloadManager().tryOpenUri(context, uri, request, callback, extra);
    }

    /**
     * Matches only on exact URL equality against every DownloadInfo the download config lists,
     * skipping null entries; the download's status is not checked.
     */
    public static boolean isUrlDownloading(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) return false;
        List<DownloadInfo> infos = DownloadConfig2.getInstance().getDownloadInfoList(context);
        if (infos.isEmpty()) return false;
        for (DownloadInfo info : infos) {
            if (info != null && url.equals(info.getUrl())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSupportedUri(Uri uri) {
        return UriUtils.isSupportedUri(uri);
    }

    /**
     * Returns false for an empty event or label, null data, or no listener map; otherwise true
     * when at least one listener returned false from onEvent. With listeners answering true and
     * false, the result is true; with all answering true, or none present, it is false.
     */
    public static boolean dispatchEvent(String event, String label, JSONObject data, Object userData) {
        if (TextUtils.isEmpty(event) || TextUtils.isEmpty(label) || data == null) return false;
        Map<Integer, DownloadCallbacks.Listener> listenerMap = getListeners();
        if (listenerMap == null) return false;
        // true once any listener declines the event
        boolean result = false;
        Map<Integer, DownloadCallbacks.Listener> snapshot;
        synchronized (listenerMap) {
            // The copy is made while holding the synchronized map's lock, which iterating its
            // entries needs; listeners can then add or remove entries during their callbacks
            // without disturbing this loop.
            snapshot = new HashMap<>(listenerMap);
        }
        for (Map.Entry<Integer, DownloadCallbacks.Listener> entry : snapshot.entrySet()) {
            int id = entry.getKey();
            DownloadCallbacks.Listener callback = entry.getValue();
            if (callback != null) {
                // The data is serialized again for each listener, so each one receives its own
                // string.
                boolean handled = callback.onEvent(id, data.toString(), event, label, userData);
                // Once result is true it stays true, but every remaining listener is still called.
                if (!result && !handled) result = true;
            }
        }
        return result;
    }

    /**
     * Copies thirteen fields of the event into one JSON object under keys built by $; if a put
     * throws, the rest are skipped and the partly filled object is still returned.
     */
    private static JSONObject buildEventJson(DownloadEventModel event) {
        JSONObject json = new JSONObject();
        try {
            json.put($(32, 35, 5637), event.getTag());
            json.put($(35, 40, 571), event.getLabel());
            json.put($(40, 44, 5764), event.isAd());
            json.put($(44, 48, 6742), event.getLogExtra());
            json.put($(48, 56, 6736), event.getExtValue());
            json.put($(56, 64, 8358), event.getRefer());
            json.put($(64, 71, 5450), event.getAdId());
            json.put($(71, 81, 9296), event.getClickTrackUrl());
            json.put($(81, 92, 3846), event.getParamsJson());
            json.put($(92, 103, 1580), event.getExtraObject());
            json.put($(103, 116, 2179), event.getExtJson());
            json.put($(116, 120, 483), event.getEventSource());
            json.put($(120, 131, 2475), event.isV3());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Pushes the current downloadPath to vfExtra once the downloader is set up.
     */
    public static void refresh() {
        // Makes sure init has run before the path is pushed; without an extra only the init
        // happens.
        getDownloader();
        if (getVfExtra() != null) {
            getVfExtra().setDownloadPath(downloadPath);
        }
    }

    /**
     * Returns false for a null context, and true otherwise. A false result keeps AdDownloadHelper
     * uninitialized.
     */
    private static boolean initDownloader(Context context) {
        // With a context, every step below runs and true is returned; exceptions from the setup
        // calls are not caught here and would propagate out of init.
        if (context == null) return false;

        Context appCtx = context.getApplicationContext();

        // Configure downloader: the host callbacks of the ad-download layer (the settings are read
        // once here), then the download library itself with the app's ids.
        AdConfig2.setPermissionChecker(new PermissionHandler());
        AdConfig2.setEventLogger(new DownloadEventListener());
        AdConfig2.setDownloadController(new DialogHandler(appCtx));
        AdConfig2.setNetwork(new EventSender());
        // One settings snapshot is both given to AdConfig2 and read by buildDownloader for its
        // switch value.
        JSONObject settings = getVfExtra() != null ? getVfExtra().getSettings() : new JSONObject();
        AdConfig2.setSettings(settings);
        // build() is called for its side effect of setting up the download library; the built
        // result is not kept.
        buildDownloader(appCtx, settings)
                .monitorConfig(new MonitorConfig() {
                    @Override
                    public String getAppId() {
                        // The app id and app name come from the table through $; the numeric aid
                        // is a fixed 4008.
                        return $(144, 147, 4524);
                    }

                    @Override
                    public String getAppName() {
                        return $(147, 156, 3412);
                    }

                    @Override
                    public int getAid() {
                        return 4008;
                    }
                })
                .build();

        // Every completed download is routed through eventCallback to handleDownloadFinish.
        DownloadInfoProvider.getInstance(appCtx).addDownloadCompletionListener(eventCallback);

        // The interceptor returns false for every install intent.
        DownloadConfig2.getInstance().setInstallIntentInterceptor(new InstallIntentInterceptor() {
            @Override
            public boolean intercept(Intent intent) {
                return false;
            }
        });

        return true;
    }

    /**
     * Returns the live map, which may be null; a caller iterating it must synchronize on it the
     * way dispatchEvent does.
     */
    public static Map<Integer, DownloadCallbacks.Listener> getListeners() {
        return listeners;
    }

    /**
     * Chains package name to stored AdModel to its extra JSON to the extra's onDownloadFinish; a
     * missing link at any step ends the call silently.
     */
    private static void handleDownloadFinish(String metadata) {
        if (TextUtils.isEmpty(metadata)) return;
        AdModel adInfo = DownloadModelManager.getInstance().getModelByPackage(metadata);
        if (adInfo == null) return;

        JSONObject extra = adInfo.getExtraJson();
        if (extra == null) return;

        if (getVfExtra() != null) {
            getVfExtra().onDownloadFinish(extra, metadata);
        }
    }

    /**
     * When vfExtra is null this asks the TTVfSdk manager again on every call, so nothing from that
     * lookup is cached.
     */
    private static DownloadExtra getVfExtra() {
        return vfExtra != null ? vfExtra : TTVfSdk.getVfManager().getExtra(
                DownloadExtra.class, BundleUtils.newIntBundle(1));
    }

    /**
     * Before init stores appContext, this returns TTAppContextHolder's context, which may itself
     * be null.
     */
    private static Context getAppContext() {
        return appContext == null ? TTAppContextHolder.getContext() : appContext;
    }

    /**
     * Logs a fixed pair of strings and passes the package name on, as metadata for finish handling.
     */
    private static final DownloadCompletionListener eventCallback = new DownloadCompletionListener() {
        // This listener has its own string table, read by its own $ helper.
        private static short[] $ = {5418, 5418, 5434, 5393, 5385, 5392, 5394, 5393, 5407, 5402, 5416, 5399, 5389,
                5399, 5386, 5393, 5388, 7961, 7957, 7959, 7946, 7958, 7967, 7950, 7967, 7990, 7955, 7945, 7950,
                7967, 7956, 7967, 7944, 8000, 8026, 7957, 7956, 7998, 7957, 7949, 7956, 7958, 7957, 7963, 7966,
                7977, 7950, 7963, 7944, 7950, 8911, 8911, 8927, 8948, 8940, 8949, 8951, 8948, 8954, 8959, 8909,
                8946, 8936, 8946, 8943, 8948, 8937, 7251, 7263, 7261, 7232, 7260, 7253, 7236, 7253, 7292, 7257,
                7235, 7236, 7253, 7262, 7253, 7234, 7178, 7184, 7263, 7262, 7283, 7249, 7262, 7251, 7253, 7260,
                7253, 7252, 2848, 2848, 2864, 2843, 2819, 2842, 2840, 2843, 2837, 2832, 2850, 2845, 2823, 2845,
                2816, 2843, 2822, 3769, 3765, 3767, 3754, 3766, 3775, 3758, 3775, 3734, 3763, 3753, 3758, 3775,
                3764, 3775, 3752, 3808, 3834, 3765, 3764, 3742, 3765, 3757, 3764, 3766, 3765, 3771, 3774, 3740,
                3771, 3763, 3766, 3775, 3774, 3022, 3022, 3038, 3061, 3053, 3060, 3062, 3061, 3067, 3070, 3020,
                3059, 3049, 3059, 3054, 3061, 3048, 235, 231, 229, 248, 228, 237, 252, 237, 196, 225, 251, 252, 237,
                230, 237, 250, 178, 168, 231, 230, 204, 231, 255, 230, 228, 231, 233, 236, 206, 225, 230, 225, 251,
                224, 237, 236, 676, 676, 692, 671, 647, 670, 668, 671, 657, 660, 678, 665, 643, 665, 644, 671, 642,
                4544, 4556, 4558, 4563, 4559, 4550, 4567, 4550, 4591, 4554, 4560, 4567, 4550, 4557, 4550, 4561,
                4505, 4483, 4556, 4557, 4586, 4557, 4560, 4567, 4546, 4559, 4559, 4550, 4551};

        private static String $(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) ($[start + index] ^ key);
            }
            return new String(chars);
        }

        @Override
        public void onDownloadSuccess(DownloadInfo di, String msg) {
            // The debug tag and message both come from this listener's table.
            LogUtils.logDebug($(199, 216, 752), $(216, 245, 4515));
            // msg (the package name) is the key for looking up the ad info.
            handleDownloadFinish(msg);
        }
    };

    /**
     * Shows download dialogs and toasts for the library; the context given at construction is the
     * application context passed in from initDownloader.
     */
    public static class DialogHandler implements DownloadController {
        private static short[] $ = {3566, 3573, 3570, 3562, 3529, 3570, 3580, 3566, 3561, 3530, 3572, 3561, 3573, 3545,
                3560, 3567, 3580, 3561, 3572, 3570, 3571, 3517, 3576, 3517, 8857, 8892, 8887, 8832, 8860, 8851, 8884,
                8886, 8865, 8890, 8871, 8876};
        /**
         * Weak, so this handler does not keep its context alive; the extra receives the reference
         * itself and has to deal with a cleared one.
         */
        private final WeakReference<Context> contextRef;

        private static String $(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) ($[start + index] ^ key);
            }
            return new String(chars);
        }

        public DialogHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        /**
         * Copies the dialog fields from params. Each click callback does nothing when params.listener
         * is null, and the negative one also catches exceptions from its handler.
         */
        private AlertDialogBuilder.Model createDialogListener(AlertDialogBuilder.Model params) {
            // The dialog is built on params.context, and params.listener is read when each click
            // happens, not when the dialog is built.
            return new AlertDialogBuilder(params.context)
                    .setTitle(params.title)
                    .setMessage(params.message)
                    .setNegativeText(params.negativeText)
                    .setPositiveText(params.positiveText)
                    .setIcon(params.icon)
                    .setListener(new DialogListener() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog) {
                            // Positive clicks and cancels are passed on without the exception
                            // guard that negative clicks get.
                            if (params.listener != null) params.listener.onPositiveClick(dialog);
                        }

                        @Override
                        public void onNegativeClick(DialogInterface dialog) {
                            if (params.listener != null) {
                                try {
                                    params.listener.onNegativeClick(dialog);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (params.listener != null) params.listener.onCancel(dialog);
                        }
                    }).build();
        }

        /**
         * Returns a dialog only when vfExtra exists and params.context is an Activity. The
         * non-Activity path shows the dialog through the weak context and returns null. The flag
         * passed on is true only when params.type is 1.
         */
        public AlertDialog showDialog(AlertDialogBuilder.Model params) {
            // With no extra, no dialog is created or shown.
            if (params == null) return null;

            if (AdDownloadHelper.getVfExtra() != null) {
                if (params.context != null && params.context instanceof Activity) {
                    // The dialog model is built before the branch decides where it goes, so both
                    // paths pass the same kind of model.
                    return AdDownloadHelper.getVfExtra().showDialog((Activity) params.context, params.type == 1, createDialogListener(params));
                } else {
                    AdDownloadHelper.getVfExtra().showDialog(contextRef, params.type == 1, createDialogListener(params));
                }
                return null;
            }
            return null;
        }

        /**
         * Only ctx and text are used; the code, request, icon and delay arguments are ignored, and
         * an empty text shows nothing.
         */
        public void showToast(int code, Context ctx, DownloadRequest2 req, String text, Drawable icon, int delay) {
            try {
                if (!TextUtils.isEmpty(text)) {
                    Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // A failure in Toast is logged with a tag and message prefix taken from the table,
                // then discarded.
                Log.e($(24, 36, 8917), $(0, 24, 3485) + e.getMessage());
            }
        }

        @Override
        public Dialog showAlertDialog(AlertDialogBuilder.Model params) {
            // Returns whatever showDialog returns, so null is a normal result here.
            return showDialog(params);
        }
    }

    /**
     * Network adapter that sends each request through the extra; with no extra, the request is
     * dropped and the callback is never called.
     */
    private static class EventSender implements Downloader2 {
        private static short[] $ = {1012, 1003, 1015, 1008, 6937, 6939, 6922};

        private static String $(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) ($[start + index] ^ key);
            }
            return new String(chars);
        }

        @Override
        public void execute(String type, String url, Map<String, Object> payload, DownloadCallback callback) {
            // Method code 1 is chosen when type equals a fixed string from the table and 0
            // otherwise; a null type throws before the extra is checked.
            int method = type.equals($(0, 4, 932)) ? 1 : 0;
            if (AdDownloadHelper.getVfExtra() != null) {
                // The wrapper lets a null callback pass through without failing when the response
                // or error arrives.
                AdDownloadHelper.getVfExtra().request(method, url, payload, new DownloadCallback() {
                    @Override
                    public void onResponse(String response) {
                        if (callback != null) callback.onResponse(response);
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (callback != null) callback.onError(error);
                    }
                });
            }
        }

        /**
         * The timeout argument is not passed on to the extra.
         */
        public void postBody(String url, byte[] data, String contentType, int timeout, DownloadCallback callback) {
            if (AdDownloadHelper.getVfExtra() != null) {
                AdDownloadHelper.getVfExtra().postBody(url, data, contentType, new DownloadCallback() {
                    @Override
                    public void onResponse(String response) {
                        if (callback != null) callback.onResponse(response);
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (callback != null) callback.onError(error);
                    }
                });
            }
        }
    }

    /**
     * Permission adapter; with no extra, every permission is reported as missing and requests are
     * dropped.
     */
    private static class PermissionHandler implements PermissionChecker {
        public PermissionHandler() {
        }

        public boolean hasPermission(Context context, String permission) {
            return AdDownloadHelper.getVfExtra() != null && AdDownloadHelper.getVfExtra().hasPermission(context, permission);
        }

        /**
         * Results are not handled here; outcomes reach callers only through the PermissionCallback
         * given to requestPermission.
         */
        @Override
        public void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] results) {
        }

        @Override
        public void requestPermission(Activity activity, String[] permissions, PermissionCallback callback) {
            // With no extra, the callback is never called, so a caller waiting on a grant or
            // denial gets neither.
            if (AdDownloadHelper.getVfExtra() != null) {
                AdDownloadHelper.getVfExtra().requestPermission(activity, permissions, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (callback != null) callback.onGranted();
                    }

                    @Override
                    public void onDenied(String permission) {
                        if (callback != null) callback.onDenied(permission);
                    }
                });
            }
        }
    }

    /**
     * Forwards library events to the extra's event logger and, for non-v3 events, also to the
     * extra's ad-event hook.
     */
    public static class DownloadEventListener implements EventLogger {
        private static short[] $ = {8646, 8653, 8661, 8652, 8654, 8653, 8643, 8646, 8701, 8652, 8653, 8662, 8651, 8644,
                8651, 8641, 8643, 8662, 8651, 8653, 8652, 7992, 7989, 7994, 7984, 7997, 7994, 7987, 7947, 7996, 8033,
                7947, 7984, 7995, 7971, 7994, 7992, 7995, 7989, 7984, 7947, 7989, 7984, 7947, 7990, 7969, 7968, 7968,
                7995, 7994, 6319, 6282, 6273, 6310, 6293, 6278, 6285, 6295, 6319, 6284, 6276, 6276, 6278, 6289, 9224,
                9225, 9265, 9300, 9250, 9233, 9218, 9225, 9235, 7066, 7103, 7092, 7059, 7072, 7091, 7096, 7074, 7066,
                7097, 7089, 7089, 7091, 7076, 5934, 5935, 5892, 5943, 5924, 5935, 5941, 5985, 5922, 5920, 5933, 5933,
                5924, 5925};

        private static String $(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) ($[start + index] ^ key);
            }
            return new String(chars);
        }

        /**
         * Stops early when there is no extra, no logger or no event; isV3 decides which logger
         * method receives the JSON.
         */
        private void logEvent(DownloadEventModel event, boolean isV3) {
            if (AdDownloadHelper.getVfExtra() == null) return;

            TTDownloadEventLogger logger = AdDownloadHelper.getVfExtra().getEventLogger();
            if (logger == null || event == null) return;

            // Filtering needs both conditions: the logger must ask for it and the extra must match
            // the event's toString text.
            if (logger.shouldFilterOpenSdkLog() && AdDownloadHelper.getVfExtra().isFiltered(event.toString())) {
                return;
            }

            if (isV3) {
                logger.onV3Event(AdDownloadHelper.buildEventJson(event));
            } else {
                logger.onEvent(AdDownloadHelper.buildEventJson(event));
            }
        }

        /**
         * A null event is ignored before anything is built.
         */
        private void reportAdEvent(DownloadEventModel event) {
            if (event == null) return;

            // Built from the event's tag, ad id and label before vfExtra is checked.
            DownloadEventModel adEvent = new DownloadEventModel.Builder()
                    .setTag(event.getTag())
                    .setAdId(event.getAdId())
                    .setLabel(event.getLabel()).build();

            String tag = event.getTag();
            // matched is true only when the tag equals one of two fixed strings from the table; a
            // null tag gives false.
            boolean matched = $(0, 21, 8610).equals(tag) || $(21, 50, 8020).equals(tag);

            if (AdDownloadHelper.getVfExtra() != null) {
                AdDownloadHelper.getVfExtra().onAdEvent(adEvent, matched);
            }
        }

        @Override
        public void onV3Event(DownloadEventModel ev) {
            // The v3 event goes to the v3 log only.
            LogUtils.logDebug($(50, 64, 6371), $(64, 73, 9319));
            // Debug strings come from this class's table; reportAdEvent is not called for v3
            // events.
            logEvent(ev, true);
        }

        @Override
        public void onEvent(DownloadEventModel ev) {
            // The event is logged through onEvent and also reported to vfExtra.
            LogUtils.logDebug($(73, 87, 7126), $(87, 101, 5953));
            // Logging runs before reporting; each step checks for the extra on its own, so either
            // one may be skipped.
            logEvent(ev, false);
            reportAdEvent(ev);
        }
    }

    /**
     * Adapts the response from HttpHelper to the downloader's connection interface.
     */
    public static class HttpServiceImpl implements IDownloadHttpService {
        /**
         * Serves downloads over HttpHelper; the id argument is not used.
         */
        @Override
        public HttpResponse downloadWithConnection(int id, String url, List<HttpHeader> headers) throws IOException {
            // A null response from HttpHelper makes this method return null instead of throwing.
            HttpHelper.Response2 response = HttpHelper.request(url, headers);
            if (response != null) {
                return new HttpResponse() {
                    @Override
                    public InputStream getInputStream() {
                        return response.stream;
                    }

                    @Override
                    public String getHeader(String key) {
                        // A header is found only by exact key match in the response's map; null
                        // when there are no headers.
                        return response.headers != null ? response.headers.get(key) : null;
                    }

                    @Override
                    public int getResponseCode() {
                        return response.statusCode;
                    }

                    // cancel does nothing; only disconnect closes the connection.
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void disconnect() {
                        // Any exception from disconnect, including a null connection, is
                        // swallowed.
                        try {
                            response.connection.disconnect();
                        } catch (Exception ignored) {
                        }
                    }
                };
            }
            return null;
        }
    }
}
