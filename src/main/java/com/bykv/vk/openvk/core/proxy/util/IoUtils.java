package com.bykv.vk.openvk.core.proxy.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bykv.vk.cache.thread.NamedTask;
import com.bykv.vk.cache.thread.TaskExecutor;
import com.bykv.vk.openvk.core.proxy.ProxyRequest;
import com.bykv.vk.openvk.core.proxy.net.NetResponse;
import com.bykv.vk.openvk.core.proxy.store.CacheEntry;
import com.bykv.vk.openvk.core.proxy.store.CacheStore;

import java.io.Closeable;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the video proxy: byte ranges, response checks, the header blocks sent to the client
 * and the cache index entries made from responses.
 */
public final class IoUtils {

    public static final Charset CHARSET = StandardCharsets.UTF_8;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private IoUtils() {
    }

    /**
     * The Range value asking from offset up to limit (exclusive); null for the whole resource.
     */
    public static String formatBounds(int offset, int limit) {
        if (offset <= 0 && limit <= 0) {
            return null;
        }
        return "bytes=" + Math.max(offset, 0) + "-" + (limit > 0 ? String.valueOf(limit - 1) : "");
    }

    /**
     * Null when the response can be used, else what is wrong with it: a status outside 2xx, with
     * needLength an unknown length, with needBody a status other than 200/206 or no body.
     */
    public static String checkResponse(NetResponse response, boolean needLength, boolean needBody) {
        int code = response.getCode();
        if (code < 200 || code >= 300) {
            return "response code " + code;
        }
        if (needLength && getContentLength(response) <= 0) {
            return "unknown content length";
        }
        if (needBody && ((code != 200 && code != 206) || response.getInputStream() == null)) {
            return "no body, response code " + code;
        }
        return null;
    }

    /**
     * The full length of the resource: the total of Content-Range, else Content-Length, else -1.
     */
    public static int getContentLength(NetResponse response) {
        String range = response.getHeader("Content-Range");
        try {
            if (range != null && range.indexOf('/') >= 0) {
                return Integer.parseInt(range.substring(range.indexOf('/') + 1).trim());
            }
            String length = response.getHeader("Content-Length");
            return length == null ? -1 : Integer.parseInt(length.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Stores what the response tells of the resource under key and returns it.
     */
    public static CacheEntry saveResponse(NetResponse response, CacheStore store, String key, int type) {
        CacheEntry entry = new CacheEntry(key, response.getUrl(), getContentLength(response),
                response.getHeader("Content-Type"));
        store.put(entry, type);
        return entry;
    }

    /**
     * The client's header block for a stored resource sent from offset on.
     */
    public static String headersFromEntry(CacheEntry entry, int offset) {
        StringBuilder block = new StringBuilder();
        int length = entry.contentLength;
        if (offset > 0) {
            block.append("HTTP/1.1 206 Partial Content\r\n");
            block.append("Content-Range: bytes ").append(offset).append('-').append(length - 1)
                    .append('/').append(length).append("\r\n");
        } else {
            block.append("HTTP/1.1 200 OK\r\n");
        }
        block.append("Content-Length: ").append(length - Math.max(offset, 0)).append("\r\n");
        return finish(block, entry.extra);
    }

    /**
     * The client's header block relaying the remote response fetched from offset on.
     */
    public static String headersFromResponse(NetResponse response, int offset) {
        StringBuilder block = new StringBuilder();
        String range = response.getHeader("Content-Range");
        if (response.getCode() == 206 && range != null) {
            block.append("HTTP/1.1 206 Partial Content\r\n");
            block.append("Content-Range: ").append(range).append("\r\n");
        } else {
            block.append("HTTP/1.1 200 OK\r\n");
        }
        String length = response.getHeader("Content-Length");
        if (length != null) {
            block.append("Content-Length: ").append(length).append("\r\n");
        }
        return finish(block, response.getHeader("Content-Type"));
    }

    private static String finish(StringBuilder block, String contentType) {
        if (!TextUtils.isEmpty(contentType)) {
            block.append("Content-Type: ").append(contentType).append("\r\n");
        }
        return block.append("Accept-Ranges: bytes\r\n\r\n").toString();
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void execute(NamedTask task) {
        TaskExecutor.execute(task);
    }

    public static int getThreadCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static List<ProxyRequest.Header> toHeaderList(Map<String, String> headers) {
        if (headers == null || headers.isEmpty()) {
            return null;
        }
        List<ProxyRequest.Header> list = new ArrayList<>(headers.size());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            list.add(new ProxyRequest.Header(header.getKey(), header.getValue()));
        }
        return list;
    }

    /**
     * Drops headers without a name or value; null when none is left.
     */
    public static List<ProxyRequest.Header> filterHeaders(List<ProxyRequest.Header> headers) {
        if (headers == null) {
            return null;
        }
        List<ProxyRequest.Header> kept = new ArrayList<>(headers.size());
        for (ProxyRequest.Header header : headers) {
            if (header != null && !TextUtils.isEmpty(header.name) && header.value != null) {
                kept.add(header);
            }
        }
        return kept.isEmpty() ? null : kept;
    }

    /**
     * The non-empty strings of the array; null when there is none.
     */
    public static List<String> toList(String[] values) {
        if (values == null) {
            return null;
        }
        List<String> list = new ArrayList<>(values.length);
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                list.add(value);
            }
        }
        return list.isEmpty() ? null : list;
    }
}
