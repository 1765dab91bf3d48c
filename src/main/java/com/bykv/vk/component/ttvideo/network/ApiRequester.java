/*
 * Sends one request through an INetworkClient on the calling thread and passes the outcome to a
 * ResponseCallback. A usable JSON response goes to onSuccess. A missing result, a thrown exception
 * or a missing response becomes a LiveError, whose code and info map depend on the exception type.
 */
package com.bykv.vk.component.ttvideo.network;

import com.bykv.vk.component.ttvideo.INetworkClient;
import com.bykv.vk.component.ttvideo.log.LiveError;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class ApiRequester {
    private static short[] KEYS = {};

    /**
     * With a null serverAddress nothing is sent and the callback is never invoked, so the caller
     * gets no result at all for that case.
     */
    static void request(INetworkClient client, final String url, String serverAddress, final ResponseCallback callback) {
        if (serverAddress == null) {
            return;
        }
        INetworkClient.Result result = client.doRequest(url, serverAddress);
        if (result == null) {
            callback.onError(new LiveError(-100011, decryptString(0, 14, 1019), null));
            return;
        }
        Exception exception = result.e;
        // An exception and a null response both count as failure; any response that did arrive is
        // still put in the info map.
        if (exception != null || result.response == null) {
            Map info = new HashMap<>();
            if (result.response != null) {
                JSONObject response = result.response;
                info.put(decryptString(14, 21, 914), response);
            }
            LiveError error;
            if (exception instanceof IOException) {
                info.put(decryptString(21, 32, 658), decryptString(32, 52, 1401));
                error = new LiveError(-100008, exception.toString(), info);
            } else if (exception instanceof JSONException) {
                info.put(decryptString(21, 32, 658), decryptString(52, 70, 6205));
                if (result.body != null) {
                    String body = result.body;
                    info.put(decryptString(70, 77, 5575), body);
                }
                if (result.header != null) {
                    String header = result.header;
                    info.put(decryptString(77, 91, 9820), header);
                }
                error = new LiveError(-100000, exception.getMessage(), info);
            } else {
                info.put(decryptString(21, 32, 658), decryptString(91, 114, 7863));
                error = new LiveError(-100004, exception != null ? exception.getMessage() : null, info);
            }
            callback.onError(error);
        } else {
            callback.onSuccess(result.response);
        }
    }
    /**
     * Builds each char by XORing KEYS[start + i] with key, for i from 0 to end - start - 1, so the
     * result has end - start chars.
     */
    private static String decryptString(int start, int end, int key){
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (KEYS[start + index] ^ key);
        }
        return new String(chars);
    }
    interface ResponseCallback {
        void onError(LiveError error);

        void onSuccess(JSONObject json);
    }
}
