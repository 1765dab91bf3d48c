/*
 * Sends routing requests to a host app's content provider and reports the outcome through
 * callbacks. dispatch and dispatchCompat queue the callback in one shared static CallbackHolder
 * and post the work to a single worker thread. On that thread, handleRequest or
 * handleRequestLegacy checks that the host package is present and that the required headers exist.
 * It then builds a token-bearing provider URI and its ContentValues, registers a UriObserver on
 * that URI and inserts the values. Failures become an error response; some provider failures
 * instead fall back to an activity launch on the main thread. Every literal string comes from the
 * shared short table through decode.
 */
package com.oplus.instant.router.app;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.oplus.instant.router.RouterEnv;
import com.oplus.instant.router.callback.Callback;
import com.oplus.instant.router.callback.CallbackHolder;
import com.oplus.instant.router.callback.ProxyCallback;
import com.oplus.instant.router.exception.RouterException;
import com.oplus.instant.router.observer.UriObserver;

import java.util.HashMap;
import java.util.Map;

public class ContentRouter {

    /**
     * Serial worker that runs all request handling and most callback replies; ensureHandler
     * creates it lazily and replaces it when it is null or has no looper.
     */
    private static Handler workerHandler;
    /**
     * Main-looper handler created on first use by startIntentFallback, only to start activities.
     */
    private static Handler mainThreadHandler;

    /**
     * Character table read through decode. Each call reads a fixed slice with its own XOR key, so
     * slices overlap no other call and the order of entries matters.
     */
    private static short[] ENCODED = {3584, 3604, 3591, 3587, 5404, 5387, 5407, 5425, 5403, 5404, 5378, 509, 489, 500, 502,
            6621, 6618, 6599, 6635, 6599, 6608, 6623, 4975, 4978, 4969, 4967, 4969, 4974, 7653, 7672, 7668, 7666, 7649,
            7679, 7652, 7653, 7653, 7664, 7660, 7657, 7662, 7659, 7679, 7664, 7649, 7666, 7649, 7661, 7667, 2362, 2343,
            2347, 2349, 2366, 2336, 2348, 2347, 2366, 2347, 2336, 2351, 2366, 2349, 2366, 2354, 2348, 8822, 8811, 8807,
            8801, 8818, 8812, 8822, 8811, 8807, 8822, 8829, 8823, 8812, 8803, 8818, 8801, 8818, 8830, 8800, 5842, 5861,
            5873, 5877, 5861, 5875, 5876, 5845, 5876, 5865, 5868, 3001, 9534, 6324, 6328, 6329, 6307, 6322, 6329, 6307,
            6381, 6392, 6392, 6307, 6305, 6393, 3785, 3781, 3780, 3806, 3791, 3780, 3806, 3728, 3717, 3717, 8960, 3704,
            8711, 8718, 8735, 8789, 8768, 8768, 8718, 8735, 8735, 8768, 9361, 9366, 9383, 9367, 9366, 9373, 9383, 9356,
            9369, 9355, 9363, 7241, 1108, 1115, 1105, 1095, 1114, 1116, 1105, 1051, 1116, 1115, 1089, 1104, 1115, 1089,
            1051, 1108, 1110, 1089, 1116, 1114, 1115, 1051, 1123, 1148, 1136, 1122, 8688, 8685, 8694, 8696, 8694, 8689,
            7127, 7105, 7111, 7126, 7105, 7120, 6139, 6133, 6116, 6119, 1834, 1827, 1842, 9725, 9722, 9703, 9696, 9717,
            9722, 9696, 2404, 7040, 3058, 3070, 3071, 3045, 3060, 3071, 3045, 2987, 3006, 3006, 3045, 3047, 3007, 3041,
            3043, 3060, 3069, 3070, 3056, 3061, 3022, 8786, 8798, 8799, 8773, 8788, 8799, 8773, 8715, 8734, 8734, 8769,
            8771, 8788, 8797, 8798, 8784, 8789, 8814, 3442, 3445, 5980, 5967, 5976, 5977, 5955, 5957, 5956, 2425, 2431,
            2409, 2409, 2415, 2425, 2425, 1654, 1649, 1644, 1643, 1662, 1649, 1643, 1586, 1645, 1658, 1646, 4068, 4095,
            4083, 4088, 4081, 4064, 4010, 4031, 4031, 3681, 3703, 3697, 3680, 3703, 3686, 4, 25, 2, 12, 2, 5, 3180,
            3147, 3139, 3142, 3151, 3150, 3082, 3166, 3141, 3082, 3148, 3139, 3140, 3150, 3082, 3162, 3160, 3141, 3164,
            3139, 3150, 3151, 3160, 3082, 3138, 3147, 3162, 3189, 3147, 3162, 3162, 2231, 2188, 2185, 2188, 2189, 2197,
            2188, 2242, 2231, 2224, 2222, 2242, 2177, 2189, 2188, 2198, 2183, 2188, 2198, 5939, 5928, 5924, 837, 851,
            853, 836, 851, 834, 4232, 4245, 4238, 4224, 4238, 4233};

    /**
     * Single holder shared by every request; it is passed wherever a Callback is expected, so
     * every reply goes through it rather than to a per-call callback.
     */
    private static CallbackHolder callbackHolder = new CallbackHolder();

    /**
     * Decodes the XOR-encoded characters between start and end of the table.
     */
    private static String decode(int start, int end, int key) {
        // Result length is end minus start, so decode(4, 11, k) yields a 7-character string; an
        // end below start throws when the array is created.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Routes a request through the content provider on the worker thread.
     */
    public static synchronized void dispatch(final Context context, String query,
            Map<String, String> data, final Map<String, String> headers,
            Map<String, String> urls, Map<String, String> attrs, Callback callback) {
        // Must run before workerHandler.post below, which would otherwise hit a null handler on
        // the first call.
        ensureHandler();
        // Only the application context reaches the worker. Because of this, startIntentFallback
        // never sees an Activity here and always adds FLAG_ACTIVITY_NEW_TASK.
        final Context appContext = context.getApplicationContext();
        Callback callback2 = callback;
        // Router may replace the caller's callback with a routed wrapper; otherwise the caller's
        // callback is used unchanged.
        if (Router.isInstantRequest(appContext, query, attrs)) {
            callback2 = Router.route(context, query, callback);
        }
        final String requestUri = query;
        // A second wrapping layer. It is added only when the URI has a given prefix, attrs is
        // non-null and one attrs entry equals a specific one-character value. Here ProxyCallback
        // wraps whatever callback the Router step left.
        if (requestUri.startsWith(decode(123, 133, 8815)) && attrs != null){
            String value = attrs.get(decode(133, 144, 9464));
            if (decode(144, 145, 7288).equals(value)){
                callback2 = new ProxyCallback(context, requestUri, callback2);
            }
        }
        // Registered before posting, so the holder already holds the callback when the worker
        // replies.
        callbackHolder.put(callback2);
        final Map<String, String> params = data;
        final Map<String, String> extras = urls;
        final Map<String, String> options = attrs;
        workerHandler.post(new Runnable() {
            // Private table used only by this runnable's decode for its error message.
            private short[] encoded = {-21756, -21736, -21739, -21760, -21742, -21733, -21754, -21735, -21676, -21734,
                    -21733, -21760, -21676, -21742, -21733, -21759, -21734, -21744};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                // Host version codes below 1100 skip the request entirely and get an error reply
                // instead.
                if (PackageUtil.getVersionCode(appContext) >= 1100) {
                    ContentRouter.handleRequest(requestUri, appContext, headers, params, extras,
                            options);
                    return;
                }
                ContentRouter.reportError(callbackHolder, new Exception(decode(0, 18, -21644)));
            }
        });
    }

    /**
     * Compatibility entry point. Unlike dispatch, it is not synchronized, skips callback wrapping
     * and the version check, and hands the caller's own context to the worker.
     */
    public static void dispatchCompat(final Context context, String query,
            Map<String, String> data, final Map<String, String> headers,
            Map<String, String> urls, Map<String, String> attrs, Callback callback) {
        ensureHandler();
        callbackHolder.put(callback);
        final String realQuery = query;
        final Map<String, String> params = data;
        final Map<String, String> extras = urls;
        final Map<String, String> options = attrs;
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // The caller's context, possibly an Activity, is used for the provider calls.
                ContentRouter.handleRequestLegacy(realQuery, context, headers, params, extras, options);
            }
        });
    }

    private static synchronized void ensureHandler() {
        // Also rebuilds the handler when the current one reports no looper.
        if (workerHandler == null || workerHandler.getLooper() == null) {
            HandlerThread worker = new HandlerThread(decode(254, 265, 1567));
            worker.start();
            // If the new thread has no looper, the fallback Handler() binds to the calling
            // thread's looper, so work would then run on the caller's thread.
            if (worker.getLooper() != null)
                workerHandler = new Handler(worker.getLooper());
            else workerHandler = new Handler();
        }
    }

    /**
     * Handle request.
     */
    private static void handleRequest(final String query, Context context, Map<String, String>
            headers, Map<String, String> data, Map<String, String> urls, Map<String, String> attrs) {

        String paramName = decode(265, 268, 3988);
        String prefix = decode(268, 274, 3984);
        String paramValue = "";
        try {
            // The parameter is read only when its name appears somewhere in the query; a parse
            // failure leaves it empty. It is used only as the detail of RouterException.
            if (query != null && query.contains(paramName)) {
                try {
                    paramValue = Uri.parse(query).getQueryParameter(paramName);
                } catch (Exception ignored) {
                }
            }

            // Order matters: host presence is checked before the headers, so a missing host gives
            // code 104 even when the headers are also incomplete.
            checkAvailable(context, paramValue);
            validateParams(headers, paramValue);

            // The merged params supply both the token subject and extra value and the string that
            // the URI token is built from. Since it includes a timestamp, each call gets a
            // different token.
            Map<String, Object> params = buildParams(headers);

            String tokenSubject = (String) params.get(decode(274, 280, 3602));
            String extraValue = (String) params.get(decode(280, 286, 107));

            Uri uri = buildUri(query, TokenBuilder.buildToken(context, tokenSubject, mapToString(params)));

            // The values carry a second token built from the raw query, not from the params string
            // used for the URI token.
            ContentValues values = buildValues(context, query, headers, data, urls, attrs, tokenSubject, extraValue);

            // The observer is registered before insert so that a change notification from the
            // provider cannot be missed.
            UriObserver observer = new UriObserver(context, params, callbackHolder, uri);
            context.getContentResolver().registerContentObserver(uri, false, observer);
            // On a failed insert the observer is removed before rethrowing, so a dead request
            // leaves no observer behind; the catch clauses below then decide the reply.
            try {
                context.getContentResolver().insert(uri, values);
            } catch (RuntimeException e) {
                context.getContentResolver().unregisterContentObserver(observer);
                throw e;
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException whose message contains a specific fragment, on a query
            // with the expected prefix, is retried as an activity launch; any other one becomes an
            // error reply.
            if (e.getMessage().contains(decode(317, 336, 2274)) && query.startsWith(prefix)) {
                startIntentFallback(e, context, query, callbackHolder);
            } else {
                reportError(callbackHolder, e);
            }
        } catch (SecurityException e) {
            // Same fallback rule for SecurityException, matched on a different message fragment.
            if (e.getMessage().contains(decode(286, 317, 3114)) && query.startsWith(prefix)) {
                startIntentFallback(e, context, query, callbackHolder);
            } else {
                reportError(callbackHolder, e);
            }
        } catch (Throwable t) {
            reportError(callbackHolder, t);
        }
    }

    /**
     * Result is a prefix (debug or release variant) + source scheme + a one-char separator +
     * source host + another one-char separator + token.
     */
    private static Uri buildUri(String query, String token) {
        Uri src = Uri.parse(query);
        return Uri.parse((RouterEnv.isDebugMode()
                ? decode(98, 111, 6359)
                : decode(111, 121, 3754))
                + src.getScheme() + decode(97, 98, 9569) + src.getHost() + decode(96, 97, 2966) + token);
    }

    /**
     * Optional entries are left out when empty, so the provider sees only keys with content.
     */
    private static ContentValues buildValues(Context context, String query, Map<String, String>
            headers, Map<String, String> data, Map<String, String> urls, Map<String, String> attrs, String tokenSubject, String extraValue) {
        ContentValues values = new ContentValues();
        String key = decode(0, 4, 3699);
        putIfNotEmpty(values, key, headers.get(key));

        // Built from the raw query, unlike the URI token built from params.
        String token = TokenBuilder.buildToken(context, tokenSubject, query);
        putIfNotEmpty(values, decode(4, 11, 5486), token);

        // Both key and value come from the table, so this entry is always present.
        putIfNotEmpty(values, decode(11, 15, 411), decode(15, 22, 6580));
        putIfNotEmpty(values, decode(22, 28, 4864), extraValue);
        putMap(values, decode(28, 49, 7584), data);
        putMap(values, decode(49, 66, 2431), urls);
        putMap(values, decode(66, 85, 8755), attrs);
        return values;
    }

    /**
     * Headers are copied first; the timestamp and default-name keys added next overwrite any
     * header with the same names.
     */
    private static Map<String, Object> buildParams(Map<String, String> headers) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.putAll(headers);
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put(decode(238, 240, 3334), timestamp);
        String defaultName = PackageUtil.getDefaultName();
        params.put(decode(240, 247, 5930), defaultName);
        return params;
    }

    /**
     * Null or empty maps add no entry at all.
     */
    private static void putMap(ContentValues values, String key, Map<String, ?> map) {
        if (map != null && map.size() > 0) {
            values.put(key, mapToString(map));
        }
    }

    private static void putIfNotEmpty(ContentValues values, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            values.put(key, value);
        }
    }

    /**
     * Error code 104 means the host package is missing; paramValue rides along as detail.
     */
    private static void checkAvailable(Context context, String paramValue) throws RouterException {
        if (!PackageUtil.hasHostPackage(context)) {
            throw new RouterException(104, paramValue);
        }
    }

    /**
     * The first missing key raises 102 and the second 103. When both are missing only 102 is seen,
     * because the first check throws.
     */
    private static void validateParams(Map<String, String> headers, String paramValue) throws RouterException {
        if (!headers.containsKey(decode(171, 177, 8607))) {
            throw new RouterException(102, paramValue);
        }
        if (!headers.containsKey(decode(177, 183, 7076))) {
            throw new RouterException(103, paramValue);
        }
    }

    /**
     * Gives key, separator, value for each entry, with a second separator between entries. Entry
     * order follows the map's iteration order, which for a HashMap is not fixed.
     */
    private static String mapToString(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        for (String key : map.keySet()) {
            if (sb.length() > 0) {
                sb.append(decode(121, 122, 8998));
            }
            sb.append(key).append(decode(122, 123, 3653)).append(map.get(key));
        }
        return sb.toString();
    }

    /**
     * Legacy variant: same pipeline as handleRequest but using buildLegacyUri, and every failure
     * becomes an error reply with no activity fallback.
     */
    private static void handleRequestLegacy(final String query, Context context, Map<String, String>
            headers, Map<String, String> data, Map<String, String> urls, Map<String, String> attrs) {
        String paramValue = "";
        String paramName = decode(336, 339, 5955);
        // Only parameter extraction is guarded here; its inner catch already absorbs parse errors.
        try {
            if (query != null && query.contains(paramName)) {
                try {
                    paramValue = Uri.parse(query).getQueryParameter(paramName);
                } catch (Exception ignored) {
                }
            }
        } catch (Throwable t) {
            reportError(callbackHolder, t);
            return;
        }
        try {
            checkAvailable(context, paramValue);
            validateParams(headers, paramValue);

            Map<String, Object> params = buildParams(headers);

            String tokenSubject = (String) params.get(decode(339, 345, 822));
            String extraValue = (String) params.get(decode(345, 351, 4327));

            Uri uri = buildLegacyUri(query, TokenBuilder.buildToken(context, tokenSubject, mapToString(params)));

            ContentValues values = buildValues(context, query, headers, data, urls, attrs, tokenSubject, extraValue);

            UriObserver observer = new UriObserver(context, params, callbackHolder, uri);
            context.getContentResolver().registerContentObserver(uri, false, observer);
            try {
                context.getContentResolver().insert(uri, values);
            } catch (RuntimeException e) {
                context.getContentResolver().unregisterContentObserver(observer);
                throw e;
            }
        } catch (Throwable t) {
            reportError(callbackHolder, t);
        }
    }

    /**
     * Same layout as buildUri but with different prefixes and separators taken from the table.
     */
    private static Uri buildLegacyUri(String query, String token) {
        Uri src = Uri.parse(query);
        return Uri.parse((RouterEnv.isDebugMode()
                ? decode(199, 220, 2961)
                : decode(220, 238, 8753))
                + src.getScheme() + decode(198, 199, 7135) + src.getHost() + decode(197, 198, 2379) + token);
    }

    /**
     * Replies raised on the main thread are moved onto the worker; elsewhere the reply runs on the
     * current thread.
     */
    private static void reportError(Callback callback, Throwable t) {
        if (ThreadUtils.isMainThread()) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    replyError(callback, t);
                }
            });
        } else {
            replyError(callback, t);
        }
    }

    /**
     * Success reply with code 1 and a fixed message.
     */
    private static void replyOk(Callback callback) {
        Callback.Response response = new Callback.Response();
        response.setCode(1);
        response.setMsg(decode(247, 254, 2314));
        callback.onResponse(response);
    }

    /**
     * Error reply with code -8; the message is the throwable's own message, which may be null.
     */
    private static void replyError(Callback callback, Throwable t) {
        Callback.Response response = new Callback.Response();
        response.setCode(-8);
        response.setMsg(t.getMessage());
        callback.onResponse(response);
    }

    /**
     * Falls back to viewing the original query URI in an activity; if nothing resolves the intent,
     * the original exception is reported instead.
     */
    private static void startIntentFallback(final Exception exception, final Context context,
            final String query, final Callback callback) {
        Uri realUri = Uri.parse(query);
        final Intent intent = new Intent(decode(145, 171, 1077), realUri);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            if (mainThreadHandler == null) {
                mainThreadHandler = new Handler(Looper.getMainLooper());
            }
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Starting an activity from a non-Activity context needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                        // The success reply is sent back to the worker after the launch, keeping
                        // replies off the main thread.
                        workerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                replyOk(callback);
                            }
                        });
                    } catch (Exception e) {
                        reportError(callback, e);
                    }
                }
            });
        } else {
            reportError(callback, exception);
        }
    }

    /**
     * Returns null when the provider query throws, after logging it; the caller must handle a null
     * cursor.
     */
    public static Cursor query(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
        } catch (Throwable t) {
            Logger.logException(decode(85, 96, 5760), t);
        }
        return cursor;
    }

    /**
     * Accepts only non-empty URIs whose scheme is one of two allowed values and whose path is
     * non-empty; with the first scheme, the host must also match a fixed value.
     */
    public static boolean isValidUri(String query){
        if(TextUtils.isEmpty(query)) return false;
        Uri target = Uri.parse(query);
        if(target == null) return false;
        String scheme = decode(183, 187, 6036);
        if(!(scheme.equals(target.getScheme())
                || decode(187, 190, 1858).equals(target.getScheme()))) return false;
        if(scheme.equals(target.getScheme())
                && !decode(190, 197, 9620).equals(target.getHost())) return false;
        if(TextUtils.isEmpty(target.getPath())) return false;
        return true;
    }
}
