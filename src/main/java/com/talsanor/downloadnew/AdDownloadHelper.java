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
import com.bykv.vk.openvk.downloadnew.core.ExitInstallListener;
import com.bykv.vk.openvk.downloadnew.core.h;
import com.bytedance.frameworks.encryptor.EncryptorUtil;
import com.ss.android.a.a.b.g;
import com.ss.android.a.a.b.i;
import com.ss.android.a.a.b.k;
import com.ss.android.a.a.b.q;
import com.ss.android.a.a.b.r;
import com.ss.android.a.a.b.t;
import com.ss.android.a.a.c.a_2;
import com.ss.android.downloadlib.addownload.b.f;
import com.ss.android.downloadlib.openapp.j;
import com.ss.android.downloadlib.g_2;
import com.ss.android.socialbase.downloader.depend.ab;
import com.ss.android.socialbase.downloader.depend.ae;
import com.ss.android.socialbase.downloader.downloader.DownloaderBuilder;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.network.IDownloadHttpService;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDownloadHelper {
    /**
     * Becomes true only when initDownloader reports success, so a failed init is retried on the
     * next init call.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    private static Context appContext;
    public static boolean debugMode = true;
    public static volatile String downloadPath;
    private static Map<Integer, com.bykv.vk.openvk.downloadnew.core.d.a> listeners;
    public static com.bykv.vk.openvk.downloadnew.core.e vfExtra;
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
        // Any failure here leaves downloadPath null until init or setDownloadPath supplies a path.
        try {
            downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Rebuilds a string of end - start chars, each being the table entry at start + index XORed
     * with key. start is inclusive and end is exclusive, so $(24, 32, k) yields 8 chars. Both
     * bounds must stay within the table.
     */
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Calls init every time so the downloader is configured before first use. This is cheap once
     * initialization has succeeded.
     */
    public static g_2 getDownloader() {
        init(getAppContext());
        return g_2.a(getAppContext());
    }

    private static DownloaderBuilder buildDownloader(Context context, JSONObject extra) {
        // Falls back to 1040187391 when the extra JSON lacks the key.
        int exp = extra.optInt($(0, 24, 6223), 1040187391);
        DownloaderBuilder builder = new DownloaderBuilder(context)
                .downloadSetting(new ab() {
                    @Override
                    public JSONObject a() {
                        // Read on every call, so settings from a vfExtra that appears later are
                        // still picked up. Returns an empty object while there is none.
                        return AdDownloadHelper.getVfExtra() != null ? AdDownloadHelper.getVfExtra().b() : new JSONObject();
                    }
                })
                .downloadExpSwitch(exp)
                .httpService(new HttpServiceImpl());
        return builder;
    }

    /**
     * Does nothing before any listener has been added.
     */
    public static void removeListener(int key) {
        Map<Integer, com.bykv.vk.openvk.downloadnew.core.d.a> map = listeners;
        if (map != null) {
            map.remove(key);
        }
    }

    /**
     * Null listeners are ignored. The map is created on first add, and a second put under the same
     * key replaces the earlier listener.
     */
    public static void addListener(int key, com.bykv.vk.openvk.downloadnew.core.d.a listener) {
        if (listener != null) {
            if (listeners == null) {
                listeners = Collections.synchronizedMap(new WeakHashMap<>());
            }
            listeners.put(key, listener);
        }
    }

    /**
     * Does nothing when neither the argument nor TTAppContextHolder supplies a context. After one
     * successful run, every later call returns at the unlocked check.
     */
    public static void init(Context context) {
        // 1. Context fallback
        if (context == null) {
            context = TTAppContextHolder.getContext();
        }
        if (context == null) return;

        // 2. Singleton check
        if (initialized.get()) return;

        synchronized (AdDownloadHelper.class) {
            // 3. Double-checked locking
            if (initialized.get()) return;

            // Only the application context is kept, so this static field never holds on to an
            // Activity.
            appContext = context.getApplicationContext();

            // 4. Load download path from SDK extra / vfExtra
            if (getVfExtra() != null) {
                // A path from vfExtra replaces the Downloads default only when it is non-empty.
                String path = getVfExtra().a(debugMode);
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

    public static void setDownloadPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            downloadPath = path;
        }
    }

    public static boolean tryExitInstall(Activity activity, ExitInstallListener exitListener) {
        ExitInstallListener listener = exitListener;
        return com.ss.android.downloadlib.addownload.a.a.a().a(activity, false,
                new com.ss.android.downloadlib.addownload.a.a.a_2() {
                    @Override
                    public void a() {
                        if (listener != null) {
                            listener.onExitInstall();
                        }
                    }
                });
    }

    public static boolean openDownloadUri(Context context, Uri uri, com.ss.android.a.a.c.c request,
            com.ss.android.a.a.c.b callback, a_2 extra) {
        return getDownloader().e().a(context, uri, request, callback, extra);
    }

    public static boolean isUrlDownloading(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) return false;
        List<DownloadInfo> infos = com.ss.android.socialbase.appdownloader.d_2.j().b(context);
        if (infos.isEmpty()) return false;
        for (DownloadInfo info : infos) {
            if (info != null && url.equals(info.getUrl())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSupportedUri(Uri uri) {
        return j.a(uri);
    }

    /**
     * Returns false for an empty event or label, null data, or no listener map. Otherwise it
     * returns true only if at least one non-null listener returns false.
     */
    public static boolean dispatchEvent(String event, String label, JSONObject data, Object userData) {
        if (TextUtils.isEmpty(event) || TextUtils.isEmpty(label) || data == null) return false;
        Map<Integer, com.bykv.vk.openvk.downloadnew.core.d.a> ls = getListeners();
        if (ls == null) return false;
        // true once any listener declines the event
        boolean result = false;
        for (Map.Entry<Integer, com.bykv.vk.openvk.downloadnew.core.d.a> entry : ls.entrySet()) {
            int id = entry.getKey();
            com.bykv.vk.openvk.downloadnew.core.d.a callback = entry.getValue();
            if (callback != null) {
                // Every listener is still called after one declines, and each receives the data as
                // a fresh JSON string.
                boolean handled = callback.a(id, data.toString(), event, label, userData);
                if (!result && !handled) result = true;
            }
        }
        return result;
    }

    /**
     * Fields are written in a fixed order. If a put throws, the object is returned holding only
     * the fields written before it.
     */
    private static JSONObject buildEventJson(com.ss.android.a.a.e.d event) {
        JSONObject json = new JSONObject();
        try {
            json.put($(24, 32, 9383), event.a());
            json.put($(32, 35, 5637), event.b());
            json.put($(35, 40, 571), event.c());
            json.put($(40, 44, 5764), event.d());
            json.put($(44, 48, 6742), event.e());
            json.put($(48, 56, 6736), event.f());
            json.put($(56, 64, 8358), event.g());
            json.put($(64, 71, 5450), event.h());
            json.put($(71, 81, 9296), event.i());
            json.put($(81, 92, 3846), event.k());
            json.put($(92, 103, 1580), event.l());
            json.put($(103, 116, 2179), event.j());
            json.put($(116, 120, 483), event.m());
            json.put($(120, 131, 2475), event.n());
            json.put($(131, 144, 6959), event.o());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Pushes the current downloadPath to vfExtra after the downloader has run g().
     */
    public static void refresh() {
        getDownloader().g();
        if (getVfExtra() != null) {
            getVfExtra().b(downloadPath);
        }
    }

    /**
     * Returns false for a null context or a missing provider, and true otherwise. A false result
     * keeps AdDownloadHelper uninitialized.
     */
    private static boolean initDownloader(Context context) {
        if (context == null) return false;

        Context appCtx = context.getApplicationContext();
        String pkgName = appCtx.getPackageName();
        // Guards the concatenation below, so a null package name cannot turn into the text "null".
        if (TextUtils.isEmpty(pkgName)) pkgName = "";

        com.ss.android.a.a.a_2 provider = g_2.a(appCtx).a();
        if (provider == null) return false;

        com.ss.android.a.a.e.a ids = new com.ss.android.a.a.e.a.a_2()
                .b($(144, 147, 4524))
                .a($(147, 156, 3412))
                .c($(156, 163, 6825))
                .d(String.valueOf(4008))
                .a();

        // Configure downloader
        provider.a(new PermissionHandler())
                .a(new DownloadEventListener())
                .a(new DialogHandler(appCtx))
                .a(new EventSender())
                .a(new i() {
                    @Override
                    public JSONObject a() {
                        return AdDownloadHelper.getVfExtra() != null ? AdDownloadHelper.getVfExtra().b() : new JSONObject();
                    }
                })
                .a(new com.ss.android.a.a.b.b() {
                    @Override
                    public boolean a() {
                        return AdDownloadHelper.getVfExtra() != null && AdDownloadHelper.getVfExtra().d();
                    }
                })
                .a(ids)
                .a(new q() {
                    @Override
                    public byte[] a(byte[] data, int key) {
                        return EncryptorUtil.encrypt(data, key);
                    }
                })
                .a(pkgName + $(163, 178, 5143))
                .a(buildDownloader(appCtx, getVfExtra() != null ? getVfExtra().b() : new JSONObject()))
                .a();

        // Runs after provider.a() has applied the configuration chain above.
        com.ss.android.downloadlib.g.a.a();

        g_2.a(appCtx).d().a(1);
        // Registered once per successful initialization, because init returns early afterwards.
        g_2.a(appCtx).a(eventCallback);

        // This handler always returns false for any intent.
        com.ss.android.socialbase.appdownloader.d_2.j().a(new ae() {
            @Override
            public boolean a(Intent intent) {
                return false;
            }
        });

        return true;
    }

    public static Map<Integer, com.bykv.vk.openvk.downloadnew.core.d.a> getListeners() {
        return listeners;
    }

    /**
     * Quietly stops on empty metadata, on metadata with no ad info, or on ad info without extra
     * JSON.
     */
    private static void handleDownloadFinish(String metadata) {
        if (TextUtils.isEmpty(metadata)) return;
        com.ss.android.b.a.b.b adInfo = f.a().a(metadata);
        if (adInfo == null) return;

        JSONObject extra = adInfo.g();
        if (extra == null) return;

        if (getVfExtra() != null) {
            getVfExtra().a(extra, metadata);
        }
    }

    /**
     * The public vfExtra field wins when set. Otherwise the SDK manager is asked on each call, and
     * the result may be null, which is why every caller checks for null.
     */
    private static com.bykv.vk.openvk.downloadnew.core.e getVfExtra() {
        return vfExtra != null ? vfExtra : TTVfSdk.getVfManager().getExtra(
                com.bykv.vk.openvk.downloadnew.core.e.class, com.bykv.vk.openvk.downloadnew.b.a(1));
    }

    /**
     * Before init has stored a context, this falls back to the context from TTAppContextHolder.
     */
    private static Context getAppContext() {
        return appContext == null ? TTAppContextHolder.getContext() : appContext;
    }

    /**
     * Every callback logs a fixed pair of strings. Only b passes its message on, as metadata for
     * finish handling.
     */
    private static final com.ss.android.a.a.c.a.a eventCallback = new com.ss.android.a.a.c.a.a() {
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
        public void a(com.ss.android.a.a.c.c req, a_2 extra, com.ss.android.a.a.c.b callback) {
            com.bykv.vk.openvk.b.a.a.a($(0, 17, 5502), $(17, 50, 8058));
        }

        @Override
        public void a(DownloadInfo di) {
            com.bykv.vk.openvk.b.a.a.a($(50, 67, 8859), $(67, 95, 7216));
        }

        @Override
        public void a(DownloadInfo di, BaseException e, String msg) {
            com.bykv.vk.openvk.b.a.a.a($(95, 112, 2932), $(112, 146, 3802));
        }

        @Override
        public void a(DownloadInfo di, String msg) {
            com.bykv.vk.openvk.b.a.a.a($(146, 163, 2970), $(163, 199, 136));
        }

        @Override
        public void b(DownloadInfo di, String msg) {
            com.bykv.vk.openvk.b.a.a.a($(199, 216, 752), $(216, 245, 4515));
            // msg is used as the metadata key for looking up the ad info.
            handleDownloadFinish(msg);
        }
    };

    /**
     * The context is held weakly, so this handler does not keep it alive.
     */
    public static class DialogHandler implements k {
        private static short[] $ = {3566, 3573, 3570, 3562, 3529, 3570, 3580, 3566, 3561, 3530, 3572, 3561, 3573, 3545,
                3560, 3567, 3580, 3561, 3572, 3570, 3571, 3517, 3576, 3517, 8857, 8892, 8887, 8832, 8860, 8851, 8884,
                8886, 8865, 8890, 8871, 8876};
        private final WeakReference<Context> contextRef;

        private static String $(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) ($[start + index] ^ key);
            }
            return new String(chars);
        }

        /**
         * Whatever context is passed is stored, application context or not.
         */
        public DialogHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        /**
         * Copies the dialog fields from params. Each click callback does nothing when params.h is
         * null, and b also catches exceptions from its handler.
         */
        private com.bykv.vk.openvk.downloadnew.core.a createDialogListener(com.ss.android.a.a.e.c params) {
            return com.bykv.vk.openvk.downloadnew.core.a.a()
                    .a(params.b)
                    .b(params.c_3)
                    .d(params.e)
                    .c(params.d)
                    .a(params.g)
                    .a(new com.bykv.vk.openvk.downloadnew.core.c() {
                        @Override
                        public void a(DialogInterface dialog) {
                            if (params.h != null) params.h.a(dialog);
                        }

                        @Override
                        public void b(DialogInterface dialog) {
                            if (params.h != null) {
                                try {
                                    params.h.b(dialog);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void c(DialogInterface dialog) {
                            if (params.h != null) params.h.c(dialog);
                        }
                    });
        }

        /**
         * Returns a dialog only when vfExtra exists and params.a_4 is an Activity. The
         * non-Activity path shows the dialog through the weak context and returns null. The flag
         * passed on is true only when params.j is 1.
         */
        public AlertDialog showDialog(com.ss.android.a.a.e.c params) {
            if (params == null) return null;

            if (AdDownloadHelper.getVfExtra() != null) {
                if (params.a_4 != null && params.a_4 instanceof Activity) {
                    return AdDownloadHelper.getVfExtra().a((Activity) params.a_4, params.j == 1, createDialogListener(params));
                } else {
                    AdDownloadHelper.getVfExtra().a(contextRef, params.j == 1, createDialogListener(params));
                }
                return null;
            }
            return null;
        }

        /**
         * A toast appears only for non-empty text. Failures to show it are logged and never
         * thrown.
         */
        @Override
        public void a(int code, Context ctx, com.ss.android.a.a.c.c req, String text, Drawable icon, int delay) {
            try {
                if (!TextUtils.isEmpty(text)) {
                    Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // The log message is the fixed prefix followed by the exception message.
                Log.e($(24, 36, 8917), $(0, 24, 3485) + e.getMessage());
            }
        }

        @Override
        public Dialog b(com.ss.android.a.a.e.c params) {
            return showDialog(params);
        }
    }

    private static class EventSender implements g {
        private static short[] $ = {1012, 1003, 1015, 1008, 6937, 6939, 6922};

        private static String $(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) ($[start + index] ^ key);
            }
            return new String(chars);
        }

        @Override
        public void a(String type, String url, Map<String, Object> payload, r callback) {
            // method is 1 when type equals the fixed string and 0 otherwise. type must not be
            // null.
            int method = type.equals($(0, 4, 932)) ? 1 : 0;
            // With no vfExtra, the request is dropped and the callback is never called.
            if (AdDownloadHelper.getVfExtra() != null) {
                AdDownloadHelper.getVfExtra().a(method, url, payload, new com.bykv.vk.openvk.downloadnew.core.f() {
                    @Override
                    public void a(String response) {
                        // A null callback just discards the response.
                        if (callback != null) callback.a(response);
                    }

                    @Override
                    public void a(Throwable error) {
                        if (callback != null) callback.a(error);
                    }
                });
            }
        }

        @Override
        public void a(String url, byte[] data, String contentType, int timeout, r callback) {
            // With no vfExtra, the request is dropped and the callback is never called.
            if (AdDownloadHelper.getVfExtra() != null) {
                AdDownloadHelper.getVfExtra().a(url, data, contentType, new com.bykv.vk.openvk.downloadnew.core.f() {
                    @Override
                    public void a(String response) {
                        if (callback != null) callback.a(response);
                    }

                    @Override
                    public void a(Throwable error) {
                        if (callback != null) callback.a(error);
                    }
                });
            }
        }
    }

    private static class PermissionHandler implements com.ss.android.a.a.b.h {
        public PermissionHandler() {
        }

        @Override
        public boolean a(Context context, String permission) {
            // Reports no permission while there is no vfExtra.
            return AdDownloadHelper.getVfExtra() != null && AdDownloadHelper.getVfExtra().a(context, permission);
        }

        /**
         * Permission results reaching this method are ignored.
         */
        @Override
        public void a(Activity activity, int requestCode, String[] permissions, int[] results) {
        }

        @Override
        public void a(Activity activity, String[] permissions, t callback) {
            // With no vfExtra, nothing is requested and the callback is never called.
            if (AdDownloadHelper.getVfExtra() != null) {
                AdDownloadHelper.getVfExtra().a(activity, permissions, new com.bykv.vk.openvk.downloadnew.core.g() {
                    @Override
                    public void a() {
                        if (callback != null) callback.a();
                    }

                    @Override
                    public void a(String permission) {
                        if (callback != null) callback.a(permission);
                    }
                });
            }
        }
    }

    public static class DownloadEventListener implements com.ss.android.a.a.b.f {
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
         * Stops when there is no vfExtra, no logger or no event, or when the logger filters events
         * and vfExtra matches this one. isV3 picks onV3Event over onEvent.
         */
        private void logEvent(com.ss.android.a.a.e.d event, boolean isV3) {
            if (AdDownloadHelper.getVfExtra() == null) return;

            TTDownloadEventLogger logger = AdDownloadHelper.getVfExtra().c();
            if (logger == null || event == null) return;

            // vfExtra is asked about the event only when the logger has filtering on.
            if (logger.shouldFilterOpenSdkLog() && AdDownloadHelper.getVfExtra().a(event.toString())) {
                return;
            }

            if (isV3) {
                logger.onV3Event(AdDownloadHelper.buildEventJson(event));
            } else {
                logger.onEvent(AdDownloadHelper.buildEventJson(event));
            }
        }

        private void reportAdEvent(com.ss.android.a.a.e.d event) {
            if (event == null) return;

            // Built from the event's b, h and c values before vfExtra is checked.
            h adEvent = h.a()
                    .a(event.b())
                    .a(event.h())
                    .b(event.c());

            String tag = event.b();
            // matched is true only when the tag equals one of the two fixed strings. A null tag
            // gives false.
            boolean matched = $(0, 21, 8610).equals(tag) || $(21, 50, 8020).equals(tag);

            if (AdDownloadHelper.getVfExtra() != null) {
                AdDownloadHelper.getVfExtra().a(adEvent, matched);
            }
        }

        @Override
        public void a(com.ss.android.a.a.e.d ev) {
            // a sends the event to the v3 log only.
            com.bykv.vk.openvk.b.a.a.a($(50, 64, 6371), $(64, 73, 9319));
            logEvent(ev, true);
        }

        @Override
        public void b(com.ss.android.a.a.e.d ev) {
            // b logs through onEvent and also reports the event to vfExtra.
            com.bykv.vk.openvk.b.a.a.a($(73, 87, 7126), $(87, 101, 5953));
            logEvent(ev, false);
            reportAdEvent(ev);
        }
    }

    /**
     * Adapts the response from downloadnew.c to the downloader's connection interface.
     */
    public static class HttpServiceImpl implements IDownloadHttpService {
        @Override
        public com.ss.android.socialbase.downloader.network.i downloadWithConnection(int id, String url,
                List<com.ss.android.socialbase.downloader.model.c> headers) throws IOException {
            com.bykv.vk.openvk.downloadnew.c.a response = com.bykv.vk.openvk.downloadnew.c.a(url, headers);
            // A null response yields null rather than an exception.
            if (response != null) {
                return new com.ss.android.socialbase.downloader.network.i() {
                    @Override
                    public InputStream a() {
                        return response.a;
                    }

                    @Override
                    public String a(String key) {
                        // Header lookups return null when the response has no header map.
                        return response.b != null ? response.b.get(key) : null;
                    }

                    @Override
                    public int b() {
                        return response.c;
                    }

                    @Override
                    public void c() {
                    }

                    @Override
                    public void d() {
                        // Errors during disconnect are swallowed, so closing never throws.
                        try {
                            response.d.disconnect();
                        } catch (Exception ignored) {
                        }
                    }
                };
            }
            return null;
        }
    }
}
