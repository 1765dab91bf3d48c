/*
 * Sends an ad request for a page over HTTP and turns the outcome into an AdResponse. requestAd
 * checks the key, page info and network; doRequest then serializes the page with the injected
 * serializer, builds headers, compresses bodies of 1024 bytes or more and sends them to the
 * address from FlagCache.getTag(). A 200 reply is read, decompressed when its compression header
 * matches, and parsed by the same serializer, while non-200 codes, parse failures and transport
 * errors each become an AdError2 with a distinct code. Header names and values, log tags and
 * messages are rebuilt by decode from the class's static table.
 */
package com.ixtavio.mobad.model.net;

import android.content.Context;

import com.ixtavio.cmn.storage.FileUtil2;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.sys.net.NetworkUtils;
import com.ixtavio.cmn.an.text.StringUtils;
import com.ixtavio.cmn.biz.header.HeaderValueProvider;
import com.ixtavio.cmn.codec.compress.CompressUtils;
import com.ixtavio.cmn.func.net.http.HeaderReader;
import com.ixtavio.cmn.func.net.http.HttpClient;
import com.ixtavio.cmn.func.net.http.HttpRequest;
import com.ixtavio.cmn.func.net.http.HttpResponse;
import com.ixtavio.mobad.model.data.AdError2;
import com.ixtavio.mobad.model.data.AdResponse;
import com.ixtavio.mobad.model.data.PageInfo;
import com.ixtavio.mobad.model.loader.StepTimer;
import com.ixtavio.mobad.model.api.AdRequestSerializer;
import com.ixtavio.mobad.model.request.AdRequester;
import com.ixtavio.mobad.model.support.FlagCache;
import com.ixtavio.mobad.service.info.DeviceInfoManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Serializes a PageInfo, sends it to FlagCache.getTag() and deserializes the reply into an
 * AdResponse. Failures are returned as AdError2 values rather than thrown.
 */
public class AdRequestClient implements AdRequester {
    /**
     * Every header name, header value, tag and message here is a slice of this table chosen by
     * start, end and key, so the slices must stay exactly as laid out.
     */
    private static short[] STRING_TABLE = {4785, 4787, 4772, 4785, 4768, 4787, 4772, 4755, 4772, 4784, 4741, 4768, 4789, 4768, 4833, 4785, 4768, 4787, 4786, 4772, 4787, 4859, 4408, 4399, 4411, 4415, 4399, 4409, 4414, 4464, 5758, 5725, 5708, 5723, 5712, 5753, 5724, 5757, 5718, 5727, 5713, 5718, 5725, 7789, 7791, 7800, 7789, 7804, 7791, 7800, 7759, 7800, 7788, 7769, 7804, 7785, 7804, 7741, 7791, 7800, 7790, 7784, 7793, 7785, 7719, 1095, 1110, 1110, 1098, 1103, 1093, 1095, 1106, 1103, 1097, 1096, 1033, 1118, 1035, 1110, 1108, 1097, 1106, 1097, 1092, 1107, 1088, 7504, 7501, 7518, 7495, 7837, 7870, 7855, 7864, 7859, 7834, 7871, 7838, 7861, 7868, 7858, 7861, 7870, 2952, 2963, 2966, 2963, 2962, 2954, 2963, 3037, 2968, 2959, 2959, 2962, 2959, 3027, 9305, 9308, 9289, 9308, 9235, 9294, 9300, 9287, 9304, 9223, 5280, 5260, 5261, 5271, 5254, 5261, 5271, 5326, 5303, 5274, 5267, 5254, 9427, 9457, 9457, 9463, 9442, 9446, 9407, 9431, 9468, 9457, 9469, 9462, 9467, 9468, 9461, 8320, 8354, 8354, 8356, 8369, 8373, 8728, 8741, 8767, 8766, 8751, 8807, 8718, 8747, 8766, 8747, 5727, 5736, 5735, 5665, 5722, 5743, 2901, 2937, 2936, 2914, 2931, 2936, 2914, 2875, 2899, 2936, 2933, 2937, 2930, 2943, 2936, 2929, 9387, 9390, 9403, 9390, 9441, 9379, 9386, 9377, 9384, 9403, 9383, 9455, 9457, 9458, 9455, 9470, 9471, 9469, 9467, 9455, 9443, 9377, 9386, 9386, 9387, 9455, 9384, 9397, 9382, 9407, 9455, 9388, 9376, 9378, 9407, 9405, 9386, 9404, 9404, 9441, 6389, 6378, 6390, 6385, 6345, 6346, 6363, 6348, 6343, 6382, 6347, 6287, 6337, 6346, 6363, 6397, 6346, 6364, 6367, 6336, 6337, 6364, 6346, 6290, 3179, 3168, 3168, 3169, 3152, 3179, 3142, 3178, 3176, 3189, 3191, 3168, 3190, 3190, 3128, 7715, 7730, 7713, 7712, 7734, 7795, 7730, 7735, 7795, 7713, 7734, 7712, 7715, 7740, 7741, 7712, 7734, 7795, 7734, 7723, 7728, 7734, 7715, 7719, 7738, 7740, 7741, 7805, 85, 78, 87, 87, 9836, 9840, 9840, 9844, 9764, 9831, 9835, 9824, 9825, 9785, 9100, 9165, 9171, 9159, 9117, 5674, 5687, 5674, 5676, 5690, 5691, 5674, 5743, 5665, 5674, 5691, 5743, 5693, 5674, 5694, 5690, 5674, 5692, 5691, 5743, 5674, 5687, 5676, 5674, 5695, 5691, 5670, 5664, 5665, 5729, 2458, 2457, 2440, 2463, 2452, 2493, 2456, 2524, 2447, 2440, 2461, 2446, 2440, 2497, 4774, 4741, 4756, 4739, 4744, 4769, 4740, 4773, 4750, 4743, 4745, 4750, 4741, 312, 291, 294, 291, 290, 314, 291, 365, 296, 319, 319, 290, 319, 355, 8486, 8485, 8500, 8483, 8488, 8449, 8484, 8544, 8486, 8485, 8500, 8483, 8488, 8449, 8484, 8466, 8485, 8499, 8496, 8495, 8494, 8499, 8485, 8573, 5937, 5936, 6015, 5937, 5946, 5931, 6001, 7746, 7745, 7760, 7751, 7756, 7781, 7744, 819, 816, 801, 822, 829, 788, 817, 885, 816, 827, 817, 872};
    /**
     * Holding the application context rather than the caller's context means this client does not
     * keep an Activity alive.
     */
    private Context appContext;
    /**
     * The same serializer encodes requests and parses responses, so both directions must agree on
     * one wire format.
     */
    private AdRequestSerializer serializer;

    public AdRequestClient(Context context, AdRequestSerializer adRequestSerializer) {
        // context must be non-null, since getApplicationContext is called on it at once.
        this.appContext = context.getApplicationContext();
        this.serializer = adRequestSerializer;
    }

    /**
     * Returns null when the context, serializer or page info is missing, or when encoding throws;
     * the exception is logged, not propagated, and the caller treats null as nothing to send.
     */
    private byte[] serialize(PageInfo pageInfo) {
        Object[] logArgs = {decode(0, 22, 4801), this.serializer, decode(22, 30, 4426), pageInfo};
        String tag = decode(30, 43, 5688);
        Logger.debugParts(tag, logArgs);
        byte[] bytes = null;
        if (this.appContext != null && this.serializer != null && pageInfo != null) {
            try {
                bytes = this.serializer.encodeRequest(pageInfo);
            } catch (Exception e) {
                Logger.errorValue(tag, "", e);
            }
        }
        Logger.debugParts(tag, decode(43, 65, 7709), bytes);
        return bytes;
    }

    private AdResponse doRequest(String requestKey, PageInfo pageInfo, StepTimer stepTimer) {
        String headerValue = decode(65, 87, 1062);
        String compressionValue = decode(87, 91, 7479);
        String tag = decode(91, 104, 7899);
        // This -1 error is what the caller gets if serialization yields null or an exception
        // escapes before another result is set.
        AdResponse result = new AdError2(-1, decode(104, 118, 3069));
        try {
            byte[] body = serialize(pageInfo);
            // The timer is started after serialization, so encoding time is not part of the
            // measured step.
            if (stepTimer != null) {
                stepTimer.markStart();
            }
            Logger.debugParts(tag, decode(118, 128, 9277) + (body == null ? null : body.length));
            // A null body returns the -1 error before any headers are built or any network call is
            // made.
            if (body == null) {
                return result;
            }
            Map headers = new HashMap<>();
            headers.put(decode(128, 140, 5347), headerValue);
            headers.put(decode(140, 155, 9362), compressionValue);
            // headerValue is sent under two different header names.
            headers.put(decode(155, 161, 8385), headerValue);
            headers.put(decode(161, 171, 8778), HeaderValueProvider.get(this.appContext));
            headers.put(decode(171, 177, 5644), "" + DeviceInfoManager.getInstance().getConfigVersion());
            String compressionHeader = decode(177, 193, 2838);
            // Large bodies are compressed and flagged in the request headers.
            if (body.length >= 1024) {
                Logger.debugParts(tag, decode(193, 233, 9423));
                body = CompressUtils.compress(body);
                headers.put(compressionHeader, compressionValue);
            }
            HttpRequest request = new HttpRequest.Builder().setMethod(decode(233, 237, 6309)).setUrl(FlagCache.getTag()).setBody(body).setHeaders(headers).build();
            HttpResponse httpResponse = null;
            try {
                // Any Throwable from the call, or from reading and decompressing the body below,
                // ends in the catch further down with code 10101.
                httpResponse = HttpClient.getInstance().execute(this.appContext, request);
                if (httpResponse != null) {
                    Object[] logArgs = new Object[2];
                    logArgs[0] = decode(237, 257, 6319);
                    logArgs[1] = httpResponse;
                    Logger.debugParts(tag, logArgs);
                    // Only code 200 is parsed; any other code, including other 2xx codes, becomes
                    // an AdError2 carrying that code and message.
                    if (200 == httpResponse.code) {
                        boolean compressed = false;
                        HeaderReader headerReader = httpResponse.headers;
                        if (headerReader != null) {
                            // The reply counts as compressed only when it has the same header name
                            // used for the request with a value equal to compressionValue ignoring
                            // case; a missing header means plain bytes.
                            String responseValue = headerReader.get(compressionHeader);
                            if (responseValue != null) {
                                compressed = compressionValue.equalsIgnoreCase(responseValue);
                            }
                        }
                        if (httpResponse.body != null) {
                            byte[] data = FileUtil2.readBytes(httpResponse.body);
                            Logger.debugParts(tag, decode(257, 272, 3077) + compressed);
                            if (compressed) {
                                data = CompressUtils.decompress(data);
                            }
                            // Null or empty data, or a null parse result, leaves the -1 error in
                            // place.
                            if (data != null && data.length > 0) {
                                try {
                                    if (this.serializer != null) {
                                        AdResponse parsed = this.serializer.parseResponse(data);
                                        if (parsed != null) {
                                            result = parsed;
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.errorValue(tag, "", e);
                                    // Parse exceptions are caught here, apart from transport
                                    // failures, and reported as 10102.
                                    result = new AdError2(10102, decode(272, 300, 7763));
                                }
                            }
                        }
                    } else {
                        // A fixed fallback message is used when the server sends none, so the
                        // error never carries a null message.
                        String message = httpResponse.message != null ? httpResponse.message : decode(300, 304, 59);
                        Logger.notice(tag, decode(304, 314, 9732) + httpResponse.code + decode(314, 319, 9120) + message);
                        result = new AdError2(httpResponse.code, message);
                    }
                }
            } catch (Throwable th) {
                Logger.errorValue(tag, "", th);
                // Catching Throwable turns errors as well as exceptions from the HTTP exchange
                // into 10101 instead of letting them propagate.
                result = new AdError2(10101, decode(319, 349, 5711));
            } finally {
                // Closing in finally releases the response whether parsing succeeded, failed or
                // threw.
                if (httpResponse != null) {
                    httpResponse.close();
                }
            }
        } catch (Exception e) {
            // This outer catch only logs, so result keeps whatever value it held when the
            // exception occurred.
            Logger.errorValue(tag, "", e);
        }
        return result;
    }

    @Override
    public AdResponse requestAd(String requestKey, PageInfo pageInfo, StepTimer stepTimer) {
        String startMessage = decode(349, 363, 2556) + System.currentTimeMillis();
        String tag = decode(363, 376, 4832);
        Logger.debugParts(tag, startMessage);
        AdResponse result = new AdError2(-1, decode(376, 390, 333));
        if (!StringUtils.isEmpty(requestKey) && pageInfo != null) {
            try {
                if (NetworkUtils.isNetworkAvailable(this.appContext)) {
                    result = doRequest(requestKey, pageInfo, stepTimer);
                    Logger.errorValue(tag, decode(390, 414, 8512), result);
                } else {
                    result = new AdError2(10100, decode(414, 421, 5983));
                }
            } catch (Exception e) {
                // The exception is only logged; the method still returns whatever result held at
                // that point.
                Logger.notice(tag, decode(421, 428, 7716), e);
            }
        }
        Logger.debugParts(tag, decode(428, 440, 853) + System.currentTimeMillis());
        return result;
    }

    // Rebuilds a string by XOR-ing a slice of the table with the given key.
    private static String decode(int start, int end, int key) {
        // As in the other tables, end must lie between start and the table length, and each char
        // keeps the low 16 bits of the XOR.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRING_TABLE[start + index] ^ key);
        }
        return new String(chars);
    }
}
