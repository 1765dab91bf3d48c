/*
 * Drives one logical request through a Sender and reduces every outcome to a byte array or a
 * failure. start sends to the first URL; each reply comes back through the listener built in
 * sendRequest and is routed by status in onResponse, which may call sendRequest again with a new
 * address. retryCount is set to zero only in the constructor, so calling start again on the same
 * object keeps the count from the earlier run. isSuccessResponse is a separate static check that a
 * body is a JSON object with a zero code.
 */
package com.ixtavio.cmn.biz.monitor.http;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a request and follows 302 redirects up to maxRetries times, then reports the outcome once
 * through ResponseCallback.
 */
public class RetryTask {

    /**
     * Character table read by decode; different ranges supply the tags, log texts, header names
     * and the header value used across the methods.
     */
    private static final short[] ENCODED = {82, 121, 104, 78, 121, 109, 105, 121, 111, 104, 89, 100, 121, 127, 105,
            104, 115, 110, 5087, 5075, 5080, 5081, 1685, 1666, 1686, 1682, 1666, 1684, 1683, 1735, 1684, 1682, 1668,
            1668, 1666, 1684, 1684, 1735, 1669, 1682, 1683, 1735, 1685, 1666, 1683, 1757, 717, 730, 718, 714, 730, 716,
            715, 671, 733, 714, 715, 671, 719, 734, 717, 716, 730, 671, 729, 734, 726, 723, 5676, 5691, 5679, 5675,
            5691, 5677, 5674, 5758, 5677, 5675, 5693, 5693, 5691, 5677, 5677, 5758, 5692, 5675, 5674, 5758, 5690, 5695,
            5674, 5695, 5758, 5691, 5683, 5678, 5674, 5671, 3887, 3897, 3890, 3896, 3964, 3886, 3897, 3885, 3881, 3897,
            3887, 3880, 3942, 6509, 6470, 6487, 6513, 6470, 6482, 6486, 6470, 6480, 6487, 6502, 6491, 6470, 6464, 6486,
            6487, 6476, 6481, 6831, 6828, 6816, 6818, 6839, 6826, 6828, 6829, 8949, 8918, 8922, 8920, 8909, 8912, 8918,
            8919, 5181, 5162, 5179, 5181, 5174, 5231, 5176, 5158, 5179, 5159, 5231, 5178, 5181, 5155, 5237, 5603, 5576,
            5593, 5631, 5576, 5596, 5592, 5576, 5598, 5593, 5608, 5589, 5576, 5582, 5592, 5593, 5570, 5599, 1221, 1255,
            1255, 1249, 1268, 1264, 9256, 9273, 9273, 9253, 9248, 9258, 9256, 9277, 9248, 9254, 9255, 9318, 9251, 9274,
            9254, 9255};

    private Context context;

    private String url;
    private int maxRetries;
    /**
     * Redirects followed so far, compared against maxRetries; with maxRetries 2, two 302 replies
     * are followed and a third ends in onFailure, so three requests are sent.
     */
    private int retryCount;

    private ResponseCallback callback;
    private Sender sender;

    // 按异或还原字符串常量
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    public RetryTask(Context ctx, String requestUrl, int retries, Sender httpSender, ResponseCallback cb) {
        context = ctx;
        url = requestUrl;
        maxRetries = retries;
        retryCount = 0;
        sender = httpSender;
        callback = cb;
    }

    /**
     * Gives true only when the body parses as a JSON object whose code field reads as 0; a null or
     * empty body, a non-zero code, malformed JSON or a missing or non-numeric field all give
     * false. The bytes are decoded with the platform default charset.
     */
    public static boolean isSuccessResponse(byte[] body) {
        String tag = decode(0, 18, 28);
        if (body == null || 0 >= body.length) {
            Logger.debug(tag, decode(68, 98, 5726));
            return false;
        }

        try {
            String resp = new String(body);
            JSONObject jsonObject = new JSONObject(resp);
            int code = jsonObject.getInt(decode(18, 22, 5052));
            if (0 == code) {
                return true;
            } else {
                Logger.debug(tag, decode(22, 46, 1767) + code);
                return false;
            }
        } catch (Exception e) {
            Logger.debug(tag, decode(46, 68, 703), e);
        }

        return false;
    }

    /**
     * Sends to the URL given at construction; nothing prevents a second call while a first is
     * still running.
     */
    public void start() {
        String tag = decode(111, 129, 6435);
        String text = decode(98, 111, 3932) + url;
        Logger.debug(tag, text);
        sendRequest(url);
    }

    protected void onResponse(int statusCode, byte[] body, Map<String, String> headers) {

        if (HttpURLConnection.HTTP_OK == statusCode) {//请求成功 有返回内容
            if (callback != null) {
                callback.onSuccess(body);
            }
        } else if (HttpURLConnection.HTTP_MOVED_TEMP == statusCode) { //返回重定向 跳转到新地址重试
            // If the first header name gives null or an empty value, a second name is tried; only
            // a non-empty value leads to another request.
            String location = headers.get(decode(129, 137, 6851));
            if (TextUtils.isEmpty(location)) {
                location = headers.get(decode(137, 145, 8889));
            }
            // Both conditions must hold; a 302 without a usable location fails at once, even when
            // retries remain.
            if (retryCount < maxRetries && !TextUtils.isEmpty(location)) {
                String text = decode(145, 160, 5199) + location;
                Logger.debug(decode(160, 178, 5549), text);
                retryCount++;
                // The location is sent exactly as received, with a fresh header map, and is not
                // resolved against the earlier URL.
                sendRequest(location);
            } else {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        } else {
            // Every status other than 200 and 302, including other redirect codes, ends here.
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    protected void sendRequest(String url) {
        // Each attempt, first or redirected, carries only this one fixed header.
        Map<String, String> headers = new HashMap<>();
        headers.put(decode(178, 184, 1156), decode(184, 200, 9289));
        Request2 request = new Request2.RequestBuilder(url).setHeaders(headers).build();
        sender.send(context, request, new Sender.Listener() {
            private final short[] encoded = {5001, 5022, 5002, 5006, 5022, 5000, 5007, 5083, 5021, 5018, 5010, 5015,
                    5083, 5004, 5010, 5007, 5011, 5083, 5006, 5001, 5015, 5057, 6463, 6420, 6405, 6435, 6420, 6400,
                    6404, 6420, 6402, 6405, 6452, 6409, 6420, 6418, 6404, 6405, 6430, 6403, 998, 1009, 999, 993, 1016,
                    992, 948, 1015, 1019, 1008, 1009, 942, 8702, 8661, 8644, 8674, 8661, 8641, 8645, 8661, 8643, 8644,
                    8693, 8648, 8661, 8659, 8645, 8644, 8671, 8642};

            // 按异或还原字符串常量
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onSuccess(Response2 response) {
                String tag = decode(52, 70, 8624);
                String text = decode(40, 52, 916) + response.getStatusCode();
                Logger.debug(tag, text);

                // The sender's onSuccess can carry any status, so onResponse decides between
                // success, redirect and failure.
                onResponse(response.getStatusCode(), response.getBody(), response.getHeaders());
            }

            @Override
            public void onFailure() {
                String tag = decode(22, 40, 6513);
                // url here is the parameter of sendRequest, so the log names the address of this
                // attempt, not the one given to the constructor.
                String text = decode(0, 22, 5115) + url;
                Logger.debug(tag, text);

                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Each chain of sends ends in one call to one of these methods, provided the Sender calls its
     * listener once per send; onSuccess receives the body, which may be null.
     */
    public interface ResponseCallback {
        void onSuccess(byte[] body);

        void onFailure();
    }
}
