/*
 * Base for a Runnable that fetches one resource into a file cache. Subclasses call createRequest
 * to issue the network request for one queue entry and call updateProgress as bytes arrive. A
 * single state field records whether the task is active, paused or cancelled, and throwIfPaused
 * lets download loops stop at checkpoints. createRequest uses the preload manager's caches when no
 * proxy request is attached and the local proxy server's caches otherwise. Progress is reduced to
 * whole percentages that only rise, and each one is handed to the listener through IoUtils.post.
 */
package com.bykv.vk.openvk.core.proxy;

import com.bykv.vk.common.adnet.err.VAdError;
import com.bykv.vk.openvk.core.proxy.cache.CacheDir;
import com.bykv.vk.openvk.core.proxy.cache.FileCache;
import com.bykv.vk.openvk.core.proxy.error.AbortException;
import com.bykv.vk.openvk.core.proxy.listener.ProgressListener;
import com.bykv.vk.openvk.core.proxy.net.NetClient;
import com.bykv.vk.openvk.core.proxy.net.NetClientProvider;
import com.bykv.vk.openvk.core.proxy.net.NetRequest;
import com.bykv.vk.openvk.core.proxy.net.NetResponse;
import com.bykv.vk.openvk.core.proxy.store.CacheStore;
import com.bykv.vk.openvk.core.proxy.util.IoUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base class for download tasks. Keeps the task state and reports download progress.
 */
abstract class AbstractDownloadTask implements Runnable {
    // encoded string table, read through decode()
    private static short[] encoded = {9883, 9878, 9874, 9879, 4588, 4575, 4560, 4569, 4571, 5227, 5191, 5190, 5190, 5197, 5195, 5212, 5185, 5191, 5190, 2836, 2870, 2859, 2876, 2877, 2921, 2823, 2859, 2858, 2858, 2849, 2855, 2864, 2861, 2859, 2858, 4850, 4821, 4809, 4814, 5793, 5763, 5761, 5770, 5767, 5839, 5793, 5773, 5772, 5782, 5776, 5773, 5774, 8106, 8107, 8169, 8103, 8101, 8103, 8108, 8097};

    /**
     * Shared by every task, so each instance gets a distinct id, the first being 1.
     */
    private static final AtomicLong idGenerator = new AtomicLong();

    protected volatile String url;
    protected volatile String path;
    protected volatile List<ProxyRequest.Header> headers;
    protected volatile UrlQueue dataSource;
    protected volatile ProxyRequest request;

    protected volatile FileCache cache;
    protected final CacheStore storage;

    protected final AtomicInteger bytesRead = new AtomicInteger();
    protected final AtomicLong elapsedTime = new AtomicLong();
    protected ProgressListener listener;

    /**
     * Read and cleared by createRequest: if it is set once the request is built, that request is
     * not executed and null is returned, so one flag drops one request.
     */
    protected volatile boolean aborted = false;

    public final long id = idGenerator.incrementAndGet();
    /**
     * 0 means active, 1 paused, 2 cancelled. pause and cancel only move the state away from 0, so
     * whichever runs first sticks, and nothing here returns the task to 0.
     */
    private final AtomicInteger state = new AtomicInteger(0);
    /**
     * Highest percentage posted so far, guarded by synchronized(this); starting at -1 lets a first
     * report of 0 through.
     */
    private int lastProgress = -1;

    public AbstractDownloadTask(FileCache cache, CacheStore storage) {
        this.cache = cache;
        this.storage = storage;
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int idx = 0; idx < end - start; idx++) {
            chars[idx] = (char) (encoded[start + idx] ^ key);
        }
        return new String(chars);
    }

    public void pause() {
        state.compareAndSet(0, 1);
    }

    public boolean isPaused() {
        return state.get() == 1;
    }

    protected void cancel() {
        state.compareAndSet(0, 2);
    }

    public boolean isCancelled() {
        return state.get() == 2;
    }

    /**
     * Checkpoint for download loops: a paused task leaves through AbortException, which run
     * catches and ignores.
     */
    protected void throwIfPaused() throws AbortException {
        if (isPaused()) {
            throw new AbortException();
        }
    }

    /**
     * Method code stays 0 unless method matches the first table string (case ignored), which gives
     * code 4. Returns null without a network call when aborted was set, and otherwise returns what
     * the current NetClient's execute returns.
     */
    protected NetResponse createRequest(UrlQueue.Entry blk, int offset, int limit, String method) throws IOException, VAdError {
        NetClient transport = NetClientProvider.getInstance().getClient();
        NetRequest netRequest = new NetRequest();
        Map<String, String> reqHeaders = new HashMap<>();
        netRequest.url = blk.url;
        netRequest.method = 0;
        if (decode(0, 4, 9939).equalsIgnoreCase(method)) {
            netRequest.method = 4;
        }

        List<ProxyRequest.Header> headerList = headers;
        if (headerList != null && !headerList.isEmpty()) {
            for (Iterator<ProxyRequest.Header> iterator = headerList.iterator(); iterator.hasNext(); ) {
                ProxyRequest.Header oldHeader = iterator.next();
                // Caller headers are copied except those whose name matches any of four table
                // strings (case ignored); because a map is used, a repeated name keeps its last
                // value.
                String reservedKey = decode(4, 9, 4542);
                if (!reservedKey.equalsIgnoreCase(oldHeader.name)) {
                    String name1 = oldHeader.name;
                    if (!decode(9, 19, 5160).equalsIgnoreCase(name1)) {
                        String name2 = oldHeader.name;
                        if (!decode(19, 35, 2884).equalsIgnoreCase(name2)) {
                            String name3 = oldHeader.name;
                            if (!decode(35, 39, 4794).equalsIgnoreCase(name3)) {
                                reqHeaders.put(oldHeader.name, oldHeader.value);
                            }
                        }
                    }
                }
            }
        }

        // A null result from formatBounds adds nothing. The bounds go under the first filtered
        // name, so a caller header with that name can never replace them.
        String header = IoUtils.formatBounds(offset, limit);
        if (header != null) {
            reqHeaders.put(decode(4, 9, 4542), header);
        }

        if (ProxyCacheManager.ready) {
            reqHeaders.put(decode(39, 52, 5858), decode(52, 60, 8132));
        }

        PreloadManager pm = PreloadManager.getInstance();
        LocalProxyServer server = LocalProxyServer.getInstance();

        // Without a proxy request the primary and secondary caches come from the preload manager;
        // with one they are the server's video and preload caches. Each cache that is present
        // resolves the entry's key into its request field.
        boolean primaryCache = request == null;
        CacheInfo primary = primaryCache ? pm.getPrimaryCache() : server.getVideoCache();
        CacheInfo secondary = primaryCache ? pm.getSecondaryCache() : server.getPreloadCache();

        if (primary != null || secondary != null) {
            if (primary != null) {
                netRequest.primary = primary.resolve(blk.key);
            }

            if (secondary != null) {
                netRequest.secondary = secondary.resolve(blk.key);
            }
        }

        netRequest.headers = reqHeaders;
        if (aborted) {
            aborted = false;
            return null;
        }

        return transport.execute(netRequest);
    }

    /**
     * A proxy request supplies its own type; otherwise a CacheDir cache gives 1 and any other
     * cache 0.
     */
    protected int getType() {
        return request != null
                ? request.params.type
                : (cache instanceof CacheDir ? 1 : 0);
    }

    protected boolean isCachedType() {
        return getType() == 1;
    }

    protected void onError(Boolean isCacheHit, String url, Throwable e) {
    }

    /**
     * Nothing is reported for a non-positive expect or a negative progress, nor unless the proxy
     * state is 1, or 2 with type 1. Example: expect 2000 and progress 501 give 25.05, truncated to
     * 25; progress 2100 gives 105, clamped to 100.
     */
    protected void updateProgress(int expect, int progress) {
        if (expect <= 0 || progress < 0) {
            return;
        }

        final int proxyState = ProxyCacheManager.state;
        final int type = getType();

        final boolean isSilent = proxyState == 1;
        final boolean isCache = proxyState == 2 && type == 1;

        if (!isSilent && !isCache) {
            return;
        }

        int progressPer = (int) ((progress / (float) expect) * 100f);
        if (progressPer > 100) {
            progressPer = 100;
        }

        // The check and the update share one lock, so only a strictly higher percentage is posted.
        synchronized (this) {
            if (progressPer <= lastProgress) {
                return;
            }

            lastProgress = progressPer;
        }

        final int reportedProgress = progressPer;
        // The listener is read when the posted runnable runs, and a null listener makes the report
        // a no-op.
        IoUtils.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onProgress(dataSource, reportedProgress);
                }
            }
        });
    }
}
