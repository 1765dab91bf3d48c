/*
 * Static entry point that sends an HttpRequest through one of four handlers held in a single
 * lazily created HttpConfig, and returns the HttpResponse or null. execute first makes sure the
 * shared config exists, picks the handler from request.mode and logs the request and result.
 * cleanup asks every handler to release what it holds for a request id. Ids come from nextId, a
 * counter shared by the whole process.
 */
package com.ixtavio.cmn.net.http;

import android.content.Context;

import com.ixtavio.cmn.an.http.impl.cache.DefaultCache;
import com.ixtavio.cmn.an.net.http.impl.DefaultNetworkExecutor;
import com.ixtavio.cmn.an.http.impl.dispatcher.DefaultDispatcher;
import com.ixtavio.cmn.an.http.impl.interceptor.DefaultInterceptor;
import com.ixtavio.cmn.an.log.Logger;

import java.util.concurrent.atomic.AtomicLong;

/**
 * http请求对外接口
 */
public final class HttpManager {

    //混淆后的字符串数据
    private static short[] encoded = {7235, 7272, 7289, 7257, 7266, 7266, 7265, 9471, 9442, 9471, 9465, 9455, 9454, 9471,
            8190, 8163, 8190, 8184, 8174, 8175, 8190, 8123, 8175, 8186, 8168, 8176, 8152, 8180, 8191, 8190, 8102, 2204,
            2270, 2261, 2244, 2274, 2261, 2241, 2245, 2261, 2243, 2244, 2189, 9353, 9362, 9355, 9355, 6331, 6393, 6386,
            6371, 6341, 6386, 6372, 6375, 6392, 6393, 6372, 6386, 6314, 132, 159, 130, 131, 179, 152, 128, 153, 215,
            131, 150, 132, 156, 180, 152, 147, 146, 202, 8574, 8533, 8516, 8548, 8543, 8543, 8540, 1439, 1412, 1433,
            1432, 1448, 1411, 1435, 1410};

    //初始引擎对象
    private static HttpConfig engine = null;

    //锁
    private static final byte[] lock = new byte[0];

    //用于产生请求id
    private static AtomicLong requestCounter = new AtomicLong(0L);

    //解码混淆的字符串
    private static String decode(int start, int end, int key) {
        // Uses the same XOR scheme as HttpConfig.decode, but reads this class's own table.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }


    /**
     * 产生下一个请求id,递增的
     */
    public static long nextId() {
        // getAndIncrement returns the value before adding one, so the first call yields 0 and the
        // next 1, and concurrent callers never get the same id.
        return requestCounter.getAndIncrement();
    }

    /**
     * 发送请求
     * @param ctx 上下文
     * @param id 请求标识
     * @param request 请求
     * @return the httpresponse
     */
    public static HttpResponse execute(Context ctx, long id, HttpRequest request) {
        //初始化参数
        ensureEngine();

        final String tag = decode(0, 7, 7181);
        HttpResponse httpResponse = null;
        try {
            //参数校验
            if (ctx != null && request != null) {

                // A null ctx or request skips this block, so execute returns null without calling
                // any handler. Mode 0 and any value outside 0 to 3 both go to the connector; for
                // example, mode 7 ends in the final else. Every handler gets the application
                // context, not the context passed in.
                int method = request.mode;
                if(0 == method) {//不拦截不缓存不调度,直接连接
                    httpResponse = engine.connector.execute(ctx.getApplicationContext(),id,request);
                } else if (1 == method) {//默认带拦截功能
                    httpResponse = engine.interceptor.execute(ctx.getApplicationContext(),id,request);
                } else if (2 == method) {//默认带缓存功能
                    httpResponse = engine.cache.execute(ctx.getApplicationContext(),id,request);
                } else if (3 == method) {//默认带任务调度功能
                    httpResponse = engine.dispatcher.execute(ctx.getApplicationContext(),id,request);
                } else {//不拦截不缓存不调度,直接连接
                    httpResponse = engine.connector.execute(ctx.getApplicationContext(),id,request);
                }

            }
        } catch (Exception e) {
            Logger.warn(tag, decode(7, 14, 9370), e);
            // An exception from any handler is logged and turned into a null result, so a caller
            // sees the same null as for a null ctx or request.
            httpResponse = null;
        }


        final String nullText = decode(43, 47, 9447);
        Logger.debug(tag, decode(14, 31, 8091) + id + decode(31, 43, 2224) + (null != request ? request.toString() : nullText) + decode(47, 60, 6295) + (null != httpResponse ? httpResponse : nullText));
        return httpResponse;
    }


    /**
     * 取消某一个id相关请求
     * @param id id
     */
    public static void cleanup(long id) {
        final String msg = decode(60, 78, 247) + id;
        final String tag = decode(78, 85, 8496);
        Logger.debug(tag, msg);
        try {
            //根据requestid,对相应的网络请求进行取消
            engine.connector.release(id);
            engine.interceptor.release(id);
            engine.cache.release(id);
            engine.dispatcher.release(id);
        } catch (final Exception e) {
            Logger.warn(tag, decode(85, 93, 1516), e);
        }
    }


    /**
     * 初始引擎配置参数
     */
    private static void ensureEngine() {
        // The outer test avoids locking once engine is set. The inner test, under lock, stops two
        // threads that both saw null from each building a config. engine is assigned only here and
        // never reset.
        if(null == engine) {
            synchronized (lock) {
                if(null == engine) {
                    engine = new HttpConfig.Builder()
                            .setCache(new DefaultCache())
                            .setConnector(new DefaultNetworkExecutor())
                            .setInterceptor(new DefaultInterceptor())
                            .setDispatcher(new DefaultDispatcher())
                            .build();
                }
            }
        }
    }
}
