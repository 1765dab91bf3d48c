/*
 * Remembers, per key, whether the last server lookup succeeded and when that answer expires, and
 * starts background lookups for keys that are missing or stale. init must run first; until then
 * fetch does nothing. ensureLoaded reads the LRU map and may call fetch, which runs on the primary
 * executor, sends a NetRequest carrying the key, decodes a NetResponse and passes the result to
 * storeEntry, the same path put uses.
 */
package com.ixtavio.mobad.service.cache;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.mobad.model.proto.NetRequest;
import com.ixtavio.mobad.model.proto.NetResponse;
import com.ixtavio.mobad.service.request.HttpRequester;
import com.ixtavio.mobad.service.request.RequestFactory;

import java.io.IOException;

import okio.BufferedSource;

public class RequestCache {
    private static short[] $ = {};
    private Context appContext;
    private NetRequest.Builder requestBuilder;
    /**
     * Holds at most 100 keys; adding past that drops the least recently used entry.
     */
    private LruCache<String, Entry> entries = new LruCache<>(100);
    private static class Entry {
        private final boolean success;
        /**
         * Absolute deadline in milliseconds on the elapsedRealtime clock, so wall-clock changes do
         * not move it.
         */
        private final long expiresAt;

        public Entry(boolean success, long expiresAt) {
            this.success = success;
            this.expiresAt = expiresAt;
        }
    }

    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    private void refreshIfExpired(final String key, final Entry entry) {
        if (entry == null || isExpired(entry)) {
            fetch(key);
        }
    }

    /**
     * An entry counts as expired at its deadline: with expiresAt 15000, a clock reading of 15000
     * is already expired.
     */
    private boolean isExpired(final Entry entry) {
        return entry == null || SystemClock.elapsedRealtime() >= entry.expiresAt;
    }

    private void fetch(final String key) {
        // Without a successful init there is no builder or context, so the lookup is skipped and
        // nothing is cached.
        if (requestBuilder == null) {
            return;
        }
        ExecutorHolder.executeOnPrimary(new Runnable() {
            private static short[] $ = {};

            private static String $(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) ($[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                // The shared builder is refilled on every run with fresh request, SDK, ad and
                // region data plus the requested key, then built.
                NetRequest request = requestBuilder
                        .setRequestInfo(RequestFactory.buildRequest(appContext))
                        .setSdkInfo(RequestFactory.buildSdkInfo())
                        .setAdInfo(RequestFactory.buildAdInfo())
                        .setRegionInfo(RequestFactory.buildRegionInfo(appContext))
                        .setKey(key)
                        .build();

                HttpRequester.Response2 response = HttpRequester.execute(
                        appContext, $(0, 55, -18264), request.getBody(),
                        new HttpRequester.ResponseParser() {
                            public NetResponse toNetResponse(BufferedSource source) throws IOException {
                                return NetResponse.ADAPTER.decode(source);
                            }

                            @Override
                            public Object parse(BufferedSource source) throws IOException {
                                return toNetResponse(source);
                            }
                        }
                );
                Logger.log($(64, 76, -19716), $(55, 63, -16864) + response.code + $(63, 64, -18758) + response.data);

                // Non-200 replies and missing bodies leave the cache untouched, so the next
                // ensureLoaded call tries again.
                if (response.code != 200 || response.data == null) {
                    return;
                }

                // Result code 0 is cached as a success and 1035 as a failure, both for the
                // server's ttl; any other code stores nothing.
                if (((NetResponse) response.data).resultCode == 0) {
                    storeEntry(key, true, ((NetResponse) response.data).ttl);
                } else if (((NetResponse) response.data).resultCode == 1035) {
                    storeEntry(key, false, ((NetResponse) response.data).ttl);
                }
            }
        });
    }

    private void storeEntry(final String key, final boolean success, final int ttl) {
        Logger.log($(11, 23, 68), $(0, 8, 3416) + key + $(8, 10, 81) + success + $(10, 11, 1276) + ttl);
        // Storing at elapsed time 10000 with ttl 5000 gives expiresAt 15000; the new entry
        // replaces any older one for the key.
        long expiresAt = SystemClock.elapsedRealtime() + ttl;
        entries.put(key, new Entry(success, expiresAt));
    }

    public void init(
            final Context context,
            final String appKey,
            final String token,
            int type,
            int version
    ) {
        // Only the first call that passes the checks takes effect; a null context or empty appKey
        // leaves the cache uninitialized so a later call can still succeed.
        synchronized (this) {
            if (context == null) {
                return;
            }
            if (TextUtils.isEmpty(appKey)) {
                return;
            }
            if (appContext != null) {
                return;
            }
            appContext = context;
            this.requestBuilder = new NetRequest.Builder()
                    .setAppKey(appKey)
                    .setToken(token)
                    .setType(type)
                    .setVersion(version)
                    .setPackageName(context.getPackageName());
        }
    }

    public void put(final String key, final boolean success, final int ttl) {
        storeEntry(key, success, ttl);
    }

    // Returns false only while an unsuccessful result for the key is cached and not yet expired.
    public boolean ensureLoaded(final String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        Entry entry = entries.get(key);
        if (entry == null) {
            fetch(key);
            return true;
        }
        // A cached success is reported as loaded even when expired; in that case a refresh just
        // starts in the background.
        if (entry.success) {
            refreshIfExpired(key, entry);
            return true;
        }
        if (isExpired(entry)) {
            fetch(key);
            return true;
        }
        return false;
    }
}
