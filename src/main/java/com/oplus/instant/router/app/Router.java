/*
 * Router wraps a caller's callback so that a successful response launches an activity, and it
 * checks whether a URL counts as an instant request. route returns an ActivityLauncher holding the
 * context, URL and callback; nothing happens until its onResponse is called. On code 1 it starts
 * an activity in the package from PackageUtil, passing the URL as an extra, and then forwards the
 * response, which is replaced by a code -4 response if the launch throws. Every string constant is
 * built at run time by XOR-ing a slice of a static short array with a key.
 */
package com.oplus.instant.router.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.oplus.instant.router.callback.Callback;

import java.util.Map;

/**
 * 管理路由，并根据URL路由到对应的Activity。
 */
public class Router {
    /**
     * 创建一个回调，在收到成功响应时启动对应的Activity并传入URL。
     *
     * @param context 上下文。
     * @param url     要传给Activity的URL。
     * @param resp    用于处理路由结果的回调。
     * @return 包装后的Callback；resp为null时使用一个只记录日志的默认回调。
     */
    public static Callback route(Context context, String url, Callback resp) {
        // A null resp is replaced by a callback that logs through Logger.debug, which prints
        // nothing unless Logger.enableLogging was called.
        if (resp == null) {
            resp = new Callback() {
                @Override
                public void onResponse(Response response) {
                    Logger.debug(decodeDefaultCallback(24, 32, 11136), decodeDefaultCallback(0, 24, 13855) + response);
                }
            };
        }
        return new ActivityLauncher(context, url, resp);
    }

    /**
     * 判断该请求是否为即时请求：
     * URL需带有指定前缀且版本号不低于3100，并且URL查询参数或参数表中对应键的值匹配。
     *
     * @param context    上下文。
     * @param url        请求的URL。
     * @param parameters 请求的参数。
     * @return 如果是即时请求，则返回true；否则返回false。
     */
    public static boolean isInstantRequest(Context context, String url, Map<String, String> parameters) {
        // key is the expected value and keyCode the parameter name; the same pair is checked first
        // in the URL query and then in the map.
        String key = decode(0, 1, 3897);
        String keyCode = decode(1, 12, 141);
        // A null URL, or one without the exact, case-sensitive prefix, returns false without
        // reading the version code or the map.
        if (url != null && url.startsWith(decode(12, 22, 2746))) {
            // The version gate comes before any parameter check, so version 3099 returns false
            // even when the parameter matches.
            if (PackageUtil.getVersionCode(context) < 3100) {
                return false;
            }
            // Parsing or query lookup failures are logged and swallowed, so control falls through
            // to the map check instead of returning false.
            try {
                Uri uri = Uri.parse(url);
                if (key.equals(uri.getQueryParameter(keyCode))) {
                    return true;
                }
            } catch (Exception e) {
                Logger.logException(decode(22, 30, 9933), e);
            }
            // The map is the fallback: a null map or a missing key gives false, because
            // key.equals(null) is false.
            return parameters != null && key.equals(parameters.get(keyCode));
        }
        return false;
    }

    /**
     * 收到成功响应时启动对应的Activity，失败时将响应改为错误码-4，再交给内部回调。
     */
    private static class ActivityLauncher extends Callback {
        /**
         * The state is set once by the constructor and read only in onResponse.
         */
        private Context context;
        private String url;
        private Callback callback;

        public ActivityLauncher(Context context, String url, Callback callback) {
            this.callback = callback;
            this.context = context;
            this.url = url;
        }

        @Override
        public void onResponse(Response response) {
            String llTag = decode(0, 8, 12691);
            // Only code 1 triggers a launch; a null response or any other code skips the launch
            // and reaches the callback unchanged, even when it is null.
            if (response != null && response.getCode() == 1) {
                try {
                    // This uses Logger.error, so the line is logged even when debug logging is
                    // off.
                    Logger.error(llTag, decode(8, 27, 15292) + response);
                    Intent intent = new Intent();
                    // The component pairs the package name from PackageUtil with a class name
                    // passed through StringCodec.decode.
                    intent.setComponent(
                            new ComponentName(PackageUtil.getPackageName(context),
                                    StringCodec.decode(decode(27, 107, 13839))));
                    intent.putExtra(decode(107, 114, 13171), url);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Logger.error(llTag, decode(114, 136, 11135) + e.getMessage());
                    // A new Response replaces the successful one, so the callback sees code -4 and
                    // the failure message rather than code 1.
                    response = new Response();
                    response.setCode(-4);
                    response.setMsg(decode(136, 163, 8562));
                }
            }
            // route never passes a null callback, but the check keeps onResponse from throwing if
            // one is ever given.
            if (callback != null) {
                callback.onResponse(response);
            }
        }

        private static short[] encoded = {12756,12786,12798,12790,12742,12775,12794,12799,15307,15310,15325,15308,15308,15321,15310,15260,15315,15314,15342,15321,15311,15308,15315,15314,15311,15321,15260,13910,13885,13878,13947,13891,13922,13882,13923,13910,13911,13893,13947,13909,13916,13882,13951,13933,13921,13889,13887,13910,13912,13882,13887,13891,13921,13897,13886,13934,13912,13889,13949,13909,13885,13897,13947,13909,13916,13882,13927,13910,13884,13917,13951,13931,13922,13923,13887,13930,13916,13882,13895,13910,13912,13886,13923,13913,13895,13893,13927,13933,13921,13889,13922,13909,13911,13893,13901,13910,13884,13917,13951,13931,13922,13923,13887,13930,13918,13874,13874,13057,13078,13058,13100,13062,13057,13082,11016,11021,11038,11023,11023,11034,11021,11103,11024,11025,11053,11034,11020,11023,11024,11025,11020,11034,11103,11034,11015,11077,8449,8454,8467,8448,8454,8530,8454,8448,8467,8476,8449,8468,8477,8448,8479,8530,8450,8467,8469,8471,8530,8468,8467,8475,8478,8471,8470};

        /**
         * Returns end minus start characters, each being encoded[start + i] XOR key cut to 16
         * bits; for example, decode(27, 107, key) yields an 80-character string.
         */
        private static String decode(int start, int end, int key) {
            char[] result = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                result[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(result);
        }
    }

    /**
     * The outer decode reads four slices of these 30 entries: 0–1, 1–12, 12–22 and 22–30.
     */
    private static short[] encoded = {3848,228,227,210,226,227,232,210,249,236,254,230,2770,2779,2762,2688,2709,2709,2781,2779,2775,2783,9866,9900,9888,9896,9880,9913,9892,9889};

    private static String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            result[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(result);
    }

    // 默认回调所用的字符串
    private static short[] defaultCallbackEncoded = {13928,13933,13950,13935,13916,13950,13939,13939,13949,13950,13948,13940,13887,13936,13937,13901,13946,13932,13935,13936,13937,13932,13946,13858,11207,11233,11245,11237,11221,11252,11241,11244};

    /**
     * Reads its own array: entries 0–24 give the message prefix and 24–32 the tag for the default
     * callback.
     */
    private static String decodeDefaultCallback(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            result[index] = (char) (defaultCallbackEncoded[start + index] ^ key);
        }
        return new String(result);
    }
}
