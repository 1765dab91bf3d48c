/*
 * Adapts OkHttp's asynchronous Callback to the module's HttpCallback for one request. Each outcome
 * first removes the request's Call from the owning OkHttpRequester and then reports to the
 * callback if one is set. The requester and request fields must be assigned before OkHttp calls
 * in, since both are used without null checks.
 */
package com.ixtavio.cmn.func.http;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.func.http.api.HttpCallback;
import com.ixtavio.cmn.func.net.http.HttpRequest;
import com.ixtavio.cmn.func.net.http.HttpResponse;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Okhttp 异步回调
 */

class RequestCallback implements Callback {
    //混淆字符串数据
    private static short[] CALLBACK_STRING_DATA = {11015, 11014, 11054, 11017, 11009, 11012, 11037, 11034, 11021, 11076, 5283, 5279, 5279,
            5275, 5311, 5258, 5275, 5294, 5267, 5279, 5262, 5273, 5253, 5258, 5255, 5283, 5279, 5279, 5275, 5282, 5254,
            5275, 5255, 8430, 8431, 8403, 8420, 8434, 8433, 8430, 8431, 8434, 8420, 8365, 14153, 14162, 14155, 14155,
            4841, 4821, 4821, 4817, 4853, 4800, 4817, 4836, 4825, 4821, 4804, 4819, 4815, 4800, 4813, 4841, 4821, 4821,
            4817, 4840, 4812, 4817, 4813, 5521, 5510, 5520, 5523, 5516, 5517, 5520, 5510, 5571, 5514, 5520, 5571, 5517,
            5526, 5519, 5519};

    OkHttpRequester requester;
    HttpCallback callback;
    HttpRequest request;

    //解码混淆字符串
    private static String decodeCallbackString(int start, int end, int key) {
        // Each char is the array entry XORed with key over the range from start up to end.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (CALLBACK_STRING_DATA[start + index] ^ key);
        }
        return new String(chars);
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        Logger.debug(decodeCallbackString(10, 33, 5355), decodeCallbackString(0, 10, 11112) + e.toString());

        //移除请求
        requester.removeCall(request.id);

        if (callback != null) {
            callback.onFailure(e);
        }
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) {
        // The body stream is passed on unread inside the result. A null result is reported as a
        // failure carrying a fixed message, so the callback never gets a null response.
        HttpResponse result = requester.toHttpResult(response);
        Logger.debug(decodeCallbackString(48, 71, 4769), decodeCallbackString(33, 44, 8321)
                + (result == null ? decodeCallbackString(44, 48, 14119) : result.toString()));

        //移除请求
        requester.removeCall(request.id);

        //处理结果返回
        if (callback != null) {
            if (result == null) {
                callback.onFailure(new Exception(decodeCallbackString(71, 87, 5603)));
            } else {
                callback.onResponse(result);
            }
        }
    }
}
