/*
 * Sends asynchronous HTTP GET and POST requests through OkHttp and hands each response to a
 * Callback2 as a parsed JSONObject plus an optional HttpError. Both get and post lazily build one
 * client shared by every instance, under a class-wide lock. Each then stores the call it starts so
 * that cancel can abort it. Callbacks run on OkHttp's worker threads, not on the thread that made
 * the request.
 */
package com.bykv.vk.component.ttvideo.mediakit.cache;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 提供Http请求功能的类
 */

public class HttpRequest extends BaseRequest {
    /**
     * Shorts that decode reads by index range, XOR-ing each entry with a per-call key to rebuild a
     * string.
     */
    private static short[] keyTable = {};
    /**
     * Shared by all instances and created on first use by get or post; it is never rebuilt, so the
     * 10-second connect, write and read timeouts apply to every request.
     */
    private static OkHttpClient httpClient = null;
    /**
     * Media type for JSON POST bodies, computed once when the class is initialised.
     */
    public static final MediaType jsonType = MediaType.parse(decode(0,16,1036));
    /**
     * Only the most recent call is kept, so after a second request on the same instance, cancel
     * can no longer reach the first one.
     */
    private Call call;

    /**
     * 判断Call是否已取消，未取消则取消
     */
    @Override
    public void cancel() {
        // The null check covers cancel before any request was made; the isCanceled check skips a
        // call that is already cancelled.
        if (this.call != null && !this.call.isCanceled()) {
            this.call.cancel();
        }
    }

    /**
     * 进行Http Get请求,异步进行
     *
     * @param url      请求的url字符串
     * @param headers  请求的头字段
     * @param callback 回调接口
     */
    @Override
    public void get(String url, Map<String, String> headers, final Callback2 callback) {
        // Locking on the class object, not the instance, stops two instances racing on the first
        // request from each building a client.
        synchronized (HttpRequest.class) {
            if (HttpRequest.httpClient == null) {
                HttpRequest.httpClient = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
            }
        }
        // header() replaces any earlier value with the same name; since map keys are unique, each
        // entry yields exactly one header.
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            Iterator<String> it = headers.keySet().iterator();
            while (it.hasNext()) {
                String header = it.next();
                builder.header(header, headers.get(header));
            }
        }
        Request request = builder.build();
        this.call = HttpRequest.httpClient.newCall(request);
        this.call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a transport failure the result is null and the HttpError carries code 0 and
                // the exception text.
                callback.onResult(null, new HttpError(0, null, null, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody responseBody = response.body();
                    JSONObject result = null;
                    Exception error = null;
                    try {
                        try {
                            // The body is parsed whatever the status code, so a JSON error body
                            // from a non-2xx reply still reaches the callback as result.
                            result = new JSONObject(responseBody.string());
                        } catch (Exception ex) {
                            error = ex;
                            ex.printStackTrace();
                        }
                        // A status error is recorded only if parsing succeeded, so a parse
                        // failure's message wins over the status failure.
                        if (error == null && !response.isSuccessful()) {
                            error = new Exception(decode(0,9,11993));
                            response.close();
                        }
                    }finally {
                        // Closing in finally releases the body even if string() or JSON parsing
                        // threw.
                        if(responseBody!=null){
                            try {
                                responseBody.close();
                            }catch (Exception e){

                            }
                        }
                    }
                    if (error == null) {
                        callback.onResult(result, null);
                    }else {
                        // On failure the callback still receives whatever JSON was parsed, which
                        // is null when parsing failed.
                        callback.onResult(result, new HttpError(0, null, null, error.toString()));
                    }
                } catch (Throwable e) {
                    // Anything thrown, including from the caller's callback, is rethrown unchanged
                    // onto OkHttp's dispatcher thread.
                    throw e;
                }
            }
        });
    }


    /**
     * 进行Http Post请求，请求为异步进行
     *
     * @param url      请求的地址
     * @param headers  请求头字段
     * @param body     请求的Body
     * @param type     Post请求的类型，为1时以json发送body，否则不带body
     * @param callback 请求结束后对应的回调接口
     */
    @Override
    public void post(String url, Map<String, String> headers, JSONObject body, int type, final Callback2 callback) {
        synchronized (HttpRequest.class) {
            if (HttpRequest.httpClient == null) {
                HttpRequest.httpClient = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
            }
        }
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null && headers.size() > 0) {
            Iterator<String> it = headers.keySet().iterator();
            while (it.hasNext()) {
                String header = it.next();
                // Unlike get, addHeader appends values rather than replacing them.
                builder.addHeader(header, headers.get(header));
            }
        }
        // Only type 1 attaches a body; otherwise the builder keeps its default GET method.
        // String.valueOf turns a null body into the text "null".
        boolean isJson = type == 1;
        if (isJson) {
            builder.post(RequestBody.create(HttpRequest.jsonType, String.valueOf(body)));
        }
        this.call = HttpRequest.httpClient.newCall(builder.build());
        this.call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult(null, new HttpError(0, null, null, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String errorString=null;
                try {
                    ResponseBody responseBody = response.body();
                    JSONObject result = null;
                    try {
                        try {
                            String resp = responseBody.string();
                            result = new JSONObject(resp);
                        } catch (Exception ex) {
                            errorString = ex.toString();
                            ex.printStackTrace();
                        }
                        // Unlike get, a non-2xx status overrides any parse error with the HTTP
                        // reason phrase from response.message().
                        if (!response.isSuccessful()) {
                            errorString = response.message();
                            response.close();
                        }
                    }finally {
                        if(responseBody!=null){
                            try {
                                responseBody.close();
                            }catch (Exception e){
                            }
                        }
                    }
                    if (errorString == null) {
                        callback.onResult(result, null);
                    }else {
                        callback.onResult(result, new HttpError(0, null, null, errorString.toString()));
                    }
                } catch (Throwable e) {
                    throw e;
                }
            }
        });
    }

    /**
     * Builds a string of length j - i whose n-th char is keyTable[i + n] XOR k; for example
     * decode(0,16,k) reads entries 0 to 15 and yields 16 characters.
     */
    private static String decode(int i, int j, int k) {
        char[] cArr = new char[(j - i)];
        for (int i2 = 0; i2 < j - i; i2++) {
            cArr[i2] = (char) (keyTable[i + i2] ^ k);
        }
        return new String(cArr);
    }
}
