/*
 * Sends HTTP requests through an OkHttp client, turning the module's HttpRequest into an OkHttp
 * Request and the OkHttp Response back into an HttpResponse. Client setup runs from SSL settings
 * through applySettings, which sets timeouts, socket factory, DNS and hostname checks, and then
 * adds an extension config from buildConfig for HTTP DNS, logging, statistics, cloud control,
 * tracing and IPv6. One static client is built lazily and shared, and each requester gets its own
 * client reference through ensureClient before any call. Every in-flight Call is kept under its
 * request id in a map guarded by callLock. It is removed when execute finishes or when
 * RequestCallback reports the outcome.
 */
package com.ixtavio.cmn.func.http;

import android.content.Context;
import android.net.SSLSessionCache;
import android.text.TextUtils;

import com.heytap.cache.LogLevelSetting;
import com.heytap.baselib.cloudctrl.database.AreaCode;
import com.heytap.httpdns.d.HttpDnsOptions;
import com.heytap.nearx.okhttp.extension.HeyConfig;
import com.heytap.nearx.okhttp.extension.api.IPv6Config;
import okhttp3.Call;
import okhttp3.Headers;
import com.heytap.nearx.okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.heytap.nearx.taphttp.statitics.HttpStatConfig;
import com.heytap.nearx.taphttp.statitics.StatisticCallback;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.func.http.DebugFlags;
import com.ixtavio.cmn.func.net.http.HeaderReader;
import com.ixtavio.cmn.func.net.http.HttpRequest;
import com.ixtavio.cmn.func.net.http.HttpResponse;
import com.ixtavio.cmn.func.http.api.config.AppTraceConfig;
import com.ixtavio.cmn.func.http.api.config.CloudSettings;
import com.ixtavio.cmn.func.http.api.config.HttpConfig;
import com.ixtavio.cmn.func.http.api.config.HttpDnsSettings;
import com.ixtavio.cmn.func.http.api.config.IPv6Settings;
import com.ixtavio.cmn.func.http.api.config.SslSettings;
import com.ixtavio.cmn.func.http.api.config.StatSettings;
import com.ixtavio.cmn.func.http.impl.util.ConfigUtils;
import com.ixtavio.cmn.func.http.impl.util.UserAgentUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * init only prepares the client, while execute runs one request on the calling thread and blocks
 * until OkHttp returns a Response or throws.
 */
public class OkHttpRequester implements HttpRequester {

    /**
     * Process-wide client built once by getSharedClient; it stays null if the build threw, so the
     * next call tries to build it again.
     */
    private static OkHttpClient sharedClient;

    //混淆字符串数据
    private static short[] STRING_DATA = {711, 715, 714, 706, 717, 707, 644, 727, 705, 720, 644, 741, 724, 717, 737, 714, 722,
            644, 3366, 3354, 3354, 3358, 3386, 3343, 3358, 3371, 3350, 3354, 3339, 3356, 3328, 3343, 3330, 3366, 3354,
            3354, 3358, 3367, 3331, 3358, 3330, 3197, 3185, 3184, 3192, 3191, 3193, 3134, 3181, 3195, 3178, 9253, 9257,
            9256, 9248, 9263, 9249, 9318, 9269, 9251, 9266, 9318, 9226, 9257, 9249, 9226, 9251, 9264, 9251, 9258, 9318,
            4245, 4240, 4231, 4267, 4231, 4231, 4248, 4267, 4231, 4241, 4231, 4231, 4253, 4251, 4250, 9461, 9417, 9417,
            9421, 9449, 9436, 9421, 9464, 9413, 9417, 9432, 9423, 9427, 9436, 9425, 9461, 9417, 9417, 9421, 9460, 9424,
            9421, 9425, 3981, 3994, 3986, 3984, 3977, 3994, 4013, 3994, 3982, 3978, 3994, 3980, 3979, 4025, 3981, 3984,
            3986, 4018, 3998, 3983, 4063, 3993, 3998, 3990, 3987, 2631, 2683, 2683, 2687, 2651, 2670, 2687, 2634, 2679,
            2683, 2666, 2685, 2657, 2670, 2659, 2631, 2683, 2683, 2687, 2630, 2658, 2687, 2659, 884, 888, 889, 881, 894,
            880, 823, 868, 882, 867, 823, 868, 868, 891, 836, 888, 884, 892, 882, 867, 849, 886, 884, 867, 888, 869,
            878, 7817, 7813, 7812, 7820, 7811, 7821, 7882, 7833, 7823, 7838, 7882, 7810, 7813, 7833, 7838, 7812, 7819,
            7815, 7823, 7868, 7823, 7832, 7811, 7820, 7811, 7823, 7832, 6659, 6671, 6670, 6662, 6665, 6663, 6720, 6675,
            6661, 6676, 6720, 6674, 6661, 6657, 6660, 6708, 6665, 6669, 6661, 6671, 6677, 6676, 6749, 5885, 5873, 5872,
            5880, 5879, 5881, 5822, 5869, 5883, 5866, 5822, 5885, 5873, 5872, 5872, 5883, 5885, 5866, 5834, 5879, 5875,
            5883, 5873, 5867, 5866, 5795, 588, 576, 587, 586, 530, 5259, 5303, 5303, 5299, 5271, 5282, 5299, 5254, 5307,
            5303, 5286, 5297, 5293, 5282, 5295, 5259, 5303, 5303, 5299, 5258, 5294, 5299, 5295, 4822, 4808, 4828, 4742,
            1368, 1347, 1370, 1370, 6008, 5972, 5973, 5967, 5982, 5973, 5967, 5910, 6007, 5982, 5973, 5980, 5967, 5971,
            7172, 7169, 7168, 7223, 7189, 7192, 7192, 7252, 7174, 7185, 7173, 7169, 7185, 7175, 7168, 7229, 7184, 7241,
            9267, 9231, 9231, 9227, 9263, 9242, 9227, 9278, 9219, 9231, 9246, 9225, 9237, 9242, 9239, 9267, 9231, 9231,
            9227, 9266, 9238, 9227, 9239, 1094, 1146, 1146, 1150, 1114, 1135, 1150, 1099, 1142, 1146, 1131, 1148, 1120,
            1135, 1122, 1094, 1146, 1146, 1150, 1095, 1123, 1150, 1122, 8419, 8422, 8423, 8400, 8434, 8447, 8447, 8371,
            8446, 8400, 8434, 8447, 8447, 8416, 8414, 8434, 8419, 8381, 8416, 8442, 8425, 8438, 8379, 8378, 8366, 2025,
            2005, 2005, 2001, 2037, 1984, 2001, 2020, 2009, 2005, 1988, 2003, 1999, 1984, 1997, 2025, 2005, 2005, 2001,
            2024, 1996, 2001, 1997, 9204, 9206, 9191, 9180, 9208, 9179, 9191, 9191, 9187, 9168, 9215, 9210, 9206, 9213,
            9191, 9139, 9200, 9212, 9184, 9191, 9139, 9191, 9210, 9214, 9206, 9129, 8195, 8255, 8255, 8251, 8223, 8234,
            8251, 8206, 8243, 8255, 8238, 8249, 8229, 8234, 8231, 8195, 8255, 8255, 8251, 8194, 8230, 8251, 8231, 5109,
            5106, 5109, 5096, 5052, 5114, 5117, 5109, 5104, 5026, 5022, 5022, 5018, 5054, 5003, 5018, 5039, 5010, 5022,
            5007, 5016, 4996, 5003, 4998, 5026, 5022, 5022, 5018, 5027, 4999, 5018, 4998, 2441, 2443, 2458, 2465, 2437,
            2470, 2458, 2458, 2462, 2477, 2434, 2439, 2443, 2432, 2458, 6250, 6248, 6265, 6643, 6636, 6640, 6647, 2560,
            2620, 2620, 2616, 2588, 2601, 2616, 2573, 2608, 2620, 2605, 2618, 2598, 2601, 2596, 2560, 2620, 2620, 2616,
            2561, 2597, 2616, 2596, 4689, 4684, 4689, 4695, 4711, 4685, 4698, 4695, 5114, 5115, 5063, 5104, 5094, 5093,
            5114, 5115, 5094, 5104, 5049, 811, 816, 809, 809, 2199, 2186, 2199, 2193, 2209, 2187, 2204, 2193, 2258,
            2196, 2195, 2203, 2206};

    //用于保存发送请求的Call对象(异步/同步)
    private HashMap<Long, Call> pendingCalls = new HashMap<Long, Call>();

    //Call操作锁
    private Object callLock = new Object();

    /**
     * Client used by execute, assigned by ensureClient; it stays null until then, or while
     * creation keeps failing, and each later ensureClient call retries.
     */
    private OkHttpClient httpClient;

    /**
     * Guards only the creation of httpClient and is separate from callLock, so a slow client build
     * never holds up storing or removing calls.
     */
    private Object clientLock = new Object();

    //解码混淆字符串
    private static String decode(int start, int end, int key) {
        // Each output char is the array entry at start + index XORed with key, so a range of 0 to
        // 18 reads entries 0 through 17 and gives an 18-character string; end must not be below
        // start or past the array length.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRING_DATA[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Builds the extension config for a client from each optional section of HttpConfig, skipping
     * the sections that are absent; a null config is replaced by a default-built one, so callers
     * may pass null.
     */
    public static HeyConfig.Builder buildConfig(HttpConfig config, Context context) {
        if (config == null) {
            config = new HttpConfig.HttpConfigBuilder().build();
        }
        HeyConfig.Builder heyBuilder = new HeyConfig.Builder();
        heyBuilder.defaultUserAgent(UserAgentUtils.getUserAgent());

        //配置dns
        com.heytap.httpdns.d.HttpDnsEnv env = selectHttpDnsEnv();
        // The tag and prefixes are decoded once here and reused for every debug line in this
        // method.
        String tag = decode(18, 41, 3438);
        Logger.debug(tag, decode(0, 18, 676) + env);
        heyBuilder.setEnv(env);

        String logPrefix = decode(41, 51, 3102);
        // HTTP DNS is switched on only when its settings are present; an empty app id or key is
        // filled in from ConfigUtils inside toHttpDnsConfig.
        if (config.httpDns != null) {
            Logger.debug(tag, logPrefix + config.httpDns.toString());
            HttpDnsOptions dnsConfig = toHttpDnsConfig(config.httpDns, context);
            if (dnsConfig != null) {
                heyBuilder.useHttpDns(dnsConfig);
            }
        }
        //log输出
        String levelPrefix = decode(51, 71, 9286);
        // The debug flag picks one of two library log level constants, and the chosen constant is
        // also logged.
        if (config.debug) {
            heyBuilder.setLogLevel(LogLevelSetting.f);
            Logger.debug(tag, levelPrefix + LogLevelSetting.f);
        } else {
            heyBuilder.setLogLevel(LogLevelSetting.a);
            Logger.debug(tag, levelPrefix + LogLevelSetting.a);
        }

        //自定义统计
        if (config.stat != null) {
            // Statistics are wired only when a callback is supplied; the sample rate is passed
            // through unchanged, and the adapter forwards each custom event with its arguments as
            // received.
            final StatSettings.HttpStatCallback callback = config.stat.callback;
            if (callback != null) {
                HttpStatConfig statConfig = new HttpStatConfig(true, new StatisticCallback() {
                    @Override
                    public void recordCustomEvent(@NotNull Context context, int index, @NotNull String event, @NotNull String value, @NotNull Map<String, String> params) {
                        if (callback != null) {
                            callback.recordCustomEvent(context, index, event, value, params);
                        }
                    }
                }, config.stat.sampleRate);
                heyBuilder.useHttpStat(statConfig);
            }
        }

        //云控
        if (config.cloud != null) {
            Logger.debug(tag, logPrefix + config.cloud.toString());
            //禁用
            if (!config.cloud.enabled) {
                // A disabled cloud section returns here, so app trace, IPv6 and the SSL session
                // cache below are never set up in that case, and anything added below this point
                // is skipped too.
                return heyBuilder;
            }
            //区域
            AreaCode areaCode = toAreaCode(config.cloud.region, context);

            // A null region is first resolved through ConfigUtils inside toAreaCode before it is
            // mapped.
            heyBuilder.setCloudConfig(config.cloud.config, areaCode);
        }

        //打开trace开关
        if (config.appTrace != null) {
            Logger.debug(tag, logPrefix + config.appTrace);
            com.heytap.e.AppTraceOptions appTrace = toAppTrace(config.appTrace);
            if (appTrace != null) {
                heyBuilder.useAppTrace(appTrace);
            }
        }

        //支持IPv6
        if (config.ipv6 != null) {
            Logger.debug(tag, logPrefix + config.ipv6);
            IPv6Config ipv6Config = toIPv6Config(config.ipv6);
            if (ipv6Config != null) {
                heyBuilder.useIPv6Switch(ipv6Config);
            }
        }

        //设置SSL缓存
        try {
            // Sessions are cached in an app-private directory so they can be reused by later
            // handshakes; if the directory or cache cannot be created, the error is logged and the
            // builder simply has no session cache.
            heyBuilder.setSSLSessionCache(new SSLSessionCache(context.getDir(decode(71, 86, 4340), 0)));
        } catch (Exception e2) {
            Logger.debug(tag, "", e2);
        }

        return heyBuilder;
    }

    /**
     * Returns null only for null settings. An app id or key that is null or empty falls back to
     * ConfigUtils, and an empty hosts list counts as none. The user agent supplier reads
     * settings.userAgent every time it is asked, not once at build time.
     */
    private static HttpDnsOptions toHttpDnsConfig(HttpDnsSettings settings, Context context) {
        if (settings == null) {
            return null;
        }
        String appId = settings.appId;
        String appKey = settings.appKey;

        appId = TextUtils.isEmpty(appId) ? ConfigUtils.getAppId(context) : appId;
        appKey = TextUtils.isEmpty(appKey) ? ConfigUtils.getAppKey(context) : appKey;

        HttpDnsOptions config = new HttpDnsOptions(settings.env, appId, appKey, settings.debug);
        if (settings.hosts != null && !settings.hosts.isEmpty()) {
            config.useHosts(settings.hosts);
        }
        if (settings.userAgent != null) {
            config.useUserAgent(new com.heytap.a.b.UserAgentSupplier() {
                @Nullable @Override public String userAgent() {
                    return settings.userAgent.getUserAgent();
                }
            });
        }
        return config;
    }

    /**
     * Copies the four IPv6 fields in order into the library config; null settings give null, so
     * buildConfig leaves the switch unset.
     */
    private static IPv6Config toIPv6Config(IPv6Settings settings) {
        if (settings == null) {
            return null;
        }
        return new IPv6Config(settings.enabled, settings.preferIpv6, settings.timeout, settings.fallback);
    }

    /**
     * Maps the module region to the library area code: EU, SA and SEA map to the matching codes,
     * and every other region becomes CN. A null region is first replaced by the one ConfigUtils
     * returns for the context.
     */
    private static AreaCode toAreaCode(CloudSettings.Region region, Context context) {
        AreaCode areaCode;
        if (region == null) {
            region = ConfigUtils.getRegion(context);
        }
        switch (region) {
            case EU: {
                areaCode = AreaCode.EU;
                break;
            }
            case SA: {
                areaCode = AreaCode.SA;
                break;
            }
            case SEA: {
                areaCode = AreaCode.SEA;
                break;
            }
            default: {
                areaCode = AreaCode.CN;
                break;
            }
        }
        return areaCode;
    }

    /**
     * Null trace config gives null, so buildConfig does not enable tracing.
     */
    private static com.heytap.e.AppTraceOptions toAppTrace(AppTraceConfig config) {
        if (config == null) {
            return null;
        }
        return new com.heytap.e.AppTraceOptions(config.traceEnabled, config.tag);
    }

    /**
     * Takes the call for callId out of pendingCalls and returns it, or returns null when nothing
     * is stored. Both execute's finally block and RequestCallback call it, so a second removal for
     * the same id just returns null. Exceptions are logged and also give null.
     */
    Call removeCall(long callId) {
        try {
            synchronized (callLock) {
                Call call = pendingCalls.get(callId);
                if (call != null) {
                    pendingCalls.remove(callId);
                    return call;
                }
            }
        } catch (Exception e) {
            Logger.debug(decode(86, 109, 9405), decode(109, 134, 4095), e);
        }
        return null;
    }

    /**
     * Base builder with 30-second read and connect timeouts; applySettings replaces both when SSL
     * settings are present.
     */
    private static OkHttpClient.Builder newClientBuilder() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.readTimeout(30000L, TimeUnit.MILLISECONDS);
        clientBuilder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
        return clientBuilder;
    }

    /**
     * 配置SSL：包括证书和域名验证
     * 配置超时信息
     */
    private static OkHttpClient.Builder applySettings(Context context, OkHttpClient.Builder clientBuilder, SslSettings settings) {
        // With null settings the builder comes back untouched and keeps whatever timeouts it had.
        // A trust manager is passed together with the socket factory when present; otherwise only
        // the factory is set.
        if (settings != null) {
            String tag = decode(134, 157, 2575);
            if (settings.sslSocketFactory != null) {
                Logger.debug(tag, decode(157, 184, 791));
                if (settings.trustManager != null) {
                    clientBuilder.sslSocketFactory(settings.sslSocketFactory, settings.trustManager);
                } else {
                    clientBuilder.sslSocketFactory(settings.sslSocketFactory);
                }
            }
            if (settings.dns != null) {
                clientBuilder.dns(settings.dns);
            }
            if (settings.hostnameVerifier != null) {
                Logger.debug(tag, decode(184, 211, 7914));
                clientBuilder.hostnameVerifier(settings.hostnameVerifier);
            }
            // Both timeouts are taken from settings whatever their value, so they replace the
            // 30-second defaults; in OkHttp a value of 0 means no timeout.
            clientBuilder.readTimeout(settings.readTimeout, TimeUnit.MILLISECONDS).connectTimeout(settings.connectTimeout, TimeUnit.MILLISECONDS);
            Logger.debug(tag, decode(211, 234, 6752) + settings.readTimeout);
            Logger.debug(tag, decode(234, 260, 5790) + settings.connectTimeout);

            // The extension config comes from settings.httpConfig; a null httpConfig still yields
            // a default config through buildConfig, and building it needs the context.
            HeyConfig.Builder heyBuilder = buildConfig(settings.httpConfig, context);
            if (heyBuilder != null) {
                clientBuilder.config(heyBuilder.build(context));
            }
        }
        return clientBuilder;
    }

    /**
     * Converts an OkHttp response into an HttpResponse without reading the body. The byte stream
     * is passed on as it is, so it stays tied to the open response, and whoever receives the
     * result has to consume or close it. Returns null only for a null response.
     */
    HttpResponse toHttpResult(Response response) {
        if (response == null) {
            return null;
        }

        int statusCode = response.code();

        String tag = decode(265, 288, 5315);
        Logger.debug(tag, decode(260, 265, 559) + statusCode);

        String message = response.message();

        Logger.debug(tag, decode(288, 292, 4795) + (message == null ? decode(292, 296, 1334) : message));

        InputStream responseStream = null;
        if (response.body() != null) {
            responseStream = response.body().byteStream();
        }

        // Headers are copied into a fresh instance, which is then shared by the length lookup, the
        // header map and the header reader.
        Headers responseheaders = response.headers().newBuilder().build();
        // Content length stays -1 when the header is absent, empty or not a number; for example a
        // value of 2048 gives 2048, while a non-numeric value leaves -1.
        long contentLength = -1;
        if (responseheaders != null) {
            String lenStr = responseheaders.get(decode(296, 310, 5947));
            if (!TextUtils.isEmpty(lenStr)) {
                try {
                    contentLength = Long.parseLong(lenStr);
                } catch (Exception e) {
                    //ignore
                }
            }
        }

        // The URL comes from the request attached to the response, so after redirects it is the
        // final request OkHttp made, which may differ from the one submitted.
        HttpResponse result = new HttpResponse.Builder().code(statusCode)
                                                        .message(message)
                                                        .contentLength(contentLength)
                                                        .headers(toHeaderMap(responseheaders))
                                                        .headerReader(new ResponseHeaders(responseheaders))
                                                        .body(responseStream)
                                                        .url(response.request().url().toString())
                                                        .build();
        return result;
    }

    /**
     * Builds the header map given to HttpResponse; each name maps to Headers.get, which returns
     * only the last value of a repeated header. Any exception during the loop gives null instead
     * of a partly filled map.
     */
    private Map<String, String> toHeaderMap(Headers headers) {
        if (headers == null) {
            return null;
        }
        try {
            Set<String> keys = headers.names();
            Iterator<String> iterator = keys.iterator();
            String key;
            LoggingHeaderMap<String, String> map = new LoggingHeaderMap<String, String>();
            // Attaching the headers makes later get calls read from the OkHttp Headers instead of
            // the stored entries.
            map.setHeaders(headers);
            while (iterator.hasNext()) {
                key = iterator.next();
                if (key != null) {
                    map.put(key, headers.get(key));
                }
            }

            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 保存Call
     */
    private void storeCall(long callId, Call call) {
        // The id is logged even when call is null, but only a non-null call is stored; a repeated
        // id replaces the earlier call in the map.
        Logger.debug(decode(328, 351, 9339), decode(310, 328, 7284) + callId);
        if (call != null) {
            synchronized (callLock) {
                pendingCalls.put(callId, call);
                Logger.debug(decode(351, 374, 1038), decode(374, 399, 8339) + pendingCalls.size());
            }
        }
    }

    /**
     * Double-checked lazy setup of httpClient under clientLock: the outer check skips locking once
     * the client exists, and the inner one keeps two threads that both saw null from building
     * twice. The application context is used instead of the one passed in, and the build time is
     * logged in milliseconds.
     */
    private void ensureClient(Context context, SslSettings sslSettings) {
        if (httpClient == null) {
            synchronized (clientLock) {
                if (httpClient == null) {
                    Context appContext = context.getApplicationContext();
                    long startTime = System.currentTimeMillis();
                    httpClient = createClient(appContext, sslSettings);
                    long endTime = System.currentTimeMillis();
                    Logger.debug(decode(399, 422, 1953), decode(422, 448, 9107) + (endTime - startTime));
                }
            }
        }
    }

    /**
     * DebugFlags.enabled picks the first library environment constant, otherwise the other one.
     */
    private static com.heytap.httpdns.d.HttpDnsEnv selectHttpDnsEnv() {
        return DebugFlags.enabled ? com.heytap.httpdns.d.HttpDnsEnv.a : com.heytap.httpdns.d.HttpDnsEnv.c;
    }

    /**
     * Lazily builds the process-wide client from the SSL settings ConfigUtils gives, locking on
     * the class so all requesters share one instance. If the build throws, the error is logged,
     * null is returned, and the next call tries again.
     */
    private static OkHttpClient getSharedClient(Context context) {
        if (sharedClient != null) {
            return sharedClient;
        }
        synchronized (OkHttpRequester.class) {
            if (sharedClient == null) {
                try {
                    SslSettings settings = ConfigUtils.getSslSettings(context);
                    OkHttpClient.Builder builder = newClientBuilder();
                    applySettings(context, builder, settings);
                    sharedClient = builder.build();
                } catch (Exception e) {
                    Logger.debug(decode(448, 471, 8267), decode(471, 480, 5020), e);
                }
            }
            return sharedClient;
        }
    }

    /**
     * 配置SSL：包括证书和域名验证
     * 配置超时信息
     */
    private static OkHttpClient createClient(Context context, SslSettings settings) {
        // Null settings return the shared client itself. Otherwise the shared client is copied
        // with newBuilder, which keeps its connection pool and dispatcher, and the given settings
        // are applied on top. Null is returned when the shared client could not be built or when
        // anything throws.
        try {
            OkHttpClient.Builder builder;
            //1、获取单例模式
            OkHttpClient clientInst = getSharedClient(context);

            //2、每次在拷贝基础上构建
            if (settings == null) {
                return clientInst;
            }
            if (clientInst != null) {
                builder = clientInst.newBuilder();
                applySettings(context, builder, settings);
                return builder.build();
            }
        } catch (Exception e) {
            Logger.debug(decode(480, 503, 5098), decode(503, 518, 2542), e);
        }
        return null;
    }

    /**
     * Returns null for a null request. The request first goes through ConfigUtils.processRequest,
     * and the returned object replaces it, so everything below reads the processed request.
     */
    private Request toRequest(Context context, HttpRequest request) {
        if (request == null) {
            return null;
        }

        request = ConfigUtils.processRequest(context, request);

        Request.Builder requestBuilder = new Request.Builder();

        //请求header
        if (request.headers != null) {
            Set<String> headerNames = request.headers.keySet();
            Iterator<String> iterator = headerNames.iterator();
            String headerName;
            while (iterator.hasNext()) {
                headerName = iterator.next();
                // Every map entry becomes one header; a null name or value makes addHeader throw,
                // and execute turns that into a null result.
                requestBuilder.addHeader(headerName, request.headers.get(headerName));
            }
        }

        //创建okhttp request
        if (decode(518, 521, 6189).equals(request.method)) {
            // When the method string equals the first decoded method name, the request is built
            // with get().
            requestBuilder = requestBuilder.url(request.url).get();
        } else {
            // Only the second decoded method name attaches a body; any other method string leaves
            // the builder at its default method with just the URL set.
            if (decode(521, 525, 6563).equals(request.method)) {
                if (request.body != null) {
                    // The body is sent with no media type; a null body is replaced by an empty
                    // byte array so a body is still attached.
                    requestBuilder.post(RequestBody.create(null, request.body));
                } else {
                    requestBuilder.post(RequestBody.create(null, new byte[0]));
                }
            }
            requestBuilder = requestBuilder.url(request.url);
        }
        return requestBuilder.build();
    }

    /**
     * Converts the request, registers the Call under request.id while it runs, executes it and
     * converts the response. A null context or request returns null before anything is registered.
     * Any exception, such as a bad URL or a network error, is logged and gives null, and the
     * finally block always removes the call for request.id.
     */
    @Override
    public HttpResponse execute(Context context, HttpRequest request) {
        HttpResponse result = null;

        String tag = decode(525, 548, 2632);
        Logger.debug(tag, decode(548, 556, 4660));

        if (request == null || context == null) {
            return null;
        }

        try {
            context = context.getApplicationContext();
            // Passing null settings makes httpClient the shared client itself.
            ensureClient(context, null);

            // Client creation can fail and leave null; the finally block still runs for this early
            // return.
            if (httpClient == null) {
                return null;
            }

            //转换请求
            Request okRequest = toRequest(context, request);
            if (okRequest == null) {
                return null;
            }

            Logger.debug(tag, okRequest.toString());

            //创建请求
            Call call = httpClient.newCall(okRequest);

            storeCall(request.id, call);

            //请求返回
            Response response = call.execute();

            //转换结果
            result = toHttpResult(response);

            Logger.debug(tag, decode(556, 567, 5013) + (result == null ? decode(567, 571, 837) : result.toString()));
        } catch (Exception e) {
            Logger.debug(tag, decode(571, 584, 2290), e);
            result = null;
        } finally {
            //移除call
            removeCall(request.id);
        }
        return result;
    }

    /**
     * Builds the client ahead of time so the first execute does not pay for it; a null context
     * fails here if the client is not built yet.
     */
    @Override
    public void init(Context context) {
        ensureClient(context, null);
    }

    /**
     * Header reader given to HttpResponse; getHeader looks names up directly in the OkHttp
     * Headers, so matching ignores case and a repeated name gives its last value.
     */
    private static class ResponseHeaders implements HeaderReader {
        private Headers headers;
        private Map<String, String> headerMap = null;

        /**
         * Copies every header name and value into headerMap; an exception during the copy is
         * swallowed and leaves the map partly filled.
         */
        public ResponseHeaders(Headers headers) {
            this.headers = headers;
            try {
                if (headers != null) {
                    headerMap = new HashMap<String, String>();
                    Set<String> keys = headers.names();
                    Iterator<String> iterator = keys.iterator();
                    String key;
                    while (iterator.hasNext()) {
                        key = iterator.next();
                        if (key != null) {
                            headerMap.put(key, headers.get(key));
                        }
                    }
                }
            } catch (Exception e) {
                //ignore
            }
        }

        @Override
        public String getHeader(String name) {
            if (headers != null && name != null) {
                return headers.get(name);
            }
            return null;
        }

    }


    /**
     * HashMap whose get reads from the attached OkHttp Headers once setHeaders has been called,
     * logging each lookup. Entries stored with put are used only while no Headers are attached,
     * and other methods such as containsKey see only the stored entries.
     */
    private static class LoggingHeaderMap<K, V> extends HashMap<K, V> {

        //混淆字符串数据
        private static short[] HEADER_STRING_DATA = {-28963, -28944, -28940, -28943, -28944, -28953, -28968, -28940, -28955, -29003,
                -28933, -28940, -28936, -28944, -29009, -32277, -32323, -32342, -32345, -32322, -32338, -32271, -26493,
                -26433, -26433, -26437, -26465, -26454, -26437, -26482, -26445, -26433, -26450, -26439, -26459, -26454,
                -26457, -26493, -26433, -26433, -26437, -26494, -26458, -26437, -26457};

        Headers headers;

        //解码混淆字符串
        private static String decodeHeaderString(int start, int end, int key) {
            // Same XOR scheme as the outer decode, over this class's own array.
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (HEADER_STRING_DATA[start + index] ^ key);
            }
            return new String(chars);
        }

        public void setHeaders(Headers headers) {
            this.headers = headers;
        }

        @Override
        public V get(Object key) {
            if (key == null) {
                return null;
            }
            // Keys must be Strings, because the cast throws for any other type; a null key returns
            // null without a lookup.
            String headerName = (String) key;
            if (headers == null) {
                return super.get(key);
            }
            // The value comes from Headers, so name matching follows Headers.get rather than
            // HashMap key equality; the looked-up name and its result are logged.
            String res = headers.get(headerName);
            Logger.debug(decodeHeaderString(22, 45, -26421),
                    decodeHeaderString(0, 15, -29035) + headerName + decodeHeaderString(15, 22, -32309) + res);
            return res == null ? null : (V) res;
        }
    }

}
