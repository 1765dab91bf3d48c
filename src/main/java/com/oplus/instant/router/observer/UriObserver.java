/*
 * UriObserver is a one-shot content observer that reports data for a watched Uri to a callback.
 * Every instance is built on one Handler shared through statics, which runs on a background
 * HandlerThread created lazily under a lock and recreated if it has died. When a change for the
 * watched Uri arrives, it queries ContentRouter for that Uri, passes the stored params and the
 * result to the callback, then unregisters itself. The fired flag keeps the callback to at most
 * one call per instance.
 */
package com.oplus.instant.router.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.oplus.instant.router.app.ContentRouter;
import com.oplus.instant.router.callback.Callback;

import java.util.Map;

/**
 * Uri的监听器，用于监听Uri的内容改变，并在内容改变时调用回调
 * 该类继承自ContentObserver，并重写了两个onChange方法
 * 所有实例共用同一个在后台HandlerThread上运行的Handler
 * 回调执行后即解注册自身，因此只响应一次
 */
public class UriObserver extends ContentObserver {
    // 共用的Handler
    private static Handler handler;
    /**
     * The thread and the handler are written only inside the lock and replaced together, so the
     * handler stays tied to a live thread's Looper.
     */
    private static HandlerThread handlerThread;
    private static final Object lock = new Object();
    // 用于获取ContentResolver
    private Context context;
    // 用于监听的Uri
    private Uri uri;
    // 用于回调的参数
    private Map<String, Object> params;
    // 用于回调的接口
    private Callback callback;
    // 回调是否已经执行过
    private boolean fired;

    /**
     * 返回一个Handler实例，如果HandlerThread未创建或者未激活，则重新创建
     * 这样所有UriObserver共用同一个handlerThread，不会每次都创建新的线程
     *
     * @return Handler实例
     */
    protected static Handler obtainHandler() {
        // 加锁，保证同一时间只能有一个线程创建
        synchronized (lock) {
            // 如果HandlerThread未创建或者未激活，则重新创建一个
            if (handlerThread == null || !handlerThread.isAlive()) {
                // 创建一个HandlerThread，用于处理Uri的内容改变的事件
                handlerThread = new HandlerThread(decode(0, 16, 5457));
                // 启动HandlerThread
                handlerThread.start();
                // 获取HandlerThread的Looper
                Looper looper = handlerThread.getLooper();
                // 如果Looper不为空，则使用Looper创建一个Handler，否则使用默认的Handler
                if (looper != null) {
                    handler = new Handler(looper);
                } else {
                    // The no-argument Handler binds to the calling thread's Looper, so this
                    // fallback only works when the caller's thread has one.
                    handler = new Handler();
                }
            }
            // Returning inside the lock keeps callers from seeing a handler that belongs to a
            // thread being replaced.
            return handler;
        }
    }

    /**
     * 创建UriObserver实例
     *
     * @param context  上下文
     * @param params   参数
     * @param callback 回调
     * @param uri      Uri
     */
    public UriObserver(Context context, Map<String, Object> params, Callback callback, Uri uri) {
        // 调用父类构造方法，传入obtainHandler()获取的Handler
        super(obtainHandler());
        // 初始化参数
        this.context = context;
        this.params = params;
        this.callback = callback;
        this.uri = uri;
    }

    /**
     * 当Uri的内容改变时会调用此方法
     *
     * @param updatedSuccess 是否由自身引起的改变
     */
    @Override
    public void onChange(boolean updatedSuccess) {
        // 如果Uri不为空，则调用onChange(boolean updatedSuccess, Uri uri)
        if (uri != null) {
            // Delegating with the stored Uri means the equality check in the two-argument overload
            // always passes; with no Uri it unregisters without calling back.
            onChange(updatedSuccess, uri);
        } else if (context != null) {
            // 解注册this对象的ContentObserver
            context.getContentResolver().unregisterContentObserver(this);
        }
    }

    /**
     * 当Uri的内容发生变化时，调用此方法
     *
     * @param updatedSuccess 是否由自身引起的改变
     * @param uri            发生变化的Uri
     */
    @Override
    public void onChange(boolean updatedSuccess, Uri uri) {
        // 如果当前Uri非空且uri参数等于当前Uri时，执行后续操作
        if (this.uri != null && this.uri.equals(uri)) {
            // Setting fired before the callback runs stops a second queued change from calling
            // back again before unregistration takes effect.
            if (context != null && !fired) {
                fired = true;
                // 如果callback不为空，调用其动作
                if (callback != null) {
                    // The query and the callback both run on the shared background thread, not on
                    // the main thread.
                    callback.onResponse(params, ContentRouter.query(context, uri));
                }
                // 解除已注册的ContentObserver
                context.getContentResolver().unregisterContentObserver(this);
            }
        }
    }

    /**
     * This slice supplies the name of the shared handler thread.
     */
    private static short[] encoded = {5432, 5439, 5410, 5413, 5424, 5439, 5413, 5390, 5426, 5424, 5437, 5437, 5427, 5424, 5426, 5434};

    private static String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            result[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(result);
    }
}
