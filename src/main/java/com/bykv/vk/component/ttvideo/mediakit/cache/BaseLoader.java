package com.bykv.vk.component.ttvideo.mediakit.cache;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One load of the value for key. start() runs load(); the result goes to handler as message 3
 * (complete) or 2 (deliver, a failure), its entry carrying this loader's tag so that the
 * LoaderManager can tell which of its loaders answered.
 */
public abstract class BaseLoader {
    private static final AtomicInteger count = new AtomicInteger();
    public String key;
    public String tag;
    protected BaseRequest request;
    protected Handler handler;
    protected boolean cancelled = false;

    public BaseLoader(String key, Handler handler) {
        this(key, null, handler);
    }

    public BaseLoader(String key, BaseRequest request, Handler handler) {
        this.key = key;
        this.request = request;
        this.handler = handler;
        this.tag = String.valueOf(count.incrementAndGet());
    }

    public abstract void load();

    public void start() {
        load();
    }

    public void cancel() {
        cancelled = true;
    }

    public void release() {
        cancelled = true;
    }

    protected void complete(CacheEntry entry) {
        send(3, entry);
    }

    protected void deliver(CacheEntry entry) {
        send(2, entry);
    }

    private void send(int what, CacheEntry entry) {
        if (handler != null) {
            handler.obtainMessage(what, entry).sendToTarget();
        }
    }
}
